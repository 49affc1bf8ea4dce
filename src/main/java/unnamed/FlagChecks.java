/*
 * Static bit and range tests. hasFlag needs every bit of a multi-bit flag: config 0b0110 with flag
 * 0b0010 gives true, but with 0b0011 gives false, and a flag of 0 is always true.
 */
package unnamed;

/**
 * Checks on the stat config value (see ManifestParser.getConfig).
 */
public final class FlagChecks {
    private FlagChecks() {
    }

    /** True when every bit of flag is set in config. */
    public static boolean hasFlag(int config, int flag) {
        return (config & flag) == flag;
    }

    /** True when value lies in from..to, both ends included. */
    public static boolean isInRange(int value, int from, int to) {
        return value >= from && value <= to;
    }
}
