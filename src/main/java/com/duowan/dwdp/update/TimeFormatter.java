/*
 * Turns epoch-millisecond timestamps into display strings using the default time zone and locale.
 * The relative formats compare the timestamp's calendar date with today and then with yesterday.
 * Otherwise they fall back to a month-day date, adding the year only outside the current year. The
 * patterns are shared static formatters, and some results are wrapped in app string resources.
 */
package com.duowan.dwdp.update;

import com.duowan.dwdp.MyApplication;
import com.duowan.dwdp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {

    /**
     * Shared formatters: the dotted variants use '.' separators, and the others use Chinese year,
     * month and day markers.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private static final SimpleDateFormat monthDayTime = new SimpleDateFormat("MM月dd日 HH:mm");

    private static final SimpleDateFormat yearMonthDayTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    private static final SimpleDateFormat dotMonthDayTime = new SimpleDateFormat("MM.dd HH:mm");

    private static final SimpleDateFormat dotYearMonthDayTime = new SimpleDateFormat("yyyy.MM.dd HH:mm");

    private static final SimpleDateFormat monthDay = new SimpleDateFormat("MM月dd日");

    private static final SimpleDateFormat yearMonthDay = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * Checks today first, then yesterday, matching on year, month and day-of-month, so a time at
     * any hour of those dates matches. Otherwise a date in the current year shows month and day
     * only. Every result is placed into the upload_time_format resource.
     */
    public static String formatRelativeTime(long createTime) {
        Calendar nowCalendar = Calendar.getInstance();
        int currentYear = nowCalendar.get(Calendar.YEAR);
        int currentMonth = nowCalendar.get(Calendar.MONTH);
        int currentDay = nowCalendar.get(Calendar.DATE);
        Calendar yesterdayCalendar = Calendar.getInstance();
        // Subtracting a day through Calendar rolls the month and year over, so on the first day of
        // a year, yesterday falls in the previous year.
        yesterdayCalendar.add(Calendar.DATE, -1);
        int yesterdayYear = yesterdayCalendar.get(Calendar.YEAR);
        int yesterdayMonth = yesterdayCalendar.get(Calendar.MONTH);
        int yesterdayDay = yesterdayCalendar.get(Calendar.DATE);
        Calendar calendarCreate = Calendar.getInstance();
        calendarCreate.setTimeInMillis(createTime);
        int createYear = calendarCreate.get(Calendar.YEAR);
        int createMonth = calendarCreate.get(Calendar.MONTH);
        int createDay = calendarCreate.get(Calendar.DATE);
        Date d = calendarCreate.getTime();
        if (createYear == currentYear && createMonth == currentMonth && createDay == currentDay) {//today
            return MyApplication.getInstance().getString(R.string.upload_time_format,
                    MyApplication.getInstance().getString(R.string.time_today));
        } else if (createYear == yesterdayYear && createMonth == yesterdayMonth && createDay == yesterdayDay) {//yesterday
            return MyApplication.getInstance().getString(R.string.upload_time_format,
                    MyApplication.getInstance().getString(R.string.time_yesterday));
        } else {
            if (createYear == currentYear) {
                return MyApplication.getInstance().getString(R.string.upload_time_format, monthDay.format(d));
            } else {
                return MyApplication.getInstance().getString(R.string.upload_time_format, yearMonthDay.format(d));
            }
        }
    }

    /**
     * Compares year, month and day fields in the default zone, so 23:59 and 00:01 of the next day
     * count as different days although they are two minutes apart.
     */
    public static boolean isSameDay(long s1, long s2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(s1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(s2);
        boolean equalsY = c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
        boolean equalsM = c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
        boolean equalsD = c1.get(Calendar.DATE) == c2.get(Calendar.DATE);
        return equalsD && equalsM && equalsY;
    }

    /**
     * A timestamp in the current year gives month, day, hour and minute; any other year puts the
     * four-digit year in front.
     */
    public static String formatDateTime(long s) {
        Calendar nowCalendar = Calendar.getInstance();
        int currentYear = nowCalendar.get(Calendar.YEAR);
        Calendar calendarCreate = Calendar.getInstance();
        calendarCreate.setTimeInMillis(s);
        int createYear = calendarCreate.get(Calendar.YEAR);
        Date d = calendarCreate.getTime();
        if (createYear == currentYear) {
            return monthDayTime.format(d);
        } else {
            return yearMonthDayTime.format(d);
        }
    }

    /**
     * Makes the same today, yesterday and this-year choice as formatRelativeTime, but does not
     * wrap the result in a resource and adds the weekday at the end.
     */
    public static String formatWithWeekday(long s) {
        Calendar nowCalendar = Calendar.getInstance();
        int currentYear = nowCalendar.get(Calendar.YEAR);
        int currentMonth = nowCalendar.get(Calendar.MONTH);
        int currentDay = nowCalendar.get(Calendar.DATE);
        Calendar yesterdayCalendar = Calendar.getInstance();
        yesterdayCalendar.add(Calendar.DATE, -1);
        int yesterdayYear = yesterdayCalendar.get(Calendar.YEAR);
        int yesterdayMonth = yesterdayCalendar.get(Calendar.MONTH);
        int yesterdayDay = yesterdayCalendar.get(Calendar.DATE);
        Calendar calendarCreate = Calendar.getInstance();
        calendarCreate.setTimeInMillis(s);
        int createYear = calendarCreate.get(Calendar.YEAR);
        int createMonth = calendarCreate.get(Calendar.MONTH);
        int createDay = calendarCreate.get(Calendar.DATE);
        int dayOfWeek = calendarCreate.get(Calendar.DAY_OF_WEEK);
        Date d = calendarCreate.getTime();
        String weekDay = null;
        // Maps Calendar's weekday constants to the Chinese character placed after 星期; Sunday uses
        // 天.
        if (dayOfWeek == Calendar.SUNDAY) {
            weekDay = "天";
        } else if (dayOfWeek == Calendar.MONDAY) {
            weekDay = "一";
        } else if (dayOfWeek == Calendar.TUESDAY) {
            weekDay = "二";
        } else if (dayOfWeek == Calendar.WEDNESDAY) {
            weekDay = "三";
        } else if (dayOfWeek == Calendar.THURSDAY) {
            weekDay = "四";
        } else if (dayOfWeek == Calendar.FRIDAY) {
            weekDay = "五";
        } else if (dayOfWeek == Calendar.SATURDAY) {
            weekDay = "六";
        }

        // For today and yesterday the month-day date follows the label, while formatRelativeTime
        // shows the label alone.
        if (createYear == currentYear && createMonth == currentMonth && createDay == currentDay) {//today
            return MyApplication.getInstance().getString(R.string.time_today) + " " + monthDay.format(d) + " 星期" + weekDay;
        } else if (createYear == yesterdayYear && createMonth == yesterdayMonth && createDay == yesterdayDay) {//yesterday
            return MyApplication.getInstance().getString(R.string.time_yesterday) + " " + monthDay.format(d) + " 星期" + weekDay;
        } else {
            if (createYear == currentYear) {
                return monthDay.format(d) + " 星期" + weekDay;
            } else {
                return yearMonthDay.format(d) + " 星期" + weekDay;
            }
        }
    }

    /**
     * Dotted form of formatDateTime: month.day hour:minute in the current year, with the year
     * added in front otherwise.
     */
    public static String formatDotDateTime(long s) {
        Calendar nowCalendar = Calendar.getInstance();
        int currentYear = nowCalendar.get(Calendar.YEAR);
        Calendar calendarCreate = Calendar.getInstance();
        calendarCreate.setTimeInMillis(s);
        int createYear = calendarCreate.get(Calendar.YEAR);
        Date d = calendarCreate.getTime();
        if (createYear == currentYear) {
            return dotMonthDayTime.format(d);
        } else {
            return dotYearMonthDayTime.format(d);
        }
    }


    /**
     * Gives 24-hour hour and minute only; the date is dropped.
     */
    public static String formatTime(long s) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(s);
        Date time = calendar.getTime();
        return timeFormat.format(time);
    }
}
