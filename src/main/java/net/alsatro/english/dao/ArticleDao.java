/*
 * Keeps article JSON in a local SQLite table keyed by guid, through static methods that share one
 * lazily built helper. saveArticle unwraps any of three JSON shapes down to the article object,
 * rewraps it as {"article":...} and upserts it with the save time. getArticleByGuid reads that
 * stored text back into an Article. Both go through getDatabase, which builds the helper from the
 * application context on first use.
 */
package net.alsatro.english.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.alsatro.english.model.article.Article;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The articles kept on the device (SQLite), one row per guid. A row's data is
 * {"article":{...}}, the data part of an article detail answer.
 */
public class ArticleDao {

    private static final String TAG = ArticleDao.class.getSimpleName();
    private static final String DATABASE_NAME = "articles.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "article";
    private static final String COLUMN_GUID = "guid";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_UPDATED = "updated";

    /**
     * Shared by every call and built once, under the class lock, in getDatabase.
     */
    private static DatabaseHelper sHelper;

    private ArticleDao() {
    }

    /**
     * Synchronized so two threads can't each build a helper; the application context keeps this
     * long-lived helper from holding an Activity.
     */
    private static synchronized SQLiteDatabase getDatabase(Context context) {
        if (sHelper == null) {
            sHelper = new DatabaseHelper(context.getApplicationContext());
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * Takes a whole detail answer ({"data":{"article":...}}), its data part ({"article":...}) or the
     * article itself, and keeps the article under its guid, replacing an earlier copy. An article
     * without a guid is not kept.
     */
    public static void saveArticle(Context context, JSONObject json) {
        try {
            JSONObject article = json;
            // The data key is checked first: for {"data":{"article":X}}, X is kept. A data key
            // without an inner article throws JSONException, which is logged and nothing is saved.
            if (json.has("data")) {
                article = json.getJSONObject("data").getJSONObject("article");
            } else if (json.has("article")) {
                article = json.getJSONObject("article");
            }
            // The article's own guid wins, then the outer object's. For example,
            // {"guid":"g1","article":{...}} with no inner guid is kept as g1.
            String guid = article.optString("guid", json.optString("guid", ""));
            if (guid.isEmpty()) {
                Timber.tag(TAG).d("article without guid not saved");
                return;
            }
            ContentValues values = new ContentValues();
            values.put(COLUMN_GUID, guid);
            // Stored in this one shape whatever form came in, so readers always see
            // {"article":...}.
            values.put(COLUMN_DATA, new JSONObject().put("article", article).toString());
            values.put(COLUMN_UPDATED, System.currentTimeMillis());
            // CONFLICT_REPLACE on the guid primary key swaps out an earlier row, so each guid has
            // at most one row.
            getDatabase(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (JSONException e) {
            Timber.tag(TAG).e(e, "article not saved");
        }
    }

    /**
     * The kept article of that guid, or null.
     */
    public static Article getArticleByGuid(Context context, String guid) {
        // try-with-resources closes the cursor on every path, and the guid is bound as a selection
        // argument.
        try (Cursor cursor = getDatabase(context).query(TABLE, new String[]{COLUMN_DATA},
                COLUMN_GUID + " = ?", new String[]{guid}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return new Article(guid, cursor.getString(0));
            }
        }
        return null;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_GUID + " TEXT PRIMARY KEY, "
                    + COLUMN_DATA + " TEXT NOT NULL, " + COLUMN_UPDATED + " INTEGER NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change discards every kept article rather than migrating them.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
