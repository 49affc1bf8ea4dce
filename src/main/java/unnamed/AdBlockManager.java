package unnamed;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.draledor.browser.app.SuperBrowserApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that loads ad-block filter lines from "adb.txt" into two maps keyed by lowercase
 * 8-character pattern pieces, one for blocking rules and one for "@@" exception rules.
 */
public final class AdBlockManager {

    private static AdBlockManager instance;

    public ArrayMap<String, List<FilterRule>> urlRules = new ArrayMap<>();

    public ArrayMap<String, List<FilterRule>> exceptionRules = new ArrayMap<>();

    public boolean ready;

    public boolean loading;

    public Context context;

    private boolean enabled;

    private RuleParser ruleParser;

    private RuleUpdater updater;

    /**
     * Reads the enabled preference once here; loadRules and isAdBlockEnabled read the preference
     * again on every call instead of using this field.
     */
    private AdBlockManager() {
        this.context = SuperBrowserApplication.appContext;
        this.enabled = UiPrefs.getBoolean("web_is_ad_block_enable", true);
        this.ruleParser = new RuleParser();
        this.updater = RuleUpdater.getInstance(context);
    }

    /**
     * Synchronized so concurrent first calls cannot build two managers with separate rule maps.
     */
    public static synchronized AdBlockManager getInstance() {
        if (instance == null) {
            instance = new AdBlockManager();
        }
        return instance;
    }

    /**
     * Returns early when ad blocking is off, a load is already running, or rules are already
     * present, so repeated calls do not reparse the file.
     */
    public synchronized void loadRules() {
        if (!UiPrefs.getBoolean("web_is_ad_block_enable", true)) {
            return;
        }
        if (loading) {
            return;
        }
        // Rules are only loaded into empty maps; a rule file written later is only picked up after
        // the maps have been emptied.
        if (!(urlRules == null || urlRules.size() <= 0)) {
            return;
        }
        // Set before the listener is installed so a second caller returns at the loading check;
        // every exit path of the listener below clears it again.
        this.loading = true;
        // Replaces any earlier listener; the updater keeps only one, and it runs on a TaskExecutor
        // thread rather than the caller's thread.
        updater.listener = new RuleUpdater.RulesListener() {
            @Override
            public final void onRulesReady() {
                InputStream openInflatedInput = DownloadFileUtils.openInflatedInput(AdBlockManager.this.context, "adb.txt");
                // With no rule file the flag is cleared and the maps keep their current contents.
                if (openInflatedInput == null) {
                    AdBlockManager.this.loading = false;
                    return;
                }
                BufferedReader bufferedReader = null;
                InputStreamReader inputStreamReader = null;
                try {
                    InputStream inputStream = openInflatedInput;
                    inputStreamReader = new InputStreamReader(inputStream);
                    bufferedReader = new BufferedReader(inputStreamReader);
                    // The maps are cleared only after the file opened, so a missing file never
                    // wipes rules that were already loaded.
                    if (AdBlockManager.this.urlRules != null) {
                        AdBlockManager.this.urlRules.clear();
                    }
                    if (AdBlockManager.this.exceptionRules != null) {
                        AdBlockManager.this.exceptionRules.clear();
                    }
                    int i = 0;
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        RuleParser ruleParser = AdBlockManager.this.ruleParser;
                        // Skip empty lines, comments, element-hiding rules and unsupported options
                        boolean z = false;
                        // An empty line, a "!" comment, an element-hiding line, or a line whose
                        // options name any listed type is dropped and does not count toward the
                        // limit.
                        if (!TextUtils.isEmpty(readLine)) {
                            if (readLine.startsWith("!")) {
                                z = true;
                            } else if (readLine.contains("##") || readLine.contains("#@#") || readLine.contains("#?")) {
                                z = true;
                            } else {
                                int indexOf = readLine.indexOf("$");
                                // A "$" that is the last character carries no options, so such a
                                // line is kept and treated as a plain pattern.
                                if (!(indexOf < 0 || indexOf >= readLine.length() - 1)) {
                                    String substring = readLine.substring(indexOf + 1);
                                    // Plain substring tests, so an option such as "third-party" is
                                    // not caught here but "subdocument" also matches any text
                                    // containing "document".
                                    z = substring.contains("collapse") || substring.contains("donottrack") || substring.contains("elemhide") || substring.contains("genericblock") || substring.contains("generichide") || substring.contains("object") || substring.contains("object-subrequest") || substring.contains("other") || substring.contains("ping") || substring.contains("rewrite") || substring.contains("subdocument") || substring.contains("webrtc") || substring.contains("websocket") || substring.contains("xmlhttprequest") || substring.contains("sitekey") || substring.contains("popup") || substring.contains("document");
                                }
                            }
                        } else {
                            z = true;
                        }
                        if (!z) {
                            try {
                                RuleParser ruleParser2 = AdBlockManager.this.ruleParser;
                                // "@@" marks an exception; the marker is removed before the key is
                                // chosen and before the rule is parsed.
                                boolean z2 = !TextUtils.isEmpty(readLine) && readLine.startsWith("@@");
                                if (z2) {
                                    String substring2 = readLine.substring(2);
                                    String rulePrefix = AdBlockManager.getRulePrefix(substring2);
                                    String ruleSuffix = AdBlockManager.getRuleSuffix(substring2);
                                    String findAnchorKey = AdBlockManager.findAnchorKey(substring2, AdBlockManager.this.exceptionRules, rulePrefix, ruleSuffix);
                                    // A pattern with no 8-character run free of "*" and "^" gets
                                    // no key and is silently dropped.
                                    if (!TextUtils.isEmpty(findAnchorKey)) {
                                        AdBlockManager.addRule(AdBlockManager.this, AdBlockManager.this.exceptionRules, findAnchorKey, substring2);
                                    }
                                } else {
                                    String rulePrefix2 = AdBlockManager.getRulePrefix(readLine);
                                    String ruleSuffix2 = AdBlockManager.getRuleSuffix(readLine);
                                    String findAnchorKey2 = AdBlockManager.findAnchorKey(readLine, AdBlockManager.this.urlRules, rulePrefix2, ruleSuffix2);
                                    if (!TextUtils.isEmpty(findAnchorKey2)) {
                                        AdBlockManager.addRule(AdBlockManager.this, AdBlockManager.this.urlRules, findAnchorKey2, readLine);
                                    }
                                }
                                // Only lines that got past the filters count, and loading stops
                                // after 50000 of them, even if the key search dropped the line.
                                i++;
                                if (i >= 50000) {
                                    break;
                                }
                            } catch (Exception unused) {
                            }
                        }
                    }
                    try {
                        bufferedReader.close();
                        inputStreamReader.close();
                        if (openInflatedInput != null) {
                            openInflatedInput.close();
                        }
                    } catch (Exception unused2) {
                    }
                    // Until a rules file has been read, pages ask for the rules again.
                    AdBlockManager.this.ready = true;
                    AdBlockManager.this.loading = false;
                } catch (Exception unused3) {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                        if (inputStreamReader != null) {
                            inputStreamReader.close();
                        }
                        if (openInflatedInput != null) {
                            openInflatedInput.close();
                        }
                    } catch (Exception unused4) {
                    }
                    AdBlockManager.this.loading = false;
                } catch (Throwable th) {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                        if (inputStreamReader != null) {
                            inputStreamReader.close();
                        }
                        if (openInflatedInput != null) {
                            openInflatedInput.close();
                        }
                    } catch (Exception unused5) {
                    }
                    AdBlockManager.this.loading = false;
                    throw th;
                }
            }
        };
        if (updater.handler != null) {
            updater.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Returns true if any rule in the given map matches str. str is the request URL and str2 is
     * the page URL, used for party and domain options.
     */
    public final boolean isBlocked(String str, String str2, ArrayMap<String, List<FilterRule>> arrayMap) {
        if (TextUtils.isEmpty(str) || arrayMap == null || arrayMap.size() == 0) {
            return false;
        }
        // URLs shorter than 8 characters can never match, because every rule is stored under an
        // 8-character key.
        int length = str.length();
        boolean z = false;
        // Rules are bucketed by 8-character keys taken from their patterns
        for (int i = 8; i <= length; i++) {
            String toLowerCase = str.substring(i - 8, i).toLowerCase();
            boolean z2 = false;
            List<FilterRule> list = arrayMap.get(toLowerCase);
            if (list != null && list.size() > 0 && !TextUtils.isEmpty(str) && list != null) {
                for (int i2 = 0; i2 < list.size(); i2++) {
                    FilterRule filterRule = list.get(i2);
                    if (!TextUtils.isEmpty(str)) {
                        if (filterRule == null) {
                            continue;
                        } else {
                            boolean z3 = true;
                            // Type check: a positive image option needs an image URL, and flag bit
                            // 8 (negated image) rejects image URLs. The next two lines do the same
                            // for script with bit 2 and stylesheet with bit 32.
                            boolean z4 = (!filterRule.isImageType() || UrlUtils.isImageUrl(str)) && ((filterRule.contentTypeFlags & 8) != 8 || !UrlUtils.isImageUrl(str));
                            boolean z5 = z4 && (!filterRule.isJsType() || UrlUtils.isJsUrl(str)) && ((filterRule.contentTypeFlags & 2) != 2 || !UrlUtils.isJsUrl(str));
                            boolean z6 = z5 && (!filterRule.isCssType() || UrlUtils.isCssUrl(str)) && ((filterRule.contentTypeFlags & 32) != 32 || !UrlUtils.isCssUrl(str));
                            // A first-party rule needs the same domain as the page, and a
                            // third-party rule needs a different one.
                            if (filterRule.isFirstParty() && !UrlUtils.isSameDomain(str, str2) || filterRule.isThirdParty() && UrlUtils.isSameDomain(str, str2)) {
                                z3 = false;
                            }
                            if (z6 && z3) {
                                RuleParser ruleParser = this.ruleParser;
                                String str3 = filterRule != null ? ruleParser.domainOptions != null ? ruleParser.domainOptions.get(filterRule) : null : null;
                                if (TextUtils.isEmpty(str3)) {
                                    z6 = true;
                                } else {
                                    List<String> arrayList = new ArrayList<>();
                                    List<String> arrayList2 = new ArrayList<>();
                                    RuleParser.splitDomains(str3, arrayList, arrayList2);
                                    // Any "~" domain that matches the page rejects the rule; if
                                    // positive domains are listed, the page must match one of
                                    // them.
                                    z6 = arrayList2.size() > 0 ? !UrlUtils.matchesAnyDomain(arrayList2, str2) : true;
                                    if (z6 && arrayList.size() > 0) {
                                        z6 = UrlUtils.matchesAnyDomain(arrayList, str2);
                                    }
                                }
                            }
                            if (!z6 || !z3) {
                                continue;
                            } else {
                                if (!filterRule.isCommonDomainRule()) {
                                    // Begin-anchored rules must match at position 0; other rules
                                    // may start anywhere, hence the last index as the limit.
                                    if (filterRule.isUrlBeginRule()) {
                                        z2 = matchesRule(str, filterRule, 0);
                                    } else if (filterRule.isUrlEndRule()) {
                                        String str4 = filterRule.ruleText;
                                        String target = str;
                                        if (!filterRule.isMatchCase()) {
                                            target = str.toLowerCase();
                                            str4 = str4.toLowerCase();
                                        }
                                        // End-anchored rules are matched by reversing both
                                        // strings, so a match at position 0 of the reversal means
                                        // a match at the end of the URL.
                                        StringBuffer stringBuffer = new StringBuffer(target);
                                        stringBuffer.reverse();
                                        StringBuffer stringBuffer2 = new StringBuffer(str4);
                                        stringBuffer2.reverse();
                                        z2 = matchesPattern(stringBuffer.toString(), stringBuffer2.toString(), 0);
                                    } else {
                                        z2 = matchesRule(str, filterRule, str.length() - 1);
                                    }
                                } else {
                                    String host = UrlUtils.getHost(str);
                                    String str5 = filterRule.ruleText;
                                    if (!TextUtils.isEmpty(str5)) {
                                        // A "||" rule's host part ends at the first "/" or "^",
                                        // whichever comes first. For "ads.com^x/y" this gives
                                        // "ads.com".
                                        int indexOf = str5.indexOf("/");
                                        if (indexOf < 0) {
                                            indexOf = str5.indexOf("^");
                                        } else {
                                            int indexOf2 = str5.indexOf("^");
                                            if (indexOf2 > 0 && indexOf > indexOf2) {
                                                indexOf = indexOf2;
                                            }
                                        }
                                        if (indexOf > 0) {
                                            str5 = str5.substring(0, indexOf);
                                        }
                                    } else {
                                        str5 = null;
                                    }
                                    // The URL host and the rule's host must share a base domain
                                    // before the pattern itself is tested.
                                    if (TextUtils.isEmpty(host) || TextUtils.isEmpty(str5) || !TextUtils.equals(UrlUtils.getBaseDomain(host), UrlUtils.getBaseDomain(str5))) {
                                        z2 = false;
                                    } else {
                                        String path = str;
                                        if (str.startsWith("http://")) {
                                            path = str.substring(7);
                                        } else if (str.startsWith("https://")) {
                                            path = str.substring(8);
                                        }
                                        // The rule must start before the first "/" of the URL with
                                        // its scheme removed, so it matches inside the host and
                                        // not in the path.
                                        int indexOf3 = path.indexOf("/");
                                        if (indexOf3 == -1) {
                                            indexOf3 = path.length() - 1;
                                        }
                                        z2 = matchesRule(path, filterRule, indexOf3);
                                    }
                                }
                                if (z2) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (z2) {
                z = true;
            }
        }
        return z;
    }

    /**
     * Finds the first index of str2 in str. A "^" in str2 stands for one separator character,
     * meaning anything other than a letter, digit, "_", "-", "%" or ".". Returns -1 when there is
     * no match.
     */
    private static int findRuleIndex(String str, String str2) {
        if (!str2.contains("^")) {
            return str.indexOf(str2);
        }
        // "^" is never matched by the end of the string, so the text must be at least as long as
        // the pattern.
        if (str.length() < str2.length()) {
            return -1;
        }
        int length = str.length();
        int length2 = str2.length();
        for (int i = 0; i <= length - length2; i++) {
            String substring = str.substring(i, i + length2);
            boolean z = false;
            if (substring.length() == str2.length()) {
                int length3 = str2.length();
                int i2 = 0;
                while (true) {
                    if (i2 >= length3) {
                        z = true;
                        break;
                    } else if (str2.charAt(i2) == '^') {
                        // '^' matches any separator character
                        char charAt = substring.charAt(i2);
                        if ((charAt >= 'A' && charAt <= 'Z') || ((charAt >= 'a' && charAt <= 'z') || ((charAt >= '0' && charAt <= '9') || charAt == '_' || charAt == '-' || charAt == '%' || charAt == '.'))) {
                            break;
                        }
                        i2++;
                    } else {
                        if (str2.charAt(i2) != substring.charAt(i2)) {
                            break;
                        }
                        i2++;
                    }
                }
            }
            if (z) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lowercases both sides unless the rule has match-case, then matches from any start position
     * up to i.
     */
    private static boolean matchesRule(String str, FilterRule filterRule, int i) {
        String str2 = filterRule.ruleText;
        if (!filterRule.isMatchCase()) {
            if (!TextUtils.isEmpty(str)) {
                str = str.toLowerCase();
            }
            if (!TextUtils.isEmpty(str2)) {
                str2 = str2.toLowerCase();
            }
        }
        return matchesPattern(str, str2, i);
    }

    /**
     * Matches the "*"-separated pieces of str2 in order. Only the first piece must start at or
     * before index i, and each later piece is searched after the end of the one before. An empty
     * pattern matches any non-empty text.
     */
    private static boolean matchesPattern(String str, String str2, int i) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (TextUtils.isEmpty(str2)) {
            return true;
        }
        if (str2.startsWith("*")) {
            str2 = str2.substring(1);
        }
        if (str2.endsWith("*")) {
            str2 = str2.substring(0, str2.length() - 1);
        }
        String[] split = str2.split("\\*");
        for (int i2 = 0; i2 < split.length; i2++) {
            String str3 = split[i2];
            if (!TextUtils.isEmpty(str3)) {
                int findRuleIndex = findRuleIndex(str, str3);
                if (findRuleIndex < 0) {
                    return false;
                }
                if (i2 == 0 && findRuleIndex > i) {
                    return false;
                }
                str = str.substring(findRuleIndex + str3.length());
            }
        }
        return true;
    }

    public static boolean isAdBlockEnabled() {
        return UiPrefs.getBoolean("web_is_ad_block_enable", true);
    }

    /**
     * "||" is checked before "|" because it also starts with "|".
     */
    static String getRulePrefix(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (str.startsWith("||")) {
            return "||";
        }
        if (str.startsWith("|")) {
            return "|";
        }
        return null;
    }

    static String getRuleSuffix(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (str.endsWith("|")) {
            return "|";
        }
        return null;
    }

    /**
     * Picks the bucket key for a rule. Anchors are removed, the scheme is cut, and options after a
     * "$" at index 1 or later are dropped. Returns null for text shorter than 8 characters.
     */
    static String findAnchorKey(String str, ArrayMap<String, List<FilterRule>> arrayMap, String str2, String str3) {
        if (arrayMap == null || TextUtils.isEmpty(str)) {
            return null;
        }
        if (!TextUtils.isEmpty(str2)) {
            str = str.substring(str2.length());
        }
        if (!TextUtils.isEmpty(str3)) {
            str = str.substring(0, str.length() - 1);
        }
        if (str.startsWith("http://")) {
            str = str.substring(8);
        } else if (str.startsWith("https://")) {
            str = str.substring(9);
        }
        int indexOf = str.indexOf("$");
        if (indexOf > 0) {
            str = str.substring(0, indexOf);
        }
        int length = str.length();
        if (length < 8) {
            return null;
        }
        int i = 0;
        String str4 = null;
        List list = null;
        // Pick an 8-character key without wildcards, preferring unused or less crowded keys
        while (i <= length - 8) {
            String substring = str.substring(i, i + 8);
            int indexOf2 = substring.indexOf("*");
            if (indexOf2 < 0) {
                indexOf2 = substring.indexOf("^");
            }
            if (indexOf2 >= 0) {
                i += indexOf2 + 1;
            } else {
                List list2 = (List) arrayMap.get(substring);
                if (list2 == null) {
                    return substring;
                }
                if (list != null && list2.size() >= list.size()) {
                    i++;
                } else {
                    i++;
                    list = list2;
                    str4 = substring;
                }
            }
        }
        return str4;
    }

    /**
     * Keys are lowercased on insert to match the lowercase lookups in isBlocked. The stored rule
     * can be null if the parser returns null.
     */
    private static void addRule(AdBlockManager adBlockManager, ArrayMap<String, List<FilterRule>> arrayMap, String str, String str2) {
        if (arrayMap != null && !TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            String key = str.toLowerCase();
            List<FilterRule> list = arrayMap.get(key);
            if (list == null) {
                List<FilterRule> arrayList = new ArrayList<>();
                arrayList.add(adBlockManager.ruleParser.parse(str2));
                arrayMap.put(key, arrayList);
                return;
            }
            list.add(adBlockManager.ruleParser.parse(str2));
        }
    }
}
