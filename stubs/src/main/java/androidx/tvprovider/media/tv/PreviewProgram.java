// Stand-in for AndroidX tvprovider's PreviewProgram: no registry serves that library. A preview
// program row of the platform TV provider, held as ContentValues under android.media.tv.TvContract's
// column names.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.media.tv.TvContract;
import android.net.Uri;

/**
 * Builds a preview program's ContentValues for the TV provider; unlike AndroidX's PreviewProgram,
 * this stub has no getters and no fromCursor, so a program can be built and written but not read
 * back.
 */
public final class PreviewProgram {
    private final ContentValues values;

    private PreviewProgram(ContentValues values) {
        this.values = values;
    }

    /** The values to insert into TvContract.PreviewPrograms.CONTENT_URI. */
    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setChannelId(long channelId) {
            values.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public Builder setType(int type) {
            values.put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
            return this;
        }

        public Builder setTitle(String title) {
            values.put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return this;
        }

        public Builder setPosterArtUri(Uri posterArtUri) {
            values.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, toText(posterArtUri));
            return this;
        }

        public Builder setPreviewVideoUri(Uri previewVideoUri) {
            values.put(TvContract.PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI, toText(previewVideoUri));
            return this;
        }

        public Builder setIntentUri(Uri intentUri) {
            values.put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, toText(intentUri));
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(new ContentValues(values));
        }

        private static String toText(Uri uri) {
            return uri != null ? uri.toString() : null;
        }
    }
}
