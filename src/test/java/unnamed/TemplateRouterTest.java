package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvoria.NetworkActivity_new;
import com.dorvoria.os.NetAPP;
import com.netsacnmanager.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Phone;
import standin.PhoneLauncher;
import standin.StandIns;
import standin.TemplateRouterStandIn;

/** The template router (router.mode=template) from the start screen and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TemplateRouterTest {
    /**
     * Both MACs are listed by the router. IPHONE is the one blocked later; 88-B2-91-00-00-14 is
     * already blocked, hence the count "(1)" after login.
     */
    private static final String MI = "A4:45:19:00:00:10";
    private static final String IPHONE = "60:8B:0E:00:00:11";
    private Application app;
    private NetworkActivity_new main;

    @Before
    public void setUp() throws Exception {
        // Set first, so everything setUp starts after it runs in template mode.
        System.setProperty("router.mode", "template");
        StandIns.start();
        TemplateRouterStandIn.load();
        app = RuntimeEnvironment.getApplication();
        Phone.connectWifi(app);
    }

    @After
    public void tearDown() {
        System.clearProperty("router.mode");
    }

    @Test
    public void startDetectsTemplateRouterAndFetchesItsTemplates() throws Exception {
        // Old template files are removed so that the files checked below must come from this
        // start; listFiles gives null when the folder is missing, which the loop guard allows.
        File[] old = new File(TemplateDownloadTask.templateDir).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        assertTrue(PhoneLauncher.start(app, 30000) instanceof NetworkActivity_new);
        assertEquals("HN_300", RouterHelper.getNetType());
        assertTrue(RouterHelper.ready);
        // Both the general template and the model one are fetched. CloudStandIn.template matches
        // "<model>-<firmware>-v" (with "-" as "_"): for HN_300 the prefix is
        // "HN_300-1.0.2Build140512", the text after "-v" gives version 1, and that version is
        // newer than the app's, so the reply is 200 with the file's link.
        assertTrue(new File(TemplateDownloadTask.templateDir, "TL-ZTE-Common-Initialization-v1.xml").isFile());
        assertTrue(new File(TemplateDownloadTask.templateDir, "HN_300-1.0.2Build140512-v1.xml").isFile());
    }

    @Test
    public void loginFromRouterCardThenScanReadsRouterListsIntoScreen() throws Exception {
        mainScreen();
        main.findViewById(R.id.router_relative).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A wrong password shows the three-attempts toast and leaves the dialog open for another
        // try.
        submit(dialog, "wrong");
        waitFor(toast("用户名或密码可能错误，麻烦您重新尝试,您有三次尝试机会！"));
        assertTrue(dialog.isShowing());
        assertFalse(NetAPP.getInstance().isLoggedIn());
        submit(dialog, "admin");
        waitFor(toast("登录成功"));
        assertFalse(dialog.isShowing());
        assertTrue(NetAPP.getInstance().isLoggedIn());

        // A rescan after login reads the router's lists, so both devices are listed and one is
        // counted as blocked.
        refresh();
        assertTrue(rowOf(MI) >= 0 && rowOf(IPHONE) >= 0);
        assertEquals("(1)", text(main.getWindow().getDecorView(), R.id.prohibitted_count));
    }

    @Test
    public void routerThatDoesNotAnswerEndsLoginWithNetworkHint() throws Exception {
        // Connects with other phone and network addresses, at which the router does not answer, so
        // login ends with the "check the network" toast.
        Phone.connectWifi(app, Phone.ip(127, 0, 0, 2), Phone.ip(127, 0, 0, 9));
        mainScreen();
        main.findViewById(R.id.router_relative).performClick();
        submit(ShadowDialog.getLatestDialog(), "admin");
        waitFor(toast("请先检查网络连接,并登录设备！"));
        assertFalse(NetAPP.getInstance().isLoggedIn());
    }

    @Test
    public void failedDevLinkAndReloginStepsEndLoginWithMessage() throws Exception {
        for (int code : new int[] {2001, 2002}) {
            // A new manager each round, so each code starts from an open loading dialog.
            LoginManager manager = new LoginManager(app, NetAPP.getInstance(), null);
            manager.loadingDialog = new SingleButtonDialog(NetAPP.getInstance(), "提示", "正在登录,请耐心等待...");
            manager.loadingDialog.show();
            // An empty CommandResult for codes 2001 and 2002 must close the loading dialog. The
            // toast is checked once after the loop, since showedToast holds once any such toast
            // was shown.
            manager.welcomeCallback.onResponse(code, new CommandResult());
            assertFalse(manager.loadingDialog.isShowing());
        }
        waitFor(toast("获取信息失败，麻烦您手动初始化！"));
    }

    @Test
    public void blockThenUnblockFromDrawerWithFilterFallback() throws Exception {
        mainScreen();
        main.findViewById(R.id.router_relative).performClick();
        submit(ShadowDialog.getLatestDialog(), "admin");
        waitFor(toast("登录成功"));
        refresh();

        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list_device);
        // Block is on the device's child row; the confirm dialog's yes button sends it to the
        // router.
        list.getExpandableListAdapter().getChildView(rowOf(IPHONE), 0, true, null, list).findViewById(R.id.action_block).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        waitFor(toast("设置禁用成功！"));
        // The router keeps its blocked list in order, with MACs in dash form: the existing entry
        // first, then the new one.
        assertEquals(Arrays.asList("88-B2-91-00-00-14", "60-8B-0E-00-00-11"), TemplateRouterStandIn.blocked());
        assertEquals("(2)", text(main.getWindow().getDecorView(), R.id.prohibitted_count));

        unblockFirstInDrawer(1);   // 1403
        unblockFirstInDrawer(0);   // 1403 refused for the last entry, 1218 turns the filter off
        // With the last device unblocked the drawer is hidden, and the device is still in the main
        // list.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.prohibiteddevices_drawer).getVisibility());
        assertTrue(rowOf(IPHONE) >= 0);
    }

    @Test
    public void ruleParserCutsTheValuesATemplateNames() throws Exception {
        File file = File.createTempFile("rules", ".xml");
        Files.write(file.toPath(), ("<template><command code=\"1\"><page path=\"/\">"
                + "<item title=\"t3\" type=\"3\" format=\"array\" subtitle=\"1\" url=\"\" prefix=\"1\"/>"
                + "<item title=\"t12\" type=\"12\" format=\"array\" subtitle=\"1\" url=\"\" prefix=\"1\"/>"
                + "<item title=\"t1\" type=\"1\" subtitle=\"a(\" url=\")\" prefix=\"1\"/>"
                + "<item title=\"t4\" type=\"4\" subtitle=\"a(\" url=\")\"/>"
                + "<item title=\"t5\" type=\"5\" format=\"array\" subtitle=\"[\" url=\"]\"/>"
                + "<item title=\"t6\" type=\"6\" format=\"array\" subtitle=\"[\" url=\"]\"/>"
                + "</page></command></template>").getBytes("UTF-8"));
        // Command code 1, its first page, with the six items in file order.
        ArrayList<TemplateItem> items = RouterCommander.load(file).get(1).pages.get(0).items;
        RouterHelper.setNetType("HN_300");
        // State must stay unignored through the cuts, as checked after the first two.
        RouterHelper.ignoreState(false);
        // Types 3 and 12 with prefix 1 turn "a,b,c" into [b, c].
        assertEquals(Arrays.asList("b", "c"), cut(items.get(0), "a,b,c").getItems());
        assertEquals(Arrays.asList("b", "c"), cut(items.get(1), "a,b,c").getItems());
        assertFalse(RouterHelper.stateIgnored);
        // Type 1 with prefix 1 takes "1,2" between "a(" and ")" and gives "2"; type 4 without
        // prefix gives the whole "12".
        assertEquals("2", cut(items.get(2), "x a(1,2) y").getMessage());
        assertEquals("12", cut(items.get(3), "x a(12) y").getMessage());
        // Type 5 keeps the empty [] as ""; type 6 turns "[][b][c]" into [b, c].
        assertEquals(Arrays.asList("a", "", "c"), cut(items.get(4), "[a][][c]").getItems());
        assertEquals(Arrays.asList("b", "c"), cut(items.get(5), "[][b][c]").getItems());
    }

    private static ResponseData cut(TemplateItem item, String text) {
        // The row is keyed by item title, and the value under it is a ResponseData.
        HashMap row = new RuleParser().collectItem("1", text, item);
        return (ResponseData) row.get(item.getTitle());
    }

    private void unblockFirstInDrawer(final int left) throws Exception {
        ListView blocked = (ListView) main.findViewById(R.id.listview_prohibitted);
        // Clicks the first row of the blocked-devices drawer.
        blocked.getAdapter().getView(0, null, blocked).findViewById(R.id.prohibit_relative).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the registry holds exactly left selected devices; the router's own
                // list must then have the same size.
                return DeviceRegistry.getInstance().getSelectedDevices().length == left;
            }
        });
        assertEquals(left, TemplateRouterStandIn.blocked().size());
    }

    private void mainScreen() throws Exception {
        // setup() brings the activity up to resumed; the scan it starts must end before the screen
        // is read.
        main = Robolectric.buildActivity(NetworkActivity_new.class).setup().get();
        waitScan();
    }

    private void refresh() throws Exception {
        // The update button starts a fresh scan, awaited the same way.
        main.findViewById(R.id.update).performClick();
        waitScan();
    }

    private void waitScan() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // autoScan is true while a scan runs; false means it has ended.
                return !NetAPP.getInstance().autoScan;
            }
        });
    }

    private static void submit(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.login_password)).setText(password);
        dialog.findViewById(R.id.logindialog_ok).performClick();
    }

    private int rowOf(String mac) {
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.list_device);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            // Compares MACs ignoring case; -1 when no group matches, which callers test with >= 0.
            if (text(list.getExpandableListAdapter().getGroupView(i, false, null, list), R.id.group_mac).equalsIgnoreCase(mac)) {
                return i;
            }
        }
        return -1;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // True once any toast with exactly this text has been shown in this test.
                return ShadowToast.showedToast(text);
            }
        };
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        // The condition is checked before the first idle, so one that already holds returns at
        // once; otherwise it fails with "timed out" after 60 s.
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            PhoneLauncher.idle(50);
        }
    }
}
