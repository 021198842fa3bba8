package com.utils;

import android.text.format.DateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers shared by the list adapters.
 */
public class ClassMethods {

    /**
     * Turns a stored time ("dd-MM-yyyy_HH:mm:ss a", as posts, comments, chats and notifications
     * save it) into a label relative to now, such as "5 minutes ago" or "Yesterday"; times a week
     * old or more show their date. Text that does not start with such a time, for example a label
     * made earlier, comes back unchanged.
     */
    public static String getTimeStamp(String storedTime) {
        // The AM/PM marker after the 24-hour time adds nothing, so parsing stops before it.
        Date date = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss").parse(storedTime, new ParsePosition(0));
        if (date == null) {
            return storedTime;
        }
        return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
