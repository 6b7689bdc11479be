package com.telvevik.util;

import android.text.TextUtils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * A utilities class to help with date management
 */
public class DateUtils {

    /**
     * @return the current datetime, in milliseconds
     */
    public static long nowMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Converts a date into milliseconds starting January 1, 1970 GMT.
     *
     * @param year  the year
     * @param month the month, with valid values being the range 1-12
     * @param day   the day of the month, with valid values being the range
     *              1-31
     * @return the local midnight of that date, measured in milliseconds since
     * January 1, 1970, 00:00:00 GMT
     */
    public static long dateToMillis(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes every field, including the time of day and milliseconds left by
        // getInstance, so only the date set below counts.
        cal.clear();
        // Calendar months are 0-based, hence month - 1. The calendar is lenient by default, so an
        // out-of-range day rolls over: month 2, day 30 lands in month 3.
        cal.set(year, month - 1, day);

        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        // HOUR is the 12-hour field. With AM_PM 0 it means hour 0 of the day, i.e. local midnight.
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.AM_PM, 0);

        return cal.getTimeInMillis();
    }

    /**
     * Converts date into milliseconds in the same day in the current year.
     *
     * @param date the date
     * @return timestamp in current year
     */
    public static long dateInCurrentYear(long date) {
        return dateInYear(date, Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Converts date into milliseconds in the same day in selected year.
     *
     * @param date the date
     * @param year the year
     * @return timestamp in the selected year
     */
    public static long dateInYear(long date, int year) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);

        // Day and month are read in the default time zone. A 29th of month 2 moved into a non-leap
        // year rolls to the 1st of month 3.
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        return DateUtils.dateToMillis(year, month, day);
    }

    /**
     * Converts date into milliseconds in the next day.
     *
     * @param date the date
     * @return timestamp in next day
     */
    public static long dayAfterMillis(Long date) {
        // date is unboxed, so null throws NullPointerException.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);

        // add carries across month and year ends: the last day of month 12 becomes day 1 of month
        // 1 in the next year. dateToMillis then drops the time of day.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        return DateUtils.dateToMillis(year, month, day);
    }

    /**
     * Parses a timestamp string and converts it to UTC midnight of its local date.
     *
     * @param date the time in milliseconds, as a string
     * @return the UTC midnight in milliseconds, or 0 for an empty string
     */
    public static long parseDateMillis(String date) {
        // null and "" both give 0. Other non-numeric text throws NumberFormatException.
        return !TextUtils.isEmpty(date) ? DateUtils.localToUtcMidnight(Long
                .valueOf(date)) : 0;
    }

    /**
     * Formats milliseconds with the pattern of the given format.
     *
     * @param date the time, measured in milliseconds since January 1, 1970,
     *             00:00:00 GMT
     * @param format the desired date format
     * @return the date in format defined by the parameter format
     */
    public static String formatDateMillis(long date, Format format) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);

        // Build a new formatter from the pattern of the given format
        String pattern = ((SimpleDateFormat) format).toPattern();

        // Only the pattern is kept, so the new formatter uses the default locale and time zone,
        // not those of the given format. A format that is not a SimpleDateFormat throws
        // ClassCastException on the cast above.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(cal.getTime());
    }

    /**
     * Formats milliseconds for display, with " / " as separator.
     *
     * @param date the time, measured in milliseconds since January 1, 1970,
     *             00:00:00 GMT
     * @param format the desired date format
     * @param withYear whether to format the full date; otherwise only day and month
     * @return the date in format defined by the parameter format
     */
    public static String formatDisplayDate(long date, Format format, boolean withYear) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);

        // Build a new formatter from the pattern of the given format
        String pattern = ((SimpleDateFormat) format).toPattern();

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Without the year, only day and month are shown, zero-padded to two digits. Month comes first
        // only when the pattern is exactly "MM/dd/yyyy". Example: day 5 of month 3 gives "03 / 05"
        // for that pattern and "05 / 03" for any other.
        if (!withYear) {
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH) + 1;

            String strDay = (day < 10) ? "0" + day : String.valueOf(day);
            String strMonth = (month < 10) ? "0" + month : String.valueOf(month);

            if (pattern.equals("MM/dd/yyyy")) {
                return strMonth + " / " + strDay;
            } else {
                return strDay + " / " + strMonth;
            }
        } else {
            String date_string = sdf.format(cal.getTime());
            // Both '/' and '.' become " / ", so "05.03" and "05/03" both display as "05 / 03".
            date_string = date_string.replace("/", " / ");
            date_string = date_string.replace(".", " / ");
            return date_string;
        }
    }

    /**
     * Formats the same timestamp with two formats, joined by " - ".
     *
     * @param date      the time, measured in milliseconds since January 1, 1970,
     *                   00:00:00 GMT
     * @param timeFormat     time format
     * @param dateFormat     date format
     * @return the date in format provided, or an empty string for an empty input
     */
    public static String formatTimeAndDate(String date,
                                         Format timeFormat,
                                         Format dateFormat
    ) {

        String value;
        // null throws NullPointerException here, "" gives "", and non-numeric text throws
        // NumberFormatException.
        if (!date.equals("")) {
            // The same timestamp is formatted twice: plainly with the time pattern, then with
            // bars using the date pattern.
            value = DateUtils.formatDateMillis(
                    Long.valueOf(date),
                    timeFormat) + " - ";

            value += DateUtils.formatDisplayDate(
                    Long.valueOf(date),
                    dateFormat, true);
        } else {
            value = "";
        }
        return value;
    }

    /**
     * @return today's date (day and month) plus the current year
     */
    public static long todayMillis() {
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_MONTH);
        int month = today.get(Calendar.MONTH) + 1;
        int year = today.get(Calendar.YEAR);
        return DateUtils.dateToMillis(year, month, day);
    }

    /**
     * Gets a reference date based on a specific date in years past.
     *
     * @param date the date to tear from in milliseconds past January 1, 1970
     * @return year 1972 with the month and day corresponding to that of the provided
     * date
     */
    public static long referenceDateFor(long date) {
        Calendar reference = Calendar.getInstance();
        reference.setTimeInMillis(date);

        int day = reference.get(Calendar.DAY_OF_MONTH);
        int month = reference.get(Calendar.MONTH) + 1;
        // 1972 is a leap year, so a 29th of month 2 keeps its day instead of rolling into month 3.
        return DateUtils.dateToMillis(1972, month, day);
    }

    /**
     * Parses a timestamp string and converts it to local midnight of its UTC date.
     *
     * @param date the time in milliseconds, as a string
     * @return the local midnight in milliseconds, or 0 for an empty string
     */
    public static long parseUtcDateMillis(String date) {
        // null and "" both give 0. Other non-numeric text throws NumberFormatException.
        return !TextUtils.isEmpty(date) ? DateUtils.utcToLocalMidnight(Long
                .valueOf(date)) : 0;
    }

    /**
     * @param date in milliseconds
     * @return year for the date
     */
    public static int getYear(long date) {
        Calendar dateSelected = Calendar.getInstance();
        dateSelected.setTimeInMillis(date);
        return dateSelected.get(Calendar.YEAR);
    }

    /**
     * @return the date representing tomorrow
     */
    public static long tomorrowMillis() {
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DAY_OF_MONTH, 1);
        int day = today.get(Calendar.DAY_OF_MONTH);
        int month = today.get(Calendar.MONTH) + 1;
        int year = today.get(Calendar.YEAR);
        return DateUtils.dateToMillis(year, month, day);
    }

    /**
     * @return a reference date, using today's date and month, plus an
     * arbitrary year
     */
    public static long referenceDateMillis() {
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_MONTH);
        int month = today.get(Calendar.MONTH) + 1;
        return DateUtils.dateToMillis(1972, month, day);
    }

    /**
     * Converts a local time to a GMT time.
     *
     * @param localMillis the local date and time in millis
     * @return the GMT time, in millis
     */
    public static long localToUtcMidnight(long localMillis) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(localMillis);

        // The local date is read before the zone switch; read afterwards, it would be the UTC
        // date. Example: 01:00 local in UTC+2 falls on the previous day in UTC, and the local day
        // is the one kept.
        int day = from.get(Calendar.DAY_OF_MONTH);
        int month = from.get(Calendar.MONTH);
        int year = from.get(Calendar.YEAR);

        // Set the timezone to be UTC
        from.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Fields set after the zone change are interpreted in UTC, so the result is midnight UTC
        // of the local date.
        from.set(Calendar.YEAR, year);
        from.set(Calendar.MONTH, month);
        from.set(Calendar.DATE, day);

        from.set(Calendar.MILLISECOND, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.HOUR, 0);
        from.set(Calendar.AM_PM, 0);
        return from.getTimeInMillis();
    }

    /**
     * Converts a GMT time to local time.
     *
     * @param utcMillis the GMT date
     * @return the local date and time, in millis
     */
    public static long utcToLocalMidnight(long utcMillis) {
        Calendar from = Calendar.getInstance();
        // Captured before any change so it can be restored below.
        TimeZone currentTz = from.getTimeZone();

        from.setTimeInMillis(utcMillis);
        // The fields are recomputed in UTC on the next get, so day, month and year below are the
        // UTC date.
        from.setTimeZone(TimeZone.getTimeZone("UTC"));

        int day = from.get(Calendar.DAY_OF_MONTH);
        int month = from.get(Calendar.MONTH);
        int year = from.get(Calendar.YEAR);

        // Set the timezone back
        from.setTimeZone(currentTz);
        // These fields are interpreted in the default zone again, giving local midnight of the UTC
        // date.
        from.set(Calendar.YEAR, year);
        from.set(Calendar.MONTH, month);
        from.set(Calendar.DATE, day);

        from.set(Calendar.MILLISECOND, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.HOUR, 0);
        from.set(Calendar.AM_PM, 0);
        return from.getTimeInMillis();
    }

    /**
     * Calculates remaining days until the next occurrence of this date. If
     * this date is today, the remaining days will be 0. If this date was
     * yesterday, the remaining days will be 365 or whatever is left in the
     * year.
     *
     * @param birthdayMillis the date, in millis
     * @return the number of days until the next occurrence of this date
     */
    public static long daysUntilNextOccurrence(long birthdayMillis) {
        Calendar birthday = Calendar.getInstance();
        // The current year is read before setTimeInMillis overwrites the fields. Swapping these
        // two lines would keep the birthday's own year.
        int year = birthday.get(Calendar.YEAR);
        birthday.setTimeInMillis(birthdayMillis);
        // A 29th of month 2 in a non-leap current year rolls to the 1st of month 3.
        birthday.set(Calendar.YEAR, year);
        birthday.set(Calendar.MILLISECOND, 0);
        birthday.set(Calendar.SECOND, 0);
        birthday.set(Calendar.MINUTE, 0);
        birthday.set(Calendar.HOUR, 0);
        birthday.set(Calendar.AM_PM, 0);
        long birthdayThisYearInMillis = birthday.getTimeInMillis();

        long nowInMillis = DateUtils.todayMillis();
        // Both values are local midnights, and the comparison is strict, so a date equal to today
        // gives 0.
        if (nowInMillis > birthdayThisYearInMillis) {
            // Rolling forward to the next year
            birthday.add(Calendar.YEAR, 1);
            birthdayThisYearInMillis = birthday.getTimeInMillis();
        }
        // 86400000 milliseconds per day
        return Math.round((birthdayThisYearInMillis - nowInMillis) / 86400000.0);
    }

    /**
     * @param birthdayInMillis the birthday in millis
     * @return the age in years
     */
    public static int getAgeInYears(long birthdayInMillis) {
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(birthdayInMillis);
        int bYear = birthday.get(Calendar.YEAR);
        int bMonth = birthday.get(Calendar.MONTH);
        int bDay = birthday.get(Calendar.DAY_OF_MONTH);

        Calendar today = Calendar.getInstance();
        // Only today's date at local midnight is used, so the time of day never affects the
        // result.
        today.setTimeInMillis(DateUtils.todayMillis());
        int tYear = today.get(Calendar.YEAR);
        int tMonth = today.get(Calendar.MONTH);
        int tDay = today.get(Calendar.DAY_OF_MONTH);

        int age = tYear - bYear;
        // Subtract one when the birthday has not yet come this year. Example: born month 6 day 15,
        // with today month 6 day 14, gives one less than the year difference. A future birthday
        // gives a negative age.
        if (tMonth < bMonth) {
            age -= 1;
        } else if (tMonth == bMonth && tDay < bDay) {
            age -= 1;
        }
        return age;
    }


    /**
     * Left-pads the number with zeros to at least sixteen digits, keeping a leading minus sign.
     * @param time the time in millis
     * @return  the padded time string
     */
    public static String padToSixteenDigits(long time) {
        // Padding continues while the length is at most 15, so the output has at least 16 digits:
        // 42 gives "0000000000000042" and -42 gives "-0000000000000042". Longer numbers pass
        // through unpadded. For non-negative values, equal width makes string order match numeric
        // order.
        String returnString = String.valueOf(time);
        if (time < 0) {
            returnString = String.valueOf(-1 * time);
            while (returnString.length() <= 15) {
                returnString = '0' + returnString;
            }
            returnString = '-' + returnString;
        } else {
            while (returnString.length() <= 15) {
                returnString = '0' + returnString;
            }
        }
        return returnString;
    }

}
