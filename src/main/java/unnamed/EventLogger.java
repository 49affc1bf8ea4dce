/*
 * Passes the four strings straight on, but StatsReporter2 takes flag before type, so the last two
 * swap places.
 */
package unnamed;

/**
 * Logs a named event with where it came from, its type and a flag, through StatsReporter2.
 */
public final class EventLogger {

    public static void logEvent(String name, String fromSource, String type, String flag) {
        StatsReporter2.logNameSourceFlagType(name, fromSource, flag, type);
    }
}
