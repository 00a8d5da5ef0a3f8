/*
 * An in-memory calendar provider for tests. install registers it under the calendar authority, and
 * grant gives the app read and write permission for the calendar. query answers every uri with at
 * most one calendar row. insert stores a copy of each event under a row id. update and delete find
 * their event by the id in the uri when there is no selection, and otherwise by the UID in the
 * first selection argument.
 */
package com.dalroza.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's calendar for the tests, which Robolectric has not: one visible primary calendar, and
 * the events, by row id; the app's are found by their UID (the visit id).
 */
public class FakeCalendar extends ContentProvider {

    /**
     * Kept in insertion order, so event(uid) returns the earliest stored event that has that UID.
     */
    public final Map<Long, ContentValues> events = new LinkedHashMap<>();
    /** Set, the device shows no calendar. */
    public boolean noCalendar;

    public static FakeCalendar install() {
        return Robolectric.buildContentProvider(FakeCalendar.class).create(CalendarContract.AUTHORITY).get();
    }

    /** The event with this UID, or null. */
    public ContentValues event(String uid) {
        for (ContentValues event : events.values()) {
            if (uid.equals(event.getAsString(CalendarContract.Events.UID_2445))) {
                return event;
            }
        }
        return null;
    }

    public static void grant() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] calendar = new Object[projection.length];
        // The first projected column is always the calendar id 1, and the other columns stay null.
        // The projection must have at least one column.
        calendar[0] = 1L;
        if (!noCalendar) {
            cursor.addRow(calendar);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Long id = values.getAsLong(CalendarContract.Events._ID);
        if (id == null) {
            // A new id is one past the largest key: with ids 1 and 5 stored, the next is 6, and an
            // empty map gives 1.
            id = events.keySet().stream().max(Long::compare).orElse(0L) + 1;
        } else if (events.containsKey(id)) {
            // An explicit id that is already taken is refused with a null uri, and the stored
            // event is left unchanged.
            return null;
        }
        events.put(id, new ContentValues(values));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // When a selection is given, its text is ignored and selectionArgs[0] is taken as the UID.
        // A match is merged into the stored event in place.
        ContentValues event = selection == null ? events.get(ContentUris.parseId(uri)) : event(selectionArgs[0]);
        if (event == null) {
            return 0;
        }
        event.putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No stored value is null, so an event that is not found removes nothing and returns 0.
        return events.values().remove(selection == null ? events.get(ContentUris.parseId(uri)) : event(selectionArgs[0])) ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
