/*
 * Converts one filter line into a FilterRule. A leading "|" or "||" or a trailing "|" sets a type
 * byte, and the text before "$" becomes ruleText. Option words after "$" become a match-case flag,
 * a content-type byte and a party byte. A domain= value is not put on the rule but kept in
 * domainOptions keyed by the rule, where AdBlockManager.isBlocked reads it and splits it with
 * splitDomains. Every option test is a substring search over the whole option text.
 */
package unnamed;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.List;

public final class RuleParser {
    /**
     * Created on the first rule that has a domain option; entries are only added, keyed by rule
     * instance.
     */
    ArrayMap<FilterRule, String> domainOptions = null;

    public final FilterRule parse(String line) {
        if (TextUtils.isEmpty(line)) {
            return null;
        }
        FilterRule filterRule = new FilterRule();
        String rest;
        // "||" gives type 2, "|" gives type 1 and anything else gives 0, with the marker removed
        // from the text.
        if (line.startsWith("||")) {
            filterRule.setRuleType((byte) 2);
            rest = line.substring(2);
        } else if (line.startsWith("|")) {
            filterRule.setRuleType((byte) 1);
            rest = line.substring(1);
        } else {
            filterRule.setRuleType((byte) 0);
            rest = line;
        }
        int indexOf = rest.indexOf("$");
        // With no "$", or with one as the last character, the whole text is the pattern and no
        // options are read.
        if (indexOf < 0 || indexOf >= rest.length() - 1) {
            filterRule.ruleText = rest;
        } else {
            if (indexOf > 0) {
                filterRule.ruleText = rest.substring(0, indexOf);
            }
            rest = rest.substring(indexOf + 1);
            filterRule.setMatchCase(hasMatchCase(rest));
            filterRule.setContentType(typeMask(rest));
            filterRule.setPartyType(partyMask(rest));
            parseDomains(rest, filterRule);
        }
        String ruleText = filterRule.ruleText;
        // A trailing "|" is removed and sets type 3, replacing the type chosen above, so "|abc|"
        // ends as type 3.
        if (!TextUtils.isEmpty(ruleText) && ruleText.endsWith("|")) {
            rest = ruleText.substring(0, ruleText.length() - 1);
            filterRule.ruleText = rest;
            filterRule.setRuleType((byte) 3);
        }
        return filterRule;
    }

    // Later matching options take precedence over earlier ones
    private static byte typeMask(String options) {
        // For example, "script,~image" sets the code to 1, and then 4 is returned.
        int type = 0;
        if (hasScriptOption(options)) {
            type = 1;
        }
        if (hasNotScriptOption(options)) {
            type = 2;
        }
        if (hasStylesheetOption(options)) {
            type = 5;
        }
        if (hasNotStylesheetOption(options)) {
            type = 6;
        }
        if (hasImageOption(options)) {
            type = 3;
        }
        if (hasNotImageOption(options)) {
            return (byte) 4;
        }
        return (byte) type;
    }

    /**
     * First-party is tested first, and "~third-party" counts as first-party, so text naming both
     * sides returns 1.
     */
    private static byte partyMask(String options) {
        byte b = (byte) 0;
        if (isFirstPartyOption(options)) {
            return (byte) 1;
        }
        if (isThirdPartyOption(options)) {
            return (byte) 2;
        }
        return b;
    }

    private static boolean hasScriptOption(String options) {
        return options.contains("script") && !options.contains("~script");
    }

    private static boolean hasNotScriptOption(String options) {
        return options.contains("~script");
    }

    private static boolean hasImageOption(String options) {
        return options.contains("image") && !options.contains("~image");
    }

    private static boolean hasNotImageOption(String options) {
        return options.contains("~image");
    }

    private static boolean hasStylesheetOption(String options) {
        return options.contains("stylesheet") && !options.contains("~stylesheet");
    }

    private static boolean hasNotStylesheetOption(String options) {
        return options.contains("~stylesheet");
    }

    private static boolean isFirstPartyOption(String options) {
        return (options.contains("first-party") && !options.contains("~first-party")) || options.contains("~third-party");
    }

    private static boolean isThirdPartyOption(String options) {
        return (options.contains("third-party") && !options.contains("~third-party")) || options.contains("~first-party");
    }

    /**
     * Takes the text after the first "domain", then after its "=", up to the next ",";
     * "third-party,domain=a.com|~b.com,script" stores "a.com|~b.com". Nothing is stored when "="
     * is missing or is the last character.
     */
    private void parseDomains(String options, FilterRule filterRule) {
        if (!TextUtils.isEmpty(options)) {
            int indexOf = options.indexOf("domain");
            if (indexOf >= 0) {
                options = options.substring(indexOf);
                indexOf = options.indexOf("=");
                if (indexOf > 0 && indexOf < options.length() - 1) {
                    options = options.substring(indexOf + 1);
                    indexOf = options.indexOf(",");
                    if (indexOf > 0) {
                        options = options.substring(0, indexOf);
                    }
                    if (this.domainOptions == null) {
                        this.domainOptions = new ArrayMap<>();
                    }
                    this.domainOptions.put(filterRule, options);
                }
            }
        }
    }

    /**
     * Splits on "|"; entries starting with "~" go to excluded without it and the rest go to
     * included, so "a.com|~b.com" yields included "a.com" and excluded "b.com". Empty input adds
     * nothing.
     */
    public static void splitDomains(String domains, List<String> included, List<String> excluded) {
        if (!TextUtils.isEmpty(domains)) {
            String[] split = domains.split("\\|");
            for (int i = 0; i < split.length; i++) {
                if (split[i].startsWith("~")) {
                    excluded.add(split[i].substring(1));
                } else {
                    included.add(split[i]);
                }
            }
        }
    }

    private static boolean hasMatchCase(String options) {
        return options.contains("match-case") && !options.contains("~match-case");
    }
}
