package net.alsatro.english.model.contract;

import android.net.Uri;
import android.provider.BaseColumns;

import net.alsatro.english.model.Latest;

/**
 * The URI path comes from this class's name ("latestcontract"), while TABLE_NAME comes from Latest
 * ("latest"). Renaming either class changes that value.
 */
public class LatestContract {
    /**
     * Path to {@link Latest} table entries
     */
    private static final String PATH_ENTRIES = LatestContract.class.getSimpleName()
            .toLowerCase();

    /**
     * Defines table and columns for {@link Latest} table
     */
    public static class LatestColumns extends ParentContract implements BaseColumns {

        /**
         * Uri for accessing {@link Latest} content
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
                .appendPath(PATH_ENTRIES)
                .build();

        /**
         * Database table name for {@link Latest}
         */
        public static final String TABLE_NAME = Latest.class.getSimpleName()
                .toLowerCase();

        /**
         * Columns names for {@link Latest} table
         */
        public static final String TYPE_COLUMN = "type";
        /**
         * These strings are the literal column names, so editing one changes the column that
         * queries address.
         */
        public static final String TITLE_COLUMN = "title";
        public static final String SUMMARY_COLUMN = "summary";
        public static final String IMAGE_COLUMN = "image";
        public static final String GUID_COLUMN = "guid";
        public static final String TOPIC_COLUMN = "topic";
    }

}
