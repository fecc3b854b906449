// Stand-in for AndroidX tvprovider's Channel: no registry serves that library. A channel row of the
// platform TV provider, held as ContentValues under android.media.tv.TvContract's column names.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.tv.TvContract;
import android.net.Uri;
import android.provider.BaseColumns;

public final class Channel {
    private final ContentValues values;

    private Channel(ContentValues values) {
        this.values = values;
    }

    /** The row's id, or -1 when the row has none (a channel not yet inserted). */
    public long getId() {
        Long id = values.getAsLong(BaseColumns._ID);
        return id != null ? id : -1;
    }

    public String getDisplayName() {
        return values.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME);
    }

    public boolean isBrowsable() {
        Integer browsable = values.getAsInteger(TvContract.Channels.COLUMN_BROWSABLE);
        return browsable != null && browsable == 1;
    }

    /** The values to insert into TvContract.Channels.CONTENT_URI. */
    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    /** A channel from the cursor's current row; only the columns the cursor holds are set. */
    public static Channel fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return new Channel(values);
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setType(String type) {
            values.put(TvContract.Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setDisplayName(String displayName) {
            values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(TvContract.Channels.COLUMN_DESCRIPTION, description);
            return this;
        }

        public Builder setAppLinkIntentUri(Uri appLinkIntentUri) {
            values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI,
                    appLinkIntentUri != null ? appLinkIntentUri.toString() : null);
            return this;
        }

        public Channel build() {
            return new Channel(new ContentValues(values));
        }
    }
}
