package unnamed;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.List;

/**
 * Turns one filter line into a FilterRule. Domain options are kept in a side map keyed by the rule
 * object.
 */
public final class RuleParser {
    ArrayMap<FilterRule, String> domainOptions = null;

    public final FilterRule parse(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        FilterRule filterRule = new FilterRule();
        String str2;
        if (str.startsWith("||")) {
            // Rule types: 2 is "||" domain-anchored, 1 is "|" begin-anchored, 0 is unanchored, and
            // 3 is end-anchored. An end anchor overrides the other types.
            filterRule.setRuleType((byte) 2);
            str2 = str.substring(2);
        } else if (str.startsWith("|")) {
            filterRule.setRuleType((byte) 1);
            str2 = str.substring(1);
        } else {
            filterRule.setRuleType((byte) 0);
            str2 = str;
        }
        int indexOf = str2.indexOf("$");
        if (indexOf < 0 || indexOf >= str2.length() - 1) {
            filterRule.ruleText = str2;
        } else {
            // When "$" is the first character, ruleText is not set and the rule has options only.
            if (indexOf > 0) {
                filterRule.ruleText = str2.substring(0, indexOf);
            }
            str2 = str2.substring(indexOf + 1);
            filterRule.setMatchCase(hasMatchCase(str2));
            filterRule.setContentType(typeMask(str2));
            filterRule.setPartyType(partyMask(str2));
            parseDomains(str2, filterRule);
        }
        String str3 = filterRule.ruleText;
        if (!TextUtils.isEmpty(str3) && str3.endsWith("|")) {
            str2 = str3.substring(0, str3.length() - 1);
            filterRule.ruleText = str2;
            filterRule.setRuleType((byte) 3);
        }
        return filterRule;
    }

    // Later matching options take precedence over earlier ones
    private static byte typeMask(String str) {
        int i = 0;
        if (hasScriptOption(str)) {
            i = 1;
        }
        if (hasNotScriptOption(str)) {
            i = 2;
        }
        if (hasStylesheetOption(str)) {
            i = 5;
        }
        if (hasNotStylesheetOption(str)) {
            i = 6;
        }
        if (hasImageOption(str)) {
            i = 3;
        }
        if (hasNotImageOption(str)) {
            return (byte) 4;
        }
        return (byte) i;
    }

    /**
     * First-party wins when both party options are present.
     */
    private static byte partyMask(String str) {
        byte b = (byte) 0;
        if (isFirstPartyOption(str)) {
            return (byte) 1;
        }
        if (isThirdPartyOption(str)) {
            return (byte) 2;
        }
        return b;
    }

    /**
     * These are substring tests, so "script" also matches inside longer option names such as
     * "~script".
     */
    private static boolean hasScriptOption(String str) {
        return str.contains("script") && !str.contains("~script");
    }

    private static boolean hasNotScriptOption(String str) {
        return str.contains("~script");
    }

    private static boolean hasImageOption(String str) {
        return str.contains("image") && !str.contains("~image");
    }

    private static boolean hasNotImageOption(String str) {
        return str.contains("~image");
    }

    private static boolean hasStylesheetOption(String str) {
        return str.contains("stylesheet") && !str.contains("~stylesheet");
    }

    private static boolean hasNotStylesheetOption(String str) {
        return str.contains("~stylesheet");
    }

    private static boolean isFirstPartyOption(String str) {
        return (str.contains("first-party") && !str.contains("~first-party")) || str.contains("~third-party");
    }

    private static boolean isThirdPartyOption(String str) {
        return (str.contains("third-party") && !str.contains("~third-party")) || str.contains("~first-party");
    }

    /**
     * Keeps only the first domain list, up to the next ",". For "third-party,domain=a.com|~b.com"
     * it stores "a.com|~b.com".
     */
    private void parseDomains(String str, FilterRule filterRule) {
        if (!TextUtils.isEmpty(str)) {
            int indexOf = str.indexOf("domain");
            if (indexOf >= 0) {
                str = str.substring(indexOf);
                indexOf = str.indexOf("=");
                if (indexOf > 0 && indexOf < str.length() - 1) {
                    str = str.substring(indexOf + 1);
                    indexOf = str.indexOf(",");
                    if (indexOf > 0) {
                        str = str.substring(0, indexOf);
                    }
                    if (this.domainOptions == null) {
                        this.domainOptions = new ArrayMap<>();
                    }
                    this.domainOptions.put(filterRule, str);
                }
            }
        }
    }

    /**
     * Splits on "|": entries starting with "~" go to the second list without the "~", and all
     * others go to the first list.
     */
    public static void splitDomains(String str, List<String> list, List<String> list2) {
        if (!TextUtils.isEmpty(str)) {
            String[] split = str.split("\\|");
            for (int i = 0; i < split.length; i++) {
                if (split[i].startsWith("~")) {
                    list2.add(split[i].substring(1));
                } else {
                    list.add(split[i]);
                }
            }
        }
    }

    private static boolean hasMatchCase(String str) {
        return str.contains("match-case") && !str.contains("~match-case");
    }
}
