/*
 * Checks and requests calendar permissions and inserts events through the CalendarContract content
 * provider, whose calls need READ_CALENDAR and WRITE_CALENDAR. MakeNewCalendarEntry first resolves
 * a calendar id with findCalendarId and then inserts the event row. When an alarm is wanted, it
 * also inserts a reminder row tied to the new event's id, which it reads from the returned URI.
 */
package com.zalnoro.helper.calenderevent;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalnoro.helper.PrintLog;

import java.util.TimeZone;

/**
 * Writes events, with an optional reminder, into the phone's calendar.
 */
public class CalendarHelper {

    /**
     * Request code passed to requestPermissions; the activity's permission result callback
     * receives it and can use it to recognise this request.
     */
    private static final int CALENDAR_PERMISSION_REQUEST_CODE = 1010;

    /**
     * True only when both permissions are granted; one granted alone counts as missing.
     */
    public static boolean haveCalendarReadWritePermissions(Activity caller) {
        return ContextCompat.checkSelfPermission(caller, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(caller, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both permissions in one system prompt. The answer arrives later in the caller's
     * result callback, so the permissions have to be checked again before inserting.
     */
    public static void requestCalendarReadWritePermission(Activity caller) {
        ActivityCompat.requestPermissions(caller, new String[]{Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR}, CALENDAR_PERMISSION_REQUEST_CODE);
    }

    /**
     * Inserts the event into the calendar with the given id, or into the first calendar of the
     * phone when there is no such calendar; with hasAlarm it adds an alert reminderMinutes
     * before the start.
     */
    public static void MakeNewCalendarEntry(Activity caller, String title, String description, String location,
                                            long startTime, long endTime, boolean allDay, boolean hasAlarm,
                                            int calendarId, int reminderMinutes) {
        ContentResolver resolver = caller.getContentResolver();
        // A negative value means no calendar was found at all, so nothing is inserted.
        long calendar = findCalendarId(caller, calendarId);
        if (calendar < 0) {
            PrintLog.e("CalendarHelper", "no calendar on this phone");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendar);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        values.put(CalendarContract.Events.EVENT_LOCATION, location);
        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.DTEND, endTime);
        values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
        values.put(CalendarContract.Events.HAS_ALARM, hasAlarm ? 1 : 0);
        // The event zone is the device's default zone id, e.g. a device set to Berlin time stores
        // "Europe/Berlin".
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // insert returns the URI of the new row, or null when the provider did not add it; in that
        // case the reminder step is skipped too.
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        if (eventUri == null) {
            PrintLog.e("CalendarHelper", "event not added");
            return;
        }
        if (hasAlarm) {
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            reminder.put(CalendarContract.Reminders.MINUTES, reminderMinutes);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        }
    }

    /**
     * Returns wantedId if a calendar with that id exists, otherwise the lowest calendar id on the
     * device, otherwise -1. The two queries run in order, and each closes its cursor in a finally
     * block, even after an early return.
     */
    private static long findCalendarId(Context context, int wantedId) {
        String[] projection = {CalendarContract.Calendars._ID};
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection,
                CalendarContract.Calendars._ID + " = ?", new String[]{String.valueOf(wantedId)}, null);
        try {
            // moveToFirst is false on an empty result, so an unknown id falls through to the
            // second query.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Sorting by id ascending makes the fallback the calendar with the smallest id, e.g. ids 3
        // and 7 give 3.
        cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection,
                null, null, CalendarContract.Calendars._ID + " ASC");
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when both queries return no row or a null cursor.
        return -1;
    }
}
