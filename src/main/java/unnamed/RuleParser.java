/*
 * Pulls named values out of raw router response text by walking a tree of TemplateItem rules, and
 * reads a numeric status code using StatusMarker rules. processItem takes each branch item,
 * narrows the text with extractBetween and passes the narrowed text to its children. It sends each
 * leaf item to extractResult, which picks one of thirteen extraction strategies by the item's
 * numeric type. Leaf results are collected in the shared results map under each item's title, and
 * enabled items are also passed to RouterHelper. resolveStatus runs each marker through
 * extractByRule, maps the text through RouterCommander and writes the parsed number into a
 * CommandResult. Most methods catch their own exceptions, print them and call
 * RouterHelper.ignoreState(true) instead of rethrowing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RuleParser {
    /**
     * Shared by every processItem and collectItem call on this instance and keyed by item title
     * with ResponseData values; nothing in this class clears it, so results pile up across calls
     * and the same map object is returned each time.
     */
    HashMap results = new HashMap();

    /**
     * Recursive walk over one rule item, which adds to and returns the shared results map. A
     * child's exception is caught inside its own call, so its siblings in the parent's loop still
     * run.
     */
    public HashMap processItem(String cmdKey, String responseData, TemplateItem config) {
        try {
            String title = config.getTitle();
            ArrayList entries = config.getEntries();
            if (entries == null || entries.size() == 0) {
                // Leaf node: extract result if not already processed
                if (!results.containsKey(config.getTitle())) {
                    ResponseData result = extractResult(responseData, config);
                    if (result != null) {
                        // The devLink login type is stored with no value mapping or RouterHelper
                        // update, and the early return only leaves this level of recursion, so the
                        // parent's loop over siblings carries on.
                        if (config.getTitle().equalsIgnoreCase("longin_type") && result.getMessage().equals("devLink")) {
                            results.put(title, result);
                            return results;
                        }
                        if (config.getTitle().equalsIgnoreCase("MultipleAccess")) {
                            // A MultipleAccess result is stored only when its message equals this
                            // exact text, and then as the code "10022"; any other message leaves
                            // the title absent from the map.
                            if (result.getMessage().equals("其他用户正在配置")) {
                                result.setMessage("10022");
                                results.put(title, result);
                            }
                        } else {
                            if (config.isSelected()) {
                                // Value mapping runs before storing, so the stored result and
                                // RouterHelper both get the mapped message.
                                result = RouterCommander.applyValueMapping(cmdKey, result, config);
                            }
                            if (config.getTitle().equalsIgnoreCase("welcome_netype")) {
                                // A null or blank network type is not stored, so an empty match
                                // cannot block a later item with the same title.
                                if (result.getMessage() != null && !result.getMessage().trim().equalsIgnoreCase("")) {
                                    results.put(title, result);
                                    // The network type is stored even when it equals this failure
                                    // text, but only other texts reach RouterHelper's value and
                                    // net type.
                                    if (config.isEnabled() && !result.getMessage().equals("登录失败")) {
                                        RouterHelper.setValue(config.getTitle(), result.getMessage());
                                        RouterHelper.setNetType(result.getMessage());
                                    }
                                }
                            } else {
                                // Stored whatever the message is, including a null message from an
                                // array-format result.
                                results.put(title, result);
                                if (config.isEnabled()) {
                                    RouterHelper.setValue(config.getTitle(), result.getMessage());
                                }
                            }
                        }
                    }
                }
            } else {
                // Branch node: narrow the data to the configured section and recurse into the children
                String subData = extractBetween(responseData, config);
                // Children receive the output of extractBetween, which has had tabs, line breaks
                // and spaces removed, so child markers are matched against that cleaned text. If
                // the section is not found, children get an empty string.
                int childCount = entries.size();
                for (int i = 0; i < childCount; ++i) {
                    TemplateItem child = (TemplateItem) entries.get(i);
                    processItem(cmdKey, subData, child);
                }
            }
        } catch (Exception e) {
            // Any failure at this level is logged and flagged, and the partly filled map is still
            // returned.
            e.printStackTrace();
            RouterHelper.ignoreState(true);
        }
        return results;
    }

    /**
     * Sets commandResult.resultCode and returns true when the rules give no status or the last
     * status read is empty or "0". A null config, a null item list or an empty item list all give
     * code 0 and true. For example, markers yielding "5" then "0" leave resultCode 0 and return
     * true, because each pass overwrites the code.
     */
    public boolean resolveStatus(String cmdKey, String responseData, CommandResult commandResult, StatusMarkerList config) {
        boolean isEmpty = false;
        if (config == null) {
            commandResult.resultCode = 0;
            isEmpty = true;
        } else {
            ArrayList hostInfos = config.getItems();
            if (hostInfos == null) {
                commandResult.resultCode = 0;
                isEmpty = true;
            } else {
                int infoCount = hostInfos.size();
                if (infoCount != 0) {
                    String statusCode = null;
                    for (int i = 0; i < infoCount; ++i) {
                        StatusMarker info = (StatusMarker) hostInfos.get(i);
                        // extractByRule gives "0" when the markers are missing or extraction
                        // fails, so an absent status parses to code 0.
                        statusCode = extractByRule(responseData, info);
                        if (!StringUtil.isEmpty(statusCode)) {
                            // The mapped value may be null. Then parseInt below fails and the code
                            // falls back to 0.
                            statusCode = RouterCommander.lookupMappedValue(cmdKey, statusCode.trim(), config);
                            // For command 1001, any mapped value containing "340G" is treated as
                            // status "0".
                            if (cmdKey.equals("1001") && statusCode != null && statusCode.contains("340G")) {
                                statusCode = "0";
                            }
                        }
                        int code;
                        try {
                            // A non-numeric or null status gives code 0 and sets the ignore-state
                            // flag instead of aborting the loop.
                            code = Integer.parseInt(statusCode);
                        } catch (Exception e) {
                            code = 0;
                            e.printStackTrace();
                            RouterHelper.ignoreState(true);
                        }
                        commandResult.resultCode = code;
                        // Status 10101 stops the scan at once and returns false, so later markers
                        // cannot overwrite it.
                        if ("10101".equals(statusCode)) {
                            commandResult.resultCode = 10101;
                            return isEmpty;
                        }
                    }
                    // Only the status from the last marker decides the return value here.
                    if (statusCode != null && (statusCode.equals("") || statusCode.equals("0"))) {
                        isEmpty = true;
                    }
                } else {
                    commandResult.resultCode = 0;
                    isEmpty = true;
                }
            }
        }
        return isEmpty;
    }

    /**
     * Plain delegate to processItem, so it shares the same results map.
     */
    public HashMap collectItem(String cmdKey, String responseData, TemplateItem config) {
        return processItem(cmdKey, responseData, config);
    }

    /**
     * Builds a ResponseData from one leaf rule. The switch fills either a single value or a list,
     * and getFormat then picks which one is wrapped: "array" gives ResponseData(1, "", list) and
     * anything else gives ResponseData(0, value, null), with the other field left null. Any
     * exception, including a non-numeric type or a null format, gives null, which processItem
     * treats as "store nothing".
     */
    public ResponseData extractResult(String responseData, TemplateItem config) {
        ResponseData result;
        try {
            ArrayList list = null;
            String value = null;
            // An unknown type number falls through to default and leaves both value and list null.
            switch (Integer.parseInt(config.getType())) {
                case 0:
                    value = extractBetween(responseData, config);
                    break;
                case 1:
                    value = extractIndexedValue(responseData, config);
                    break;
                case 2:
                    list = splitValues(responseData, config);
                    break;
                case 3:
                    list = extractIndexedList(responseData, config);
                    break;
                case 4:
                    value = substringBetween(responseData, config);
                    break;
                case 5:
                    list = extractAllBetween(responseData, config);
                    break;
                case 6:
                    list = extractQuotedValues(responseData, config);
                    break;
                // Groups the delimiter-split items into blocks of prefix items and joins, inside
                // each block, the items from offset subtitle to offset url inclusive. For example,
                // items a,b,c,d,e,f with step 3, start 0 and end 1 give "ab" and "de".
                case 7:
                    list = new ArrayList();
                    String text = responseData.toString();
                    String[] itemsArray = null;
                    if (text != null) {
                        itemsArray = text.split(config.getDelimiter());
                    }
                    int totalCount = itemsArray.length;
                    int startIndex = Integer.parseInt(config.getSubtitle());
                    int endIndex = Integer.parseInt(config.getUrl());
                    int step = Integer.parseInt(config.getPrefix());
                    // The number of blocks is totalCount / step with integer division, so trailing
                    // items that do not fill a block are dropped. A step of 0 throws, and the
                    // method then returns null.
                    for (int idx = 0; idx < totalCount / step; ++idx) {
                        String val = "";
                        int offset = step * idx + endIndex;
                        // This checks only the end offset against the item count. When it fails
                        // the block contributes an empty string. An index past the array throws
                        // and makes the whole result null.
                        if (endIndex <= totalCount) {
                            for (int j = step * idx + startIndex; j <= offset; ++j) {
                                val = val + itemsArray[j];
                            }
                        }
                        // Double quotes are removed after joining, so they disappear from every
                        // item in the block.
                        if (!val.equals("") && val.contains("\"")) {
                            val = val.replaceAll("\"", "");
                        }
                        list.add(val);
                    }
                    break;
                case 8:
                    value = selectFields(responseData, config);
                    break;
                case 9:
                    value = extractFieldValue(responseData, config);
                    break;
                case 10:
                    list = splitBetween(responseData, config);
                    break;
                case 11:
                    list = splitAllValues(responseData, config);
                    break;
                case 12:
                    list = extractTokens(responseData, config);
                    break;
                default:
                    break;
            }
            if (config.getFormat().equals("array")) {
                result = new ResponseData(1, "", list);
            } else {
                result = new ResponseData(0, value, null);
            }
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
            RouterHelper.ignoreState(true);
        }
        return result;
    }

    /**
     * Returns every step-th trimmed token starting at index subtitle, with step taken from prefix.
     * For example, 7 tokens with step 2 and start 1 give tokens 1, 3 and 5. Subtitle is used both
     * as a start marker and as an integer index, so when it does not parse, the list comes back
     * empty.
     */
    ArrayList extractTokens(Object responseData, TemplateItem config) {
        ArrayList list = new ArrayList();
        // Single quotes and commas are removed only from the text given to extractBetween. The
        // other branch splits the raw response.
        String responseStr = responseData.toString().replaceAll("'", "").replaceAll(",", "");
        String token = "";
        try {
            // Determine the source string to tokenize
            String source;
            if (!StringUtil.isEmpty(config.getSubtitle()) && !StringUtil.isEmpty(config.getUrl())) {
                source = extractBetween(responseStr, config);
            } else {
                source = responseData.toString();
            }
            String[] tokens = null;
            if (source != null) {
                tokens = source.split(config.getDelimiter());
            }
            int totalCount = tokens.length;
            int startIndex = Integer.parseInt(config.getSubtitle());
            int step = Integer.parseInt(config.getPrefix());
            // Both limits apply, so the loop stops at the block count or at the first index past
            // the last token, whichever comes first.
            for (int i = 0; i < totalCount / step && step * i + startIndex < totalCount; ++i) {
                token = tokens[step * i + startIndex];
                if (!token.equals("") && token.contains("\"")) {
                    token = token.replaceAll("\"", "");
                }
                list.add(token.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
            RouterHelper.ignoreState(true);
        }
        return list;
    }

    /**
     * Joins comma-separated fields from index subtitle through index url inclusive, each followed
     * by a comma. The delimiter is a skip list tested with contains on the index's decimal text.
     * For example, fields a,b,c,d with range 0 to 2 and delimiter "1" give "a,c,". A skip text of
     * "12" also skips indexes 1 and 2. There is no try block, so parse or index errors reach
     * extractResult.
     */
    static String selectFields(String responseData, TemplateItem config) {
        String extracted = "";
        String cleanedStr = responseData.toString();
        String[] fields = cleanedStr.split(",");
        String skipped = config.getDelimiter();
        if (config.getSubtitle() == null || config.getUrl() == null) {
            return extracted;
        } else {
            int startIdx = Integer.parseInt(config.getSubtitle());
            int endIdx = Integer.parseInt(config.getUrl());
            for (; startIdx <= endIdx; ++startIdx) {
                if (!skipped.contains(startIdx + "")) {
                    extracted = extracted + fields[startIdx] + ",";
                }
            }
            return extracted;
        }
    }

    /**
     * Removes tabs, carriage returns, line feeds and spaces from the text and from both markers,
     * then returns the text between the start marker (subtitle) and the end marker (url), or "" if
     * either is missing or on error. For example, "<b>Ver: 1-2 </b>" with markers "Ver:" and
     * "</b>" gives "1-2", or "1_2" for the two titles below.
     */
    static String extractBetween(Object responseData, TemplateItem config) {
        int endIndex = 0;
        int startIndex = 0;
        String extracted = "";
        String respStr = responseData.toString();
        Pattern p = Pattern.compile("\t|\r|\n");
        Matcher m = p.matcher(respStr);
        String cleanStr = m.replaceAll("");
        cleanStr = cleanStr.replace(" ", "");
        try {
            if (config.getSubtitle() != null) {
                startIndex = cleanStr.indexOf(config.getSubtitle().replace(" ", ""));
            }
            if (startIndex != -1) {
                if (config.getUrl() != null && startIndex != -1) {
                    // The end search begins one character past the end of the start marker, so a
                    // match always spans at least one character, and an end marker placed right
                    // after the start marker is skipped.
                    endIndex = cleanStr.indexOf(config.getUrl().replace(" ", ""), config.getSubtitle().replace(" ", "").length() + startIndex + 1);
                }
                if (endIndex != -1) {
                    extracted = cleanStr.substring(startIndex + config.getSubtitle().replace(" ", "").length(), endIndex);
                }
                if (extracted.contains("-") && (config.getTitle().equals("CPESoftwareNo") || config.getTitle().equals("welcome_netype"))) {
                    extracted = extracted.replaceAll("-", "_");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            RouterHelper.ignoreState(true);
        }
        return extracted;
    }

    /**
     * Picks one delimiter-split part, after first narrowing to the marked section when both
     * markers are non-empty. Prefix "n" picks part n and "n.m" picks character m of that part once
     * quotes are gone. For example, parts x and "abc" with prefix "1.2" give "c". On any exception
     * the value built so far is trimmed and returned.
     */
    String extractIndexedValue(Object responseData, TemplateItem config) {
        String extracted = "";
        String cleanStr;
        try {
            // A null subtitle or url throws here, so the result is "".
            if (!config.getSubtitle().equals("") && !config.getUrl().equals("")) {
                cleanStr = extractBetween(responseData, config);
            } else {
                cleanStr = responseData.toString();
            }
            if (StringUtil.isEmpty(cleanStr)) {
                return "";
            }
            String[] parts = null;
            if (cleanStr != null) {
                parts = cleanStr.split(config.getDelimiter());
            }
            String index = config.getPrefix();
            String[] indexParts = index.split("\\.");
            int startIdx = 0;
            int endIdx = -1;
            if (indexParts != null && indexParts.length >= 2) {
                startIdx = Integer.parseInt(indexParts[0]);
                endIdx = Integer.parseInt(indexParts[1]);
            } else {
                startIdx = Integer.parseInt(index);
            }
            if (parts.length > startIdx) {
                extracted = parts[startIdx];
                if (extracted.contains("\"")) {
                    extracted = extracted.replaceAll("\"", "");
                }
                if (endIdx != -1) {
                    extracted = extracted.charAt(endIdx) + "";
                }
            }
            if (!extracted.equals("") && extracted.contains("\"")) {
                extracted = extracted.replaceAll("\"", "");
            }
            // On the WR2041N net type, a software number that lacks this build text is replaced
            // with a fixed version string.
            if (RouterHelper.getNetType().equalsIgnoreCase("WR2041N") && config.getTitle().equalsIgnoreCase("CPESoftwareNo") && !extracted.contains("3.15.34Build130823Rel.57853n")) {
                extracted = "3.13.7Build120910Rel.43343n";
            }
        } catch (Exception e) {
            e.printStackTrace();
            RouterHelper.ignoreState(true);
        }
        extracted = extracted.trim();
        return extracted;
    }

    /**
     * Same part and character selection as extractIndexedValue, but applied to the whole response
     * with no section narrowing and no net-type override.
     */
    static String extractFieldValue(Object responseData, TemplateItem config) {
        String value = "";
        try {
            String cleanStr = responseData.toString();
            if (StringUtil.isEmpty(cleanStr)) {
                return value;
            }
            String[] parts = null;
            if (cleanStr != null) {
                parts = cleanStr.split(config.getDelimiter());
            }
            String index = config.getPrefix();
            String[] indexParts = index.split("\\.");
            int startIdx = 0;
            int endIdx = -1;
            if (indexParts != null && indexParts.length >= 2) {
                startIdx = Integer.parseInt(indexParts[0]);
                endIdx = Integer.parseInt(indexParts[1]);
            } else {
                startIdx = Integer.parseInt(index);
            }
            if (parts.length > startIdx) {
                value = parts[startIdx];
                if (value.contains("\"")) {
                    value = value.replaceAll("\"", "");
                }
                if (endIdx != -1) {
                    value = value.charAt(endIdx) + "";
                }
            }
            if (!value.equals("") && value.contains("\"")) {
                value = value.replaceAll("\"", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            RouterHelper.ignoreState(true);
        }
        value = value.trim();
        return value;
    }

    /**
     * Returns the raw delimiter-split tokens without quote removal or trimming. The list is local
     * and separate from the shared results field. Null markers count as non-empty here, so they go
     * through extractBetween.
     */
    ArrayList splitValues(Object responseData, TemplateItem config) {
        ArrayList results = new ArrayList();
        try {
            String source = null;
            if (!"".equals(config.getSubtitle()) && !"".equals(config.getUrl())) {
                source = extractBetween(responseData, config);
            } else {
                source = responseData.toString();
            }
            if (source != null) {
                String[] tokens = source.split(config.getDelimiter());
                for (int i = 0; i < tokens.length; ++i) {
                    results.add(tokens[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            RouterHelper.ignoreState(true);
        }
        return results;
    }

    /**
     * Like extractBetween, but spaces are kept and hyphens are never rewritten before splitting
     * the section by the delimiter. A missing section leaves extracted as "", which splits into a
     * list holding one empty string rather than an empty list.
     */
    static ArrayList splitBetween(Object responseData, TemplateItem config) {
        int endIndex = 0;
        int startIndex = 0;
        String extracted = "";
        ArrayList result = new ArrayList();
        String respStr = responseData.toString();
        Pattern p = Pattern.compile("\t|\r|\n");
        Matcher m = p.matcher(respStr);
        String cleanStr = m.replaceAll("");
        try {
            if (config.getSubtitle() != null) {
                startIndex = cleanStr.indexOf(config.getSubtitle());
            }
            if (startIndex != -1) {
                if (config.getUrl() != null && startIndex != -1) {
                    endIndex = cleanStr.indexOf(config.getUrl(), config.getSubtitle().length() + startIndex + 1);
                }
                if (endIndex != -1) {
                    extracted = cleanStr.substring(config.getSubtitle().length() + startIndex, endIndex);
                }
            }
            if (extracted != null) {
                String[] tokens = extracted.split(config.getDelimiter());
                for (int i = 0; i < tokens.length; ++i) {
                    result.add(tokens[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            RouterHelper.ignoreState(true);
        }
        return result;
    }

    /**
     * Same stepped selection as extractTokens, without removing quotes and commas first. When both
     * markers are set, the subtitle must still parse as an integer start index or the list stays
     * empty.
     */
    ArrayList extractIndexedList(Object responseData, TemplateItem config) {
        ArrayList results = new ArrayList();
        try {
            String dataStr;
            if (StringUtil.isEmpty(config.getSubtitle()) || StringUtil.isEmpty(config.getUrl())) {
                dataStr = responseData.toString();
            } else {
                dataStr = extractBetween(responseData, config);
            }
            String[] items = null;
            if (dataStr != null) {
                items = dataStr.split(config.getDelimiter());
            }
            int totalCount = items.length;
            int startIndex = Integer.parseInt(config.getSubtitle());
            int step = Integer.parseInt(config.getPrefix());
            for (int i = 0; i < totalCount / step && step * i + startIndex < totalCount; ++i) {
                String item = items[step * i + startIndex];
                if (!item.equals("") && item.contains("\"")) {
                    item = item.replaceAll("\"", "");
                }
                results.add(item.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
            RouterHelper.ignoreState(true);
        }
        return results;
    }

    /**
     * Returns every delimiter-split token with quotes removed and whitespace trimmed, narrowing to
     * the marked section only when both markers are non-empty.
     */
    ArrayList splitAllValues(Object responseData, TemplateItem config) {
        ArrayList results = new ArrayList();
        try {
            String source;
            if (StringUtil.isEmpty(config.getSubtitle()) || StringUtil.isEmpty(config.getUrl())) {
                source = responseData.toString();
            } else {
                source = extractBetween(responseData, config);
            }
            String[] tokens = null;
            if (source != null) {
                tokens = source.split(config.getDelimiter());
            }
            int totalCount = tokens.length;
            for (int i = 0; i < totalCount; ++i) {
                String token = tokens[i];
                if (!token.equals("") && token.contains("\"")) {
                    token = token.replaceAll("\"", "");
                }
                results.add(token.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
            RouterHelper.ignoreState(true);
        }
        return results;
    }

    /**
     * Collects every text between a start marker and the next end marker, keeping only what
     * follows the last single quote in each piece. For example, "v=x'42;" with markers "=" and ";"
     * gives "42". Empty pieces are dropped.
     */
    static ArrayList extractQuotedValues(Object responseData, TemplateItem config) {
        ArrayList result = new ArrayList();
        String respStr = responseData.toString();
        int startIndex = -1;
        int endIndex = -1;
        // After each pass startIndex is not before endIndex, so this condition stays true and the
        // loop ends only through the returns, once a marker is no longer found.
        while (endIndex <= startIndex) {
            try {
                startIndex = respStr.indexOf(config.getSubtitle(), startIndex + 1);
                if (startIndex == -1) {
                    return result;
                }
                endIndex = startIndex + config.getSubtitle().length();
                startIndex = respStr.indexOf(config.getUrl(), endIndex);
                if (startIndex == -1) {
                    return result;
                }
                String extracted = respStr.substring(endIndex, startIndex);
                // Keep only the part after the last single quote
                int quoteIdx = extracted.lastIndexOf("'");
                if (quoteIdx >= 0) {
                    extracted = extracted.substring(quoteIdx + 1, extracted.length());
                }
                if (!extracted.equals("")) {
                    result.add(extracted);
                    // Moves the search past this end marker. When the piece is empty, startIndex
                    // stays on the end marker and the next start search begins one character after
                    // it.
                    startIndex += config.getUrl().length() - 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                RouterHelper.ignoreState(true);
                return result;
            }
        }
        return result;
    }

    /**
     * Returns every text between a start marker and the next end marker, empty pieces included.
     * For example, "[a][b]" with "[" and "]" gives a and b: the first pair yields text from 1 to
     * 2, the next start search begins after index 2, and the search stops when no further "[" is
     * found.
     */
    static ArrayList extractAllBetween(Object responseData, TemplateItem config) {
        ArrayList result = new ArrayList();
        String respStr = responseData.toString();
        int startIndex = -1;
        int endIndex = -1;
        while (endIndex <= startIndex) {
            try {
                startIndex = respStr.indexOf(config.getSubtitle(), startIndex + 1);
                if (startIndex == -1) {
                    return result;
                }
                endIndex = startIndex + config.getSubtitle().length();
                startIndex = respStr.indexOf(config.getUrl(), endIndex);
                if (startIndex == -1) {
                    return result;
                }
                String extracted = respStr.substring(endIndex, startIndex);
                result.add(extracted);
                startIndex += config.getUrl().length() - 1;
            } catch (Exception e) {
                e.printStackTrace();
                RouterHelper.ignoreState(true);
                return result;
            }
        }
        return result;
    }

    /**
     * When both markers are non-empty (null counts as non-empty), this uses the
     * whitespace-stripping extractBetween. Otherwise it searches the raw text, and both markers
     * are found from the start of the string.
     */
    String substringBetween(String responseData, TemplateItem config) {
        try {
            if (!"".equals(config.getSubtitle()) && !"".equals(config.getUrl())) {
                return extractBetween(responseData, config);
            }
            // An empty subtitle is found at index 0, so with url "|" the text "abc|d" gives "abc".
            int start = responseData.indexOf(config.getSubtitle());
            int end = responseData.indexOf(config.getUrl());
            if (start != -1 && end != -1) {
                return responseData.substring(start + config.getSubtitle().length(), end);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RouterHelper.ignoreState(true);
        }
        return "";
    }

    /**
     * Returns the text between the marker's address and description after removing tabs and line
     * breaks, but not spaces. A null marker, a missing address or description, or an exception all
     * give "0".
     */
    static String extractByRule(String responseData, StatusMarker info) {
        int endIndex = 0;
        int startIndex = 0;
        String extracted = "0";
        if (info == null) {
            return extracted;
        } else {
            String cleanStr;
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(responseData);
            cleanStr = m.replaceAll("");
            try {
                if (info.getAddress() != null) {
                    startIndex = cleanStr.indexOf(info.getAddress());
                }
                if (startIndex != -1) {
                    if (info.getDescription() != null && startIndex != -1) {
                        // As in extractBetween, the description search starts one character past
                        // the end of the address, so a found status is at least one character
                        // long.
                        endIndex = cleanStr.indexOf(info.getDescription(), info.getAddress().length() + startIndex + 1);
                    }
                    if (endIndex != -1) {
                        extracted = cleanStr.substring(startIndex + info.getAddress().length(), endIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                RouterHelper.ignoreState(true);
            }
            return extracted;
        }
    }
}
