/*
 * Builds an in-memory index of ad-filter lines read from the downloaded "adb.txt" file and tests
 * request URLs against it. loadRules hands a listener to the shared RuleUpdater and posts message
 * 1. The updater's handler runs that listener on a TaskExecutor thread, which filters each line,
 * picks an 8-character bucket key with findAnchorKey, and stores a RuleParser result through
 * addRule into urlRules or exceptionRules. isBlocked slides an 8-character window over a URL,
 * checks the type, party and domain options of each rule in a matching bucket, then matches the
 * pattern through matchesRule, matchesPattern and findRuleIndex. The loader and the matcher share
 * the loading and ready flags and the parser's domainOptions map.
 */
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

public final class AdBlockManager {

    private static AdBlockManager instance;

    /**
     * Maps a lowercased 8-character key cut from a rule's pattern to the parsed blocking rules
     * filed under it. loadRules starts a load only while this map is empty.
     */
    public ArrayMap<String, List<FilterRule>> urlRules = new ArrayMap<>();

    /**
     * Same layout as urlRules, for "@@" exception lines, stored with the "@@" removed.
     */
    public ArrayMap<String, List<FilterRule>> exceptionRules = new ArrayMap<>();

    /**
     * Becomes true only after the listener has read the rules file to its end or to the line cap;
     * a failed read leaves it unchanged.
     */
    public boolean ready;

    /**
     * True from the moment loadRules posts its request until the listener finishes, fails, or
     * finds no handler, so overlapping calls start a single load.
     */
    public boolean loading;

    public Context context;

    /**
     * Read once here; loadRules and isAdBlockEnabled read the preference again instead of this
     * field.
     */
    private boolean enabled;

    /**
     * One parser serves every line, so its domainOptions map collects the domain option of every
     * rule parsed.
     */
    private RuleParser ruleParser;

    private RuleUpdater updater;

    /**
     * SuperBrowserApplication.appContext must be set before the first getInstance call, because
     * RuleUpdater.getInstance calls getApplicationContext on it.
     */
    private AdBlockManager() {
        this.context = SuperBrowserApplication.appContext;
        this.enabled = UiPrefs.getBoolean("web_is_ad_block_enable", true);
        this.ruleParser = new RuleParser();
        this.updater = RuleUpdater.getInstance(context);
    }

    public static synchronized AdBlockManager getInstance() {
        if (instance == null) {
            instance = new AdBlockManager();
        }
        return instance;
    }

    /**
     * Returns at once when ad blocking is turned off, a load is running, or urlRules already holds
     * entries. Otherwise the reading happens later on another thread, so the maps are still empty
     * when this returns.
     */
    public synchronized void loadRules() {
        if (!UiPrefs.getBoolean("web_is_ad_block_enable", true)) {
            return;
        }
        if (loading) {
            return;
        }
        if (!(urlRules == null || urlRules.size() <= 0)) {
            return;
        }
        // Set before the listener is installed so a second caller returns at the loading check;
        // every exit path of the listener below, and a missing handler, clears it again.
        this.loading = true;
        // Replaces whatever listener the shared updater held; the handler reads this field only
        // when message 1 is handled.
        updater.listener = new RuleUpdater.RulesListener() {
            @Override
            public final void onRulesReady() {
                // A null stream means the file could not be opened; loading is cleared and ready
                // is left as it was.
                InputStream openInflatedInput = DownloadFileUtils.openInflatedInput(AdBlockManager.this.context, "adb.txt");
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
                    // Both maps are emptied before refilling so rules from an earlier pass do not
                    // stay beside the new ones.
                    if (AdBlockManager.this.urlRules != null) {
                        AdBlockManager.this.urlRules.clear();
                    }
                    if (AdBlockManager.this.exceptionRules != null) {
                        AdBlockManager.this.exceptionRules.clear();
                    }
                    // Counts every line that reached parsing, including lines dropped for lacking
                    // an anchor key; a line whose parse throws is not counted.
                    int lineCount = 0;
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        RuleParser ruleParser = AdBlockManager.this.ruleParser;
                        // Skip empty lines, comments, element-hiding rules and unsupported options
                        boolean skip = false;
                        if (!TextUtils.isEmpty(readLine)) {
                            if (readLine.startsWith("!")) {
                                skip = true;
                            } else if (readLine.contains("##") || readLine.contains("#@#") || readLine.contains("#?")) {
                                skip = true;
                            } else {
                                // Only text after the first "$" is scanned for options; a "$" as
                                // the last character leaves the line unskipped with no options.
                                int indexOf = readLine.indexOf("$");
                                if (!(indexOf < 0 || indexOf >= readLine.length() - 1)) {
                                    String substring = readLine.substring(indexOf + 1);
                                    // These are substring tests, so any option text containing one
                                    // of the words drops the whole line; for example
                                    // "$third-party,xmlhttprequest" is skipped, and "subdocument"
                                    // is caught by two of the tests.
                                    skip = substring.contains("collapse") || substring.contains("donottrack") || substring.contains("elemhide") || substring.contains("genericblock") || substring.contains("generichide") || substring.contains("object") || substring.contains("object-subrequest") || substring.contains("other") || substring.contains("ping") || substring.contains("rewrite") || substring.contains("subdocument") || substring.contains("webrtc") || substring.contains("websocket") || substring.contains("xmlhttprequest") || substring.contains("sitekey") || substring.contains("popup") || substring.contains("document");
                                }
                            }
                        } else {
                            skip = true;
                        }
                        if (!skip) {
                            try {
                                RuleParser ruleParser2 = AdBlockManager.this.ruleParser;
                                // Exception lines lose their "@@" so the same prefix, suffix,
                                // anchor and parse steps apply as for blocking lines.
                                boolean isException = !TextUtils.isEmpty(readLine) && readLine.startsWith("@@");
                                if (isException) {
                                    String exceptionRule = readLine.substring(2);
                                    String rulePrefix = AdBlockManager.getRulePrefix(exceptionRule);
                                    String ruleSuffix = AdBlockManager.getRuleSuffix(exceptionRule);
                                    // The key is chosen against the exception map's own bucket
                                    // sizes, independent of urlRules.
                                    String anchorKey = AdBlockManager.findAnchorKey(exceptionRule, AdBlockManager.this.exceptionRules, rulePrefix, ruleSuffix);
                                    // An empty key means the stripped pattern is under 8
                                    // characters or every 8-character window holds "*" or "^";
                                    // such a line is never stored.
                                    if (!TextUtils.isEmpty(anchorKey)) {
                                        AdBlockManager.addRule(AdBlockManager.this, AdBlockManager.this.exceptionRules, anchorKey, exceptionRule);
                                    }
                                } else {
                                    String rulePrefix = AdBlockManager.getRulePrefix(readLine);
                                    String ruleSuffix = AdBlockManager.getRuleSuffix(readLine);
                                    String anchorKey = AdBlockManager.findAnchorKey(readLine, AdBlockManager.this.urlRules, rulePrefix, ruleSuffix);
                                    if (!TextUtils.isEmpty(anchorKey)) {
                                        AdBlockManager.addRule(AdBlockManager.this, AdBlockManager.this.urlRules, anchorKey, readLine);
                                    }
                                }
                                lineCount++;
                                // Stops reading after 50000 counted lines, leaving the rest of the
                                // file unread.
                                if (lineCount >= 50000) {
                                    break;
                                }
                            } catch (Exception unused) {
                            }
                        }
                    }
                    // Streams are closed before the flags change, and errors while closing are
                    // ignored.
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
        // The handler is null until the main-thread post in the RuleUpdater constructor has run.
        if (updater.handler != null) {
            updater.handler.sendEmptyMessage(1);
        } else {
            // The updater was made off the main thread and has no handler yet, so no load runs and
            // the next caller asks again.
            this.loading = false;
        }
    }

    /**
     * Returns true if any rule in the given map matches url. url is the request URL and pageUrl is
     * the page URL, used for party and domain options.
     */
    public final boolean isBlocked(String url, String pageUrl, ArrayMap<String, List<FilterRule>> rules) {
        if (TextUtils.isEmpty(url) || rules == null || rules.size() == 0) {
            return false;
        }
        int length = url.length();
        boolean blocked = false;
        // Rules are bucketed by 8-character keys taken from their patterns
        for (int i = 8; i <= length; i++) {
            String toLowerCase = url.substring(i - 8, i).toLowerCase();
            boolean matched = false;
            List<FilterRule> list = rules.get(toLowerCase);
            if (list != null && list.size() > 0 && !TextUtils.isEmpty(url) && list != null) {
                for (int ruleIndex = 0; ruleIndex < list.size(); ruleIndex++) {
                    FilterRule filterRule = list.get(ruleIndex);
                    if (!TextUtils.isEmpty(url)) {
                        if (filterRule == null) {
                            continue;
                        } else {
                            boolean partyMatches = true;
                            // A rule that reports isImageType matches only URLs that
                            // UrlUtils.isImageUrl accepts, and a rule with the 8 bit of
                            // contentTypeFlags set matches only URLs it rejects. The next two
                            // lines apply the same pair of tests to scripts with the 2 bit and to
                            // stylesheets with the 32 bit, each chained on the one before.
                            boolean imageTypeMatches = (!filterRule.isImageType() || UrlUtils.isImageUrl(url)) && ((filterRule.contentTypeFlags & 8) != 8 || !UrlUtils.isImageUrl(url));
                            boolean scriptTypeMatches = imageTypeMatches && (!filterRule.isJsType() || UrlUtils.isJsUrl(url)) && ((filterRule.contentTypeFlags & 2) != 2 || !UrlUtils.isJsUrl(url));
                            boolean optionsMatch = scriptTypeMatches && (!filterRule.isCssType() || UrlUtils.isCssUrl(url)) && ((filterRule.contentTypeFlags & 32) != 32 || !UrlUtils.isCssUrl(url));
                            // First-party rules need the request and page to be on the same domain
                            // by UrlUtils.isSameDomain; third-party rules need them to differ.
                            if (filterRule.isFirstParty() && !UrlUtils.isSameDomain(url, pageUrl) || filterRule.isThirdParty() && UrlUtils.isSameDomain(url, pageUrl)) {
                                partyMatches = false;
                            }
                            if (optionsMatch && partyMatches) {
                                RuleParser ruleParser = this.ruleParser;
                                // The domain option is looked up by rule instance in the parser's
                                // map; no entry leaves the rule unrestricted by page.
                                String domainOption = filterRule != null ? ruleParser.domainOptions != null ? ruleParser.domainOptions.get(filterRule) : null : null;
                                if (TextUtils.isEmpty(domainOption)) {
                                    optionsMatch = true;
                                } else {
                                    List<String> includedDomains = new ArrayList<>();
                                    List<String> excludedDomains = new ArrayList<>();
                                    RuleParser.splitDomains(domainOption, includedDomains, excludedDomains);
                                    // Excluded domains are tested first; then, if any included
                                    // domains were listed, the page must match one of them. For
                                    // "a.com|~b.a.com", included is "a.com" and excluded is
                                    // "b.a.com", and both lists go to UrlUtils.matchesAnyDomain.
                                    optionsMatch = excludedDomains.size() > 0 ? !UrlUtils.matchesAnyDomain(excludedDomains, pageUrl) : true;
                                    if (optionsMatch && includedDomains.size() > 0) {
                                        optionsMatch = UrlUtils.matchesAnyDomain(includedDomains, pageUrl);
                                    }
                                }
                            }
                            if (!optionsMatch || !partyMatches) {
                                continue;
                            } else {
                                if (!filterRule.isCommonDomainRule()) {
                                    if (filterRule.isUrlBeginRule()) {
                                        // maxStart 0 means the first pattern piece must begin at
                                        // index 0 of the URL.
                                        matched = matchesRule(url, filterRule, 0);
                                    } else if (filterRule.isUrlEndRule()) {
                                        String rulePattern = filterRule.ruleText;
                                        String target = url;
                                        if (!filterRule.isMatchCase()) {
                                            target = url.toLowerCase();
                                            rulePattern = rulePattern.toLowerCase();
                                        }
                                        // Reversing both text and pattern turns an end anchor into
                                        // a start anchor: rule "swf" against "x.co/a.swf" becomes
                                        // "fws" against "fws.a/oc.x", found at index 0.
                                        StringBuffer reversedText = new StringBuffer(target);
                                        reversedText.reverse();
                                        StringBuffer reversedPattern = new StringBuffer(rulePattern);
                                        reversedPattern.reverse();
                                        matched = matchesPattern(reversedText.toString(), reversedPattern.toString(), 0);
                                    } else {
                                        // maxStart at the last index lets the pattern start
                                        // anywhere.
                                        matched = matchesRule(url, filterRule, url.length() - 1);
                                    }
                                } else {
                                    String host = UrlUtils.getHost(url);
                                    String ruleHost = filterRule.ruleText;
                                    if (!TextUtils.isEmpty(ruleHost)) {
                                        // ruleHost is the rule text up to whichever of "/" or "^"
                                        // comes first, so "ads.net^/x" gives "ads.net". A rule
                                        // starting with either character keeps its full text.
                                        int indexOf = ruleHost.indexOf("/");
                                        if (indexOf < 0) {
                                            indexOf = ruleHost.indexOf("^");
                                        } else {
                                            int caretIndex = ruleHost.indexOf("^");
                                            if (caretIndex > 0 && indexOf > caretIndex) {
                                                indexOf = caretIndex;
                                            }
                                        }
                                        if (indexOf > 0) {
                                            ruleHost = ruleHost.substring(0, indexOf);
                                        }
                                    } else {
                                        ruleHost = null;
                                    }
                                    // Request host and rule host must agree after
                                    // UrlUtils.getBaseDomain; otherwise the rule cannot match.
                                    if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ruleHost) || !TextUtils.equals(UrlUtils.getBaseDomain(host), UrlUtils.getBaseDomain(ruleHost))) {
                                        matched = false;
                                    } else {
                                        String path = url;
                                        if (url.startsWith("http://")) {
                                            path = url.substring(7);
                                        } else if (url.startsWith("https://")) {
                                            path = url.substring(8);
                                        }
                                        int slashIndex = path.indexOf("/");
                                        // With no path, maxStart is the last index, so any start
                                        // is allowed.
                                        if (slashIndex == -1) {
                                            slashIndex = path.length() - 1;
                                        }
                                        matched = matchesRule(path, filterRule, slashIndex);
                                    }
                                }
                                // The first matching rule ends the scan of this bucket; later
                                // windows are still looked up.
                                if (matched) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // blocked never returns to false once set, so the result is whether any window
            // produced a match.
            if (matched) {
                blocked = true;
            }
        }
        return blocked;
    }

    /**
     * Finds the first index of pattern in text. A "^" in pattern stands for one separator character,
     * meaning anything other than a letter, digit, "_", "-", "%" or ".". Returns -1 when there is
     * no match.
     */
    private static int findRuleIndex(String text, String pattern) {
        // Without "^" this is a plain, case-sensitive indexOf; callers have already lowercased
        // where needed.
        if (!pattern.contains("^")) {
            return text.indexOf(pattern);
        }
        if (text.length() < pattern.length()) {
            return -1;
        }
        int length = text.length();
        int patternLength = pattern.length();
        for (int i = 0; i <= length - patternLength; i++) {
            String substring = text.substring(i, i + patternLength);
            boolean matched = false;
            if (substring.length() == pattern.length()) {
                int length3 = pattern.length();
                int k = 0;
                while (true) {
                    if (k >= length3) {
                        matched = true;
                        break;
                    } else if (pattern.charAt(k) == '^') {
                        // '^' matches any separator character
                        char charAt = substring.charAt(k);
                        // For example, pattern "ad^" in "load/ad?x" fails at 0 and 1. At 2 it
                        // compares "ad/", where "/" is a separator, so 2 is returned.
                        if ((charAt >= 'A' && charAt <= 'Z') || ((charAt >= 'a' && charAt <= 'z') || ((charAt >= '0' && charAt <= '9') || charAt == '_' || charAt == '-' || charAt == '%' || charAt == '.'))) {
                            break;
                        }
                        k++;
                    } else {
                        if (pattern.charAt(k) != substring.charAt(k)) {
                            break;
                        }
                        k++;
                    }
                }
            }
            if (matched) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lowercases both sides unless the rule has match-case, then matches from any start position
     * up to maxStart.
     */
    private static boolean matchesRule(String text, FilterRule filterRule, int maxStart) {
        String pattern = filterRule.ruleText;
        // Case folding happens only here, so a match-case rule compares the raw strings.
        if (!filterRule.isMatchCase()) {
            if (!TextUtils.isEmpty(text)) {
                text = text.toLowerCase();
            }
            if (!TextUtils.isEmpty(pattern)) {
                pattern = pattern.toLowerCase();
            }
        }
        return matchesPattern(text, pattern, maxStart);
    }

    /**
     * Matches the "*"-separated pieces of pattern in order. Only the first piece must start at or
     * before index maxStart, and each later piece is searched after the end of the one before. An empty
     * pattern matches any non-empty text.
     */
    private static boolean matchesPattern(String text, String pattern, int maxStart) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        if (TextUtils.isEmpty(pattern)) {
            return true;
        }
        // A single leading and a single trailing "*" are dropped; the empty pieces that "**"
        // produces are skipped in the loop.
        if (pattern.startsWith("*")) {
            pattern = pattern.substring(1);
        }
        if (pattern.endsWith("*")) {
            pattern = pattern.substring(0, pattern.length() - 1);
        }
        String[] split = pattern.split("\\*");
        for (int pieceIndex = 0; pieceIndex < split.length; pieceIndex++) {
            String piece = split[pieceIndex];
            if (!TextUtils.isEmpty(piece)) {
                int findRuleIndex = findRuleIndex(text, piece);
                if (findRuleIndex < 0) {
                    return false;
                }
                // For example, "example.com/ads/banner.gif" with "*ads*banner*" gives the pieces
                // "ads" and "banner". "ads" is at 12, so maxStart 0 fails. maxStart 25 succeeds,
                // with "banner" then found in "/banner.gif".
                if (pieceIndex == 0 && findRuleIndex > maxStart) {
                    return false;
                }
                // Each later piece is searched in the remainder, which enforces piece order.
                text = text.substring(findRuleIndex + piece.length());
            }
        }
        return true;
    }

    /**
     * Reads the same preference as loadRules, defaulting to true.
     */
    public static boolean isAdBlockEnabled() {
        return UiPrefs.getBoolean("web_is_ad_block_enable", true);
    }

    /**
     * "||" is tested first because it also starts with "|".
     */
    static String getRulePrefix(String rule) {
        if (TextUtils.isEmpty(rule)) {
            return null;
        }
        if (rule.startsWith("||")) {
            return "||";
        }
        if (rule.startsWith("|")) {
            return "|";
        }
        return null;
    }

    /**
     * Only a trailing "|" counts; findAnchorKey uses it just to cut one character.
     */
    static String getRuleSuffix(String rule) {
        if (TextUtils.isEmpty(rule)) {
            return null;
        }
        if (rule.endsWith("|")) {
            return "|";
        }
        return null;
    }

    /**
     * Picks the bucket key for a rule. Prefix, suffix and anything from a "$" after the first
     * character are cut, and a rule left shorter than 8 characters gives null. Otherwise the first
     * 8-character window without a wildcard whose bucket does not yet exist wins; failing that,
     * the window with the smallest bucket wins. For "||ads.example.com^" the text becomes
     * "ads.example.com^", and "ads.exam" is returned if unused.
     */
    static String findAnchorKey(String rule, ArrayMap<String, List<FilterRule>> arrayMap, String prefix, String suffix) {
        if (arrayMap == null || TextUtils.isEmpty(rule)) {
            return null;
        }
        if (!TextUtils.isEmpty(prefix)) {
            rule = rule.substring(prefix.length());
        }
        if (!TextUtils.isEmpty(suffix)) {
            rule = rule.substring(0, rule.length() - 1);
        }
        if (rule.startsWith("http://")) {
            rule = rule.substring(8);
        } else if (rule.startsWith("https://")) {
            rule = rule.substring(9);
        }
        int indexOf = rule.indexOf("$");
        if (indexOf > 0) {
            rule = rule.substring(0, indexOf);
        }
        int length = rule.length();
        if (length < 8) {
            return null;
        }
        int i = 0;
        String bestKey = null;
        List bestBucket = null;
        // Pick an 8-character key without wildcards, preferring unused or less crowded keys
        while (i <= length - 8) {
            String substring = rule.substring(i, i + 8);
            int wildcardIndex = substring.indexOf("*");
            if (wildcardIndex < 0) {
                wildcardIndex = substring.indexOf("^");
            }
            // Every window starting at or before the "*" (or the "^" when there is no "*") would
            // still cover it, so i jumps just past it; a window like "ab*cdefg" moves i forward by
            // 3.
            if (wildcardIndex >= 0) {
                i += wildcardIndex + 1;
            } else {
                List bucket = (List) arrayMap.get(substring);
                if (bucket == null) {
                    return substring;
                }
                // A bucket must be strictly smaller to replace the current best, so ties keep the
                // earlier window.
                if (bestBucket != null && bucket.size() >= bestBucket.size()) {
                    i++;
                } else {
                    i++;
                    bestBucket = bucket;
                    bestKey = substring;
                }
            }
        }
        return bestKey;
    }

    /**
     * Files the parsed rule under the lowercased key, so lookups with lowercased URL windows in
     * isBlocked find it; parse also records any domain option in the shared parser.
     */
    private static void addRule(AdBlockManager adBlockManager, ArrayMap<String, List<FilterRule>> arrayMap, String anchorKey, String rule) {
        if (arrayMap != null && !TextUtils.isEmpty(anchorKey) && !TextUtils.isEmpty(rule)) {
            String key = anchorKey.toLowerCase();
            List<FilterRule> list = arrayMap.get(key);
            if (list == null) {
                List<FilterRule> arrayList = new ArrayList<>();
                arrayList.add(adBlockManager.ruleParser.parse(rule));
                arrayMap.put(key, arrayList);
                return;
            }
            list.add(adBlockManager.ruleParser.parse(rule));
        }
    }
}
