/*
 * Formats a duration in milliseconds as a clock string, rounding any partial second up.
 */
package unnamed;

/*
  应用显示的时间 (返回string)
 */

public final class TimeFormatter {

  /*duration：时长，毫秒*/
  public static String formatDuration(final int duration) {
    long seconds = (long) Math.ceil(duration * 1.0f / 1000.0f);

    StringBuilder result = new StringBuilder();
    int sec = (int) (seconds % 60);
    long minutes = seconds / 60L;
    int min = (int) (minutes % 60L);
    long hr = minutes / 60L;

    result.append(String.format(":%02d", sec));
    // Minutes are zero-padded only when nonzero: 65000 gives 01:05, 5000 gives 0:05, and 3600000
    // gives 1:00:00.
    if (min != 0) {
      result.insert(0, String.format("%02d", min));
    } else {
      if (minutes > 59) {
        result.insert(0, "00");
      } else {
        result.insert(0, "0");
      }
    }
    if (hr != 0) {
      result.insert(0, "" + hr + ":");
    }
    return result.toString();
  }
}
