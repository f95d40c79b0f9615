/*
 * Static date helpers that format durations and dates as text, parse loosely written date strings
 * into a Calendar, and choose between device time and a server time string. getCurrentCalendar
 * runs ActivityStack.serverTimeStr through parseCalendar and keeps the device clock only when both
 * fall on the same day of the same year.
 */
package cc.ralnedor.gcw.utils.date;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cc.ralnedor.gcw.core.ActivityStack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date 时间操作类
 */

public class DateUtils2 {

    /**
     * 时间格式化 00:00 or 00:00:00
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDuration(long duration) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(duration);
        // 60 minutes or more switches to hours, e.g. 3,540,000 ms is 59 min and gives "mm:ss", while
        // 3,660,000 ms is 61 min and gives "HH:mm:ss". Exactly 60 min (60 = 60) also uses
        // "HH:mm:ss".
        SimpleDateFormat simpleDateFormat = (duration / (60000) >= 60) ? new SimpleDateFormat("HH:mm:ss")
                : new SimpleDateFormat("mm:ss");
        // 减去时区偏移，使时长按 0 点起算
        duration -= TimeZone.getDefault().getRawOffset();
        // The formatter works in the default zone, so subtracting the raw offset prints the time
        // since midnight, e.g. 90,000 ms as 01:30; HH wraps at 24 hours.
        return simpleDateFormat.format(duration);
    }

    /**
     * 将字符串格式化为时间
     *
     */
    public static Calendar parseCalendar(final String input) {
        if (input == null || input == "") {
            return null;
        }
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setLenient(true);
        final ArrayList<String> out = new ArrayList<String>();
        // Takes runs of up to four digits and ignores separators; a string shaped like yyyy-MM-dd
        // HH:mm:ss yields six groups.
        final Matcher m = Pattern.compile("\\d{1,4}").matcher(input);
        while (m.find()) {
            out.add(m.group());
        }
        // Three groups set that date at midnight, six or seven set the date and time to the second
        // (a seventh is ignored), and any other count returns the current time; months get 1
        // subtracted because Calendar counts them from 0.
        if (out.size() == 3) {
            mCalendar.set(Integer.parseInt(out.get(0)), Integer.parseInt(out.get(1)) - 1,
                    Integer.parseInt(out.get(2)), 0, 0, 0);
        } else if (out.size() == 6 || out.size() == 7) {
            mCalendar.set(Integer.parseInt(out.get(0)), Integer.parseInt(out.get(1)) - 1,
                    Integer.parseInt(out.get(2)), Integer.parseInt(out.get(3)), Integer.parseInt(out.get(4)),
                    Integer.parseInt(out.get(5)));
        }
        return mCalendar;
    }

    public static String formatDate(final Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 同一天返回当前时间，否则返回记录的日期
     */
    public static Calendar getCurrentCalendar() {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(ActivityStack.serverTimeStr)) {
            Calendar tCalendar = parseCalendar(ActivityStack.serverTimeStr);
            int currentYear = calendar.get(Calendar.YEAR);
            int lastYear = tCalendar.get(Calendar.YEAR);

            int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
            int lastDay = tCalendar.get(Calendar.DAY_OF_YEAR);
            if (!(currentYear == lastYear && Math.abs(currentDay - lastDay) < 1)) {
                calendar = tCalendar;
            }
        }
        return calendar;
    }

}
