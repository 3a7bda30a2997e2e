/*
 * Keeps two parsed templates as maps from command code to Command, together with the files they
 * came from, so a template is parsed again only when a different file turns up. The welcome must
 * run first: it clears the router state in RouterHelper, runs from the general template, then
 * loads the model template its answer picked. Other codes fail with 10103 while no model can be
 * loaded. While a template is fetched from the cloud, the looper waits in awaitMatch on this
 * object's monitor, and main-thread callbacks end the wait through wakeWaiters.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The template engine: runs a command (1000-1999, 2001-2006) on a template router. The welcome
 * (1000) comes from the general template TL-ZTE-Common-Initialization-v<N>.xml and tells the net
 * type and version; every other command from the model template <NETTYPE>-<NEVERSION>-v<N>.xml.
 * Both are files in the app's files folder that the cloud serves (104/105, and 102/103 through
 * TemplateMatchHandler). A command names router pages (path, optional form body, {Param}
 * placeholders); each page read is one row of the CommandResult, its values cut out by RuleParser
 * and its status read from the page's markers. Answers null when the router does not answer.
 * Runs on RequestManager's template looper and blocks it while a template is matched.
 */
public final class RouterCommander {
    private static final RouterCommander instance = new RouterCommander();
    static final String GENERAL_TEMPLATE = "TL-ZTE-Common-Initialization";
    /**
     * Longest time one awaitMatch call blocks, in milliseconds, even when nothing wakes it.
     */
    private static final long MATCH_WAIT = 60000;

    /**
     * Commands of the general template; null when there is no file or it failed to parse.
     */
    private HashMap<Integer, Command> general;
    private File generalFile;
    /**
     * Replaced by ensureModel; hasCommand copies it to a local, so its null check and lookup see
     * the same map.
     */
    private volatile HashMap<Integer, Command> model;
    /**
     * Null after a failed parse, so the next ensureModel parses the same file again.
     */
    private File modelFile;
    /**
     * Set on the first ensureGeneral, so the cloud is asked for a newer general template only once
     * for this instance.
     */
    private boolean generalChecked;
    /**
     * True from the general-template request until its last answer arrives on the main thread;
     * awaitMatch waits on it.
     */
    private volatile boolean generalActive;
    /**
     * The command run last; lookupMappedValue reads its maps.
     */
    private Command current;
    /**
     * Sent with every later page, across commands, until a new Set-Cookie replaces it.
     */
    private String cookie;

    static final class Command {
        final ArrayList<Page> pages = new ArrayList<Page>();
        final HashMap<String, String> maps = new HashMap<String, String>();
    }

    /**
     * post is null for a GET; a post attribute, even an empty one, makes the page a form POST.
     */
    static final class Page {
        String path;
        String post;
        final ArrayList<TemplateItem> items = new ArrayList<TemplateItem>();
        final StatusMarkerList status = new StatusMarkerList();
    }

    public static RouterCommander getInstance() {
        return instance;
    }

    /**
     * Ends every awaitMatch wait, so the waiting thread rechecks the flags.
     */
    public final synchronized void wakeWaiters() {
        notifyAll();
    }

    final boolean hasCommand(int code) {
        HashMap<Integer, Command> m = model;
        return m != null && m.containsKey(code);
    }

    /**
     * Waits first, for up to 60 s, for a template fetch in progress to end.
     */
    public final CommandResult execute(int code, List<CommandParam> params) {
        awaitMatch();
        // Code 1000 is the only one read from the general template.
        if (code == 1000) {
            // the welcome tells the model anew: this may be another router
            RouterHelper.ready = false;
            RouterHelper.setNetType(null);
            RouterHelper.setValue("CPESoftwareNo", null);
            ensureGeneral();
            if (general == null || !general.containsKey(code)) {
                return failure(10103);
            }
            CommandResult result = run(general.get(code), code, params);
            // A null result means the router did not answer, so no model is looked up and the net
            // type stays cleared.
            if (result != null) {
                ensureModel();
            }
            return result;
        }
        // 10103 when there is no net type or version yet, or no model template could be found or
        // parsed; 10004 when the model has no such code.
        if (!ensureModel()) {
            return failure(10103);
        }
        Command command = model.get(code);
        if (command == null) {
            return failure(10004);
        }
        CommandResult result = run(command, code, params);
        // For the login, a success marks the session as logged in and error 10101 counts one more
        // attempt; other failures leave both alone.
        if (code == 1001 && result != null) {
            if (result.success) {
                RouterHelper.loggedIn = true;
            } else if (result.errorCode == 10101) {
                RouterHelper.attempts++;
            }
        }
        return result;
    }

    /**
     * Only errorCode is set; no page was fetched.
     */
    private static CommandResult failure(int errorCode) {
        CommandResult result = new CommandResult();
        result.errorCode = errorCode;
        return result;
    }

    /**
     * Fetches the command's pages in order and adds one row per page to result.data. The first
     * page the router does not answer makes the whole result null, even when earlier pages were
     * read.
     */
    private CommandResult run(Command command, int code, List<CommandParam> params) {
        String key = String.valueOf(code);
        CommandResult result = new CommandResult();
        result.success = true;
        // Set before any page, so mapping lookups made while parsing see this command's maps.
        current = command;
        for (Page page : command.pages) {
            String text = fetch(page, params);
            if (text == null) {
                return null;
            }
            RuleParser parser = new RuleParser();
            HashMap row = new HashMap();
            for (TemplateItem item : page.items) {
                // The row kept is the map returned by the last collectItem call; a page with no
                // items adds an empty row.
                row = parser.collectItem(key, text, item);
            }
            result.data.add(row);
            // OR-ed over the pages: one page whose value is "1" is enough, and later pages can't
            // clear it.
            result.rebootRequired |= isSet(row, "rebootRequired");
            result.needModifyAdminLogin |= isSet(row, "needModifyAdminLogin");
            // A MultipleAccess value ends the command with 10022 before the page's status is
            // checked; later pages are not fetched.
            if (row.containsKey("MultipleAccess")) {
                result.success = false;
                result.errorCode = 10022;
                break;
            }
            // resolveStatus reads the page's status markers into result; on false, its resultCode
            // becomes the errorCode and later pages are skipped.
            if (!parser.resolveStatus(key, text, result, page.status)) {
                result.success = false;
                result.errorCode = result.resultCode;
                break;
            }
        }
        return result;
    }

    /**
     * True only when the row holds a ResponseData under title whose message is exactly "1".
     */
    private static boolean isSet(HashMap row, String title) {
        ResponseData value = (ResponseData) row.get(title);
        return value != null && "1".equals(value.getMessage());
    }

    /** The page's text, or null when the router does not answer. */
    private String fetch(Page page, List<CommandParam> params) {
        try {
            // The gateway address is read from ScanManager on every fetch, so a new network is
            // used without reloading a template.
            URL url = new URL("http://" + ScanManager.getGatewayIp() + fill(page.path, params));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if (page.post != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(fill(page.post, params).getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or more still yields text from the error stream, and that text is
            // parsed; only an IOException gives null.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String setCookie = conn.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                // Only the part before the first semicolon is kept, e.g. "id=1; path=/" keeps
                // "id=1".
                cookie = setCookie.split(";")[0];
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                // Reads until read gives 0 or -1; the whole body is decoded as UTF-8 at the end.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            conn.disconnect();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Replaces each {Name} with the URL-encoded value of the parameter Name ("" when absent). */
    private static String fill(String text, List<CommandParam> params) throws IOException {
        if (params != null) {
            for (CommandParam p : params) {
                // Values are URL-encoded, so a space becomes + and & becomes %26; a null value
                // counts as empty.
                text = text.replace("{" + p.name + "}", URLEncoder.encode(p.value == null ? "" : p.value, "UTF-8"));
            }
        }
        // Placeholders without a matching parameter are removed: "/a?u={User}&p={Pw}" with only
        // User="a b" becomes "/a?u=a+b&p=".
        return text.replaceAll("\\{[A-Za-z0-9_]+\\}", "");
    }

    /** Maps a value (or each item of a list) through the mappings of the command being run. */
    public static ResponseData applyValueMapping(String cmdKey, ResponseData result, TemplateItem config) {
        ArrayList items = result.getItems();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Items are replaced in place in the caller's list, and each must be a String.
                items.set(i, lookupMappedValue(cmdKey, (String) items.get(i), null));
            }
        } else {
            result.setMessage(lookupMappedValue(cmdKey, result.getMessage(), null));
        }
        return result;
    }

    public static String lookupMappedValue(String cmdKey, String value, StatusMarkerList config) {
        // Only the current command's maps are used. A value listed as from gives its to, and any
        // other value, null included, comes back unchanged; with a map from 1 to On, "1" becomes
        // "On" and "2" stays "2".
        Command command = instance.current;
        String mapped = command == null ? null : command.maps.get(value);
        return mapped != null ? mapped : value;
    }

    private void awaitMatch() {
        // A fixed deadline, so a wake-up while the flags are still set only shortens the remaining
        // wait.
        long end = System.currentTimeMillis() + MATCH_WAIT;
        synchronized (this) {
            // Returns when both flags are clear, the deadline passes or the thread is interrupted;
            // callers then look for the file again in every case.
            while ((TemplateMatchHandler.active || generalActive) && System.currentTimeMillis() < end) {
                try {
                    wait(end - System.currentTimeMillis());
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Loads the general template; the cloud is asked for it (104, then 105) when there is none and
     * once per run for a newer one.
     */
    private void ensureGeneral() {
        File file = generalTemplateFile();
        // Asks when no file is present, and on the first call even when one is.
        if (file == null || !generalChecked) {
            generalChecked = true;
            generalActive = true;
            // The callback runs on the main thread: a successful answer to the request sends the
            // download with the same callback, and the download's answer, or a failed request,
            // clears generalActive and wakes this thread.
            send(UpdateCheckHandler.REQUEST_GENERAL_TEMPLATE, new ResultCallback() {
                @Override
                public void onResult(int requestCode, TaskResult result) {
                    if (requestCode == UpdateCheckHandler.REQUEST_GENERAL_TEMPLATE && result.success) {
                        send(UpdateCheckHandler.DOWNLOAD_GENERAL_TEMPLATE, this);
                    } else {
                        generalActive = false;
                        wakeWaiters();
                    }
                }
            });
            // Blocks the template looper until that callback chain ends or 60 s pass.
            awaitMatch();
            file = generalTemplateFile();
        }
        if (file == null) {
            general = null;
        } else if (!file.equals(generalFile)) {
            general = load(file);
        }
        generalFile = file;
    }

    private static File generalTemplateFile() {
        // listFiles gives null when the folder is missing; with several matches the first listed
        // is used, and listing order is not defined.
        File[] files = new File(TemplateDownloadTask.templateDir).listFiles(new ContainsFileNameFilter(GENERAL_TEMPLATE));
        return files != null && files.length != 0 ? files[0] : null;
    }

    /**
     * Loads the model template for the net type and version the welcome read; when there is none
     * in the files folder, the cloud is asked through TemplateMatchHandler first. Sets ready.
     */
    private boolean ensureModel() {
        // Both come from the welcome's answer; without them no template can be chosen.
        if (RouterHelper.getNetType() == null || RouterHelper.getNeVersion() == null) {
            return RouterHelper.ready = false;
        }
        File file = TemplateDownloadTask.findTemplateFile();
        if (file == null) {
            // Set before the post, so awaitMatch below waits even if the request has not been sent
            // yet.
            TemplateMatchHandler.active = true;
            // The request is sent from the main thread while this thread waits in awaitMatch.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    RequestManager.getInstance().sendRequest(null, UpdateCheckHandler.REQUEST_TEMPLATE,
                            null, new TemplateMatchHandler(true));
                }
            });
            awaitMatch();
            file = TemplateDownloadTask.findTemplateFile();
        }
        // A file is parsed again only when it differs from the last one; a failed parse leaves
        // model and modelFile null, so the next call retries.
        if (file != null && !file.equals(modelFile)) {
            model = load(file);
            modelFile = model == null ? null : file;
        } else if (file == null) {
            model = null;
            modelFile = null;
        }
        // ready always ends equal to whether a model is loaded.
        return RouterHelper.ready = model != null;
    }

    private static void send(int code, ResultCallback callback) {
        RequestManager.getInstance().sendRequest(null, code, null, callback);
    }

    /**
     * The template loader. A template is XML: template > command(code) > page(path, post) >
     * item (TemplateItem attributes; nested items make a branch) and status(address,
     * description); command > map(from, to) are the command's value and status mappings.
     */
    static HashMap<Integer, Command> load(File file) {
        try {
            // Any failure, whether bad XML or a code attribute that is not a number, makes the
            // whole template null.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            HashMap<Integer, Command> commands = new HashMap<Integer, Command>();
            for (Element c : children(root, "command")) {
                Command command = new Command();
                for (Element m : children(c, "map")) {
                    // A repeated from keeps the last to.
                    command.maps.put(m.getAttribute("from"), m.getAttribute("to"));
                }
                for (Element p : children(c, "page")) {
                    Page page = new Page();
                    page.path = p.getAttribute("path");
                    page.post = p.hasAttribute("post") ? p.getAttribute("post") : null;
                    for (Element i : children(p, "item")) {
                        page.items.add(item(i));
                    }
                    for (Element s : children(p, "status")) {
                        page.status.getItems().add(new StatusMarker(s.getAttribute("address"), s.getAttribute("description")));
                    }
                    command.pages.add(page);
                }
                // A repeated code keeps the last command in the file.
                commands.put(Integer.parseInt(c.getAttribute("code")), command);
            }
            return commands;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static TemplateItem item(Element e) {
        TemplateItem o = new TemplateItem();
        o.title = e.getAttribute("title");
        // Absent attributes keep the TemplateItem defaults for type, format, delimiter and prefix;
        // subtitle and url become null.
        o.type = attr(e, "type", o.type);
        o.format = attr(e, "format", o.format);
        o.subtitle = attr(e, "subtitle", null);
        o.url = attr(e, "url", null);
        o.delimiter = attr(e, "delimiter", o.delimiter);
        o.prefix = attr(e, "prefix", o.prefix);
        // Only the exact value 1 turns these on.
        o.selected = "1".equals(e.getAttribute("selected"));
        o.enabled = "1".equals(e.getAttribute("enabled"));
        // Nested items recurse into entries, to any depth.
        for (Element child : children(e, "item")) {
            o.getEntries().add(item(child));
        }
        return o;
    }

    private static String attr(Element e, String name, String fallback) {
        return e.hasAttribute(name) ? e.getAttribute(name) : fallback;
    }

    /**
     * Only direct children are returned, so an item's nested items are not read as the page's own
     * items.
     */
    private static ArrayList<Element> children(Element parent, String tag) {
        ArrayList<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
