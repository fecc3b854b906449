package com.alsatro.tv;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.provider.BaseColumns;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's TV provider (authority android.media.tv, as TvContract names it), which Robolectric
 * lacks: the tables the TV home screen reads the app's channels and preview programs from, kept in
 * memory. Answers what a TV app asks of it: the channels (all, or one by id), inserting channels and
 * preview programs, deleting a preview program by id, and writing a channel's logo (its bytes, which
 * logo(id) gives). Register it with register() before the app runs.
 */
public class InMemoryTvProvider extends ContentProvider {
    private static final int CHANNELS = 1;
    private static final int CHANNEL = 2;
    private static final int PROGRAMS = 3;
    private static final int PROGRAM = 4;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final Map<Long, ContentValues> channels = new LinkedHashMap<>();
    private final Map<Long, ContentValues> programs = new LinkedHashMap<>();
    private final Map<Long, byte[]> logos = new HashMap<>();
    private long nextId = 1;

    /** Creates the provider and registers it with the host under TvContract.AUTHORITY. */
    public static InMemoryTvProvider register() {
        return Robolectric.buildContentProvider(InMemoryTvProvider.class).create(TvContract.AUTHORITY).get();
    }

    @Override
    public boolean onCreate() {
        matcher.addURI(TvContract.AUTHORITY, "channel", CHANNELS);
        matcher.addURI(TvContract.AUTHORITY, "channel/#", CHANNEL);
        matcher.addURI(TvContract.AUTHORITY, "preview_program", PROGRAMS);
        matcher.addURI(TvContract.AUTHORITY, "preview_program/#", PROGRAM);
        return true;
    }

    /** The channel rows, each with its _id, in the order they were inserted. */
    public synchronized List<ContentValues> channels() {
        return new ArrayList<>(channels.values());
    }

    /** The preview program rows, each with its _id, in the order they were inserted. */
    public synchronized List<ContentValues> programs() {
        return new ArrayList<>(programs.values());
    }

    /** The bytes of the logo the app stored for the channel, or null. */
    public synchronized byte[] logo(long channelId) {
        return logos.get(channelId);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = new ArrayList<>();
        Map<Long, ContentValues> table = table(uri);
        if (matcher.match(uri) == CHANNEL || matcher.match(uri) == PROGRAM) {
            ContentValues row = table.get(ContentUris.parseId(uri));
            if (row != null) {
                rows.add(row);
            }
        } else {
            rows.addAll(table.values());
        }
        Set<String> columns = new LinkedHashSet<>();
        if (projection != null) {
            Collections.addAll(columns, projection);
        } else {
            for (ContentValues row : rows) {
                columns.addAll(row.keySet());
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            List<Object> values = new ArrayList<>();
            for (String column : columns) {
                values.add(row.get(column));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        row.put(BaseColumns._ID, id);
        table(uri).put(id, row);
        if (matcher.match(uri) == CHANNELS) {
            // The host opens a channel's logo URI for writing through the streams registered here.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(TvContract.buildChannelLogoUri(id),
                    () -> new ByteArrayOutputStream() {
                        @Override
                        public void close() {
                            synchronized (InMemoryTvProvider.this) {
                                logos.put(id, toByteArray());
                            }
                        }
                    });
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return table(uri).remove(ContentUris.parseId(uri)) != null ? 1 : 0;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = table(uri).get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private Map<Long, ContentValues> table(Uri uri) {
        switch (matcher.match(uri)) {
            case CHANNELS:
            case CHANNEL:
                return channels;
            case PROGRAMS:
            case PROGRAM:
                return programs;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
