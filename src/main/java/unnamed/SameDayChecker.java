/*
 * Compares two epoch millisecond times field by field and returns true only if every field in the
 * list matches; the list currently holds only the year. Both times go into static
 * GregorianCalendar objects in the default zone.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 判断两时间的指定字段是否相同（目前只比较年份）。
 */
public final class SameDayChecker {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private static Calendar firstCalendar = new GregorianCalendar();
    private static Calendar secondCalendar = new GregorianCalendar();

    public static boolean isSameYear(long first, long second){
        final int fields[] = {Calendar.YEAR};
        firstCalendar.setTimeInMillis(first);
        secondCalendar.setTimeInMillis(second);
        // Stops at the first field that differs; with an empty field list the result would be
        // true.
        for (int field : fields) {
            if (firstCalendar.get(field) != secondCalendar.get(field)){
                return false;
            }

        }
        return true;
    }
}
