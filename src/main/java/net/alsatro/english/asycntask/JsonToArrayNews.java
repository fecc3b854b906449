/*
 * Parses the home feed JSON kept in preferences under APP_NEWS_ARTICLE into Block objects, on the
 * io scheduler so the caller's thread is not blocked. toBlocks does the work and is
 * package-visible, so it can be called on a string directly. Feed and Data only mirror the nesting
 * of the JSON for Gson.
 */
package net.alsatro.english.asycntask;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.alsatro.english.model.Block;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

import rx.Observable;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Reads the blocks of the stored home feed ({"data":{"blocks":[...]}} under APP_NEWS_ARTICLE).
 */
public class JsonToArrayNews {

    private static final String TAG = JsonToArrayNews.class.getSimpleName();

    private JsonToArrayNews() {
    }

    /**
     * Gives an empty list when no feed is stored or it cannot be read.
     */
    public static Observable<List<Block>> toNewsArticles(final Context context) {
        // The preference read happens inside fromCallable, so it runs on subscription, not when
        // this method is called.
        return Observable.fromCallable(() -> toBlocks(PreferenceHelper.getStringPreference(Constants.APP_NEWS_ARTICLE, context)))
                .subscribeOn(Schedulers.io());
    }

    static List<Block> toBlocks(String json) {
        List<Block> blocks = new ArrayList<>();
        if (json == null) {
            return blocks;
        }
        try {
            Feed feed = new Gson().fromJson(json, Feed.class);
            // Any missing level gives an empty list rather than null.
            if (feed != null && feed.data != null && feed.data.blocks != null) {
                blocks.addAll(feed.data.blocks);
            }
        } catch (Exception e) {
            // Parse errors are logged and swallowed; addAll runs only after a successful parse, so
            // the list returned is then empty.
            Timber.tag(TAG).e(e, "home feed not readable");
        }
        return blocks;
    }

    static class Feed {
        @SerializedName("data") Data data;

        static class Data {
            @SerializedName("blocks") List<Block> blocks;
        }
    }
}
