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
 * the events the app writes, by id.
 */
public class FakeCalendar extends ContentProvider {

    public final Map<Long, ContentValues> events = new LinkedHashMap<>();

    public static FakeCalendar install() {
        return Robolectric.buildContentProvider(FakeCalendar.class).create(CalendarContract.AUTHORITY).get();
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
        calendar[0] = 1L;
        cursor.addRow(calendar);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = values.getAsLong(CalendarContract.Events._ID);
        events.put(id, new ContentValues(values));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues event = events.get(ContentUris.parseId(uri));
        if (event == null) {
            return 0;
        }
        event.putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return events.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
