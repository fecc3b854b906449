package net.alsatro.english.model.contract;

import android.provider.BaseColumns;

import net.alsatro.english.model.App;

/**
 * AppColumns gets _ID and _COUNT from BaseColumns, in addition to whatever ParentContract
 * declares.
 */
public class AppContract {
    /**
     * Path to {@link App} table entries
     */
    private static final String PATH_ENTRIES = App.class.getSimpleName().toLowerCase();

    /**
     * Defines table and columns for {@link App} table
     */
    public static class AppColumns extends ParentContract implements BaseColumns {

        /**
         * Columns names for {@link App} table
         */
        public static final String NAME_COLUMN = "name";
        /**
         * The stored column is named "url", not "app_store_url".
         */
        public static final String APP_STORE_URL_COLUMN = "url";
    }
}
