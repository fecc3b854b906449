// Stand-in for AndroidX tvprovider's ChannelLogoUtils: no registry serves that library. It writes
// the logo as a PNG to the platform TV provider's logo URI for the channel
// (android.media.tv.TvContract.buildChannelLogoUri) through the ContentResolver.
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.tv.TvContract;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

public final class ChannelLogoUtils {
    private static final String TAG = "ChannelLogoUtils";

    private ChannelLogoUtils() {
    }

    /** Returns whether the logo was written. */
    public static boolean storeChannelLogo(Context context, long channelId, Bitmap logo) {
        Uri logoUri = TvContract.buildChannelLogoUri(channelId);
        try (OutputStream out = context.getContentResolver().openOutputStream(logoUri)) {
            if (out == null) {
                return false;
            }
            return logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Cannot store the logo of channel " + channelId, e);
            return false;
        }
    }
}
