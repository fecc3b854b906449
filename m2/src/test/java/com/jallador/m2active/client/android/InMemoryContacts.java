package com.jallador.m2active.client.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's contacts and media store, which Robolectric lacks: three contacts (Ada with two
 * phones and two e-mail addresses, Alan with one address, Grace with none) and one picked image,
 * whose file the caller names in photoPath.
 */
public class InMemoryContacts extends ContentProvider {
    public static String photoPath;

    private static final Object[][] CONTACTS = {
            {1L, "Ada Lovelace", "1", "Ada", "Lovelace"},
            {2L, "Alan Turing", "0", "Alan", "Turing"},
            {3L, "Grace Hopper", "0", "Grace", "Hopper"}};
    // contact id, row id, number, type (1 home, 2 mobile)
    private static final Object[][] PHONES = {{1L, 5L, "+44 20 0000 0001", "1"}, {1L, 6L, "+44 7700 000002", "2"}};
    // contact id, address, type (1 home, 2 work)
    private static final Object[][] EMAILS = {
            {1L, "ada@home.example", "1"}, {1L, "ada@work.example", "2"}, {2L, "alan@example.org", "1"}};

    public static void register() {
        Robolectric.setupContentProvider(InMemoryContacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(InMemoryContacts.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String path = uri.getPath();
        if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {photoPath});
            return c;
        }
        String key = args == null ? null : args[0];
        if (path.startsWith("/data/phones")) {
            MatrixCursor c = new MatrixCursor(new String[] {"contact_id", "_id", "data1", "data2"});
            for (Object[] p : PHONES) {
                if (String.valueOf(selection.startsWith("contact_id") ? p[0] : p[1]).equals(key)) {
                    c.addRow(p);
                }
            }
            return c;
        }
        if (path.startsWith("/data/emails")) {
            MatrixCursor c = new MatrixCursor(new String[] {"contact_id", "data1", "data2"});
            for (Object[] e : EMAILS) {
                if (String.valueOf(e[0]).equals(key)) {
                    c.addRow(e);
                }
            }
            return c;
        }
        MatrixCursor c = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number", "data2", "data3"});
        String id = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
        for (Object[] row : CONTACTS) {
            if (id == null || id.equals(String.valueOf(row[0]))) {
                c.addRow(row);
            }
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
