/*
 * Turns milliseconds into a clock string after rounding up to whole seconds: 30000 gives "0:30",
 * 61500 gives 62 seconds, shown as "01:02", and 3600000 gives "1:00:00".
 */
package unnamed;

public final class DurationFormatter {
    public static String format(long duration) {
        duration = (long) Math.ceil(duration * 1.0f / 1000);
        final StringBuilder buf = new StringBuilder();
        int seconds = (int) (duration % 60);
        final String colon = ":";
        buf.append(String.format(colon + "%02d", seconds));
        duration /= 60;
        int minutes = (int) (duration % 60);
        if (minutes != 0) {
            buf.insert(0, String.format("%02d", minutes));
        } else {
            // Zero minutes is written as "00" when there are hours, so "1:00:00" keeps two minute
            // digits, and as "0" otherwise.
            if (duration > 59) {
                buf.insert(0, "00");
            } else {
                buf.insert(0, "0");
            }
        }
        duration /= 60;
        if (duration != 0) {
            buf.insert(0, duration + colon);
        }

        return buf.toString();
    }
}
