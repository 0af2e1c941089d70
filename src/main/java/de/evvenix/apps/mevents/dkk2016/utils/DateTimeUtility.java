package de.evvenix.apps.mevents.dkk2016.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses dates in the conference time zone, so every device shows the same
 * wall-clock times.
 */
public class DateTimeUtility {

    private static final String FULL_DATE_FORMAT = "EEEE, dd. MMMM yyyy";

    private static SimpleDateFormat createFormat(String pattern, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(Constant.CONFERENCE_TIME_ZONE);
        return format;
    }

    /**
     * The day of the date as "dd.MM.yyyy"; {@link #parseDate(String)} reads it back as the start
     * of that day.
     */
    public static String formatDate(Date date) {
        return createFormat(Constant.DATE_FORMAT, Locale.US).format(date);
    }

    public static Date parseDate(String text) throws ParseException {
        return createFormat(Constant.DATE_FORMAT, Locale.US).parse(text);
    }

    /**
     * For example "Donnerstag, 17. Dezember 2026" for a German locale.
     */
    public static String formatFullDate(Date date, Locale locale) {
        return createFormat(FULL_DATE_FORMAT, locale).format(date);
    }

    /**
     * The time of day as "HH:mm".
     */
    public static String formatTime(Date date) {
        return createFormat(Constant.TIME_FORMAT, Locale.US).format(date);
    }

    /**
     * The time span as "HH:mm - HH:mm".
     */
    public static String PrintStartTime(Date start, Date end) {
        return formatTime(start) + " - " + formatTime(end);
    }
}
