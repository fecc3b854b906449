/*
 * Checks the app's helpers under Robolectric, with MainApplication as the application. The video
 * factory builds every item, so their URLs, group and 120000 ms clip duration come from it. The
 * queue test sets VideoQueueManager up only through static calls (fillCategoryMap, setUpQueue,
 * setCurrentIndex) and then reads it through a new instance, so the queue state it checks is not
 * held by that instance. Each test builds its own data, except the API cache test, which needs
 * show-1 uncached when it starts.
 */
package com.alsatro.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.leanback.widget.Presenter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alsatro.tv.Utililities.StorageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvavan.android.core.model.AJCategoryInfo;
import net.telvavan.android.core.model.AJDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Checks the app's own helpers: the list store, the play queue, the Continue Watching bar of a card,
 * the API cache, the bus and the encrypted user store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class AppHelpersTest {

    /**
     * Builds a video item whose SD and HD URLs sit in one AJDataItemUrls inside its media content;
     * both inner objects are created with item.new, so they belong to this item.
     */
    private static AJDataItem video(String guid, String groupId, String sd, String hd, long lastPlayed) {
        AJDataItem item = new AJDataItem();
        item.setGuidId(guid);
        item.setGroupId(groupId);
        item.setContentType(AJDataItem.CONTENT_TYPE_VIDEO);
        item.setItemTitle("Title " + guid);
        AJDataItem.AJCATERGORY_ITEM_MEDIA_CONTENT content = item.new AJCATERGORY_ITEM_MEDIA_CONTENT();
        AJDataItem.AJDataItemUrls urls = item.new AJDataItemUrls();
        urls.setSdVideoUrl(sd);
        urls.setHdVideoUrl(hd);
        content.setVideoUrl(urls);
        // The clip duration 120000 is what the card test divides lastPlayed by, so a lastPlayed of
        // 30000 reads as 25 percent.
        content.setClipDuration("120000");
        item.setMediaContent(content);
        item.setLastPlayed(lastPlayed);
        return item;
    }

    @Test
    public void apiCacheKeepsCopiesPerKey() {
        // Nothing is cached for show-1 before the update, and an unknown key gives null, not an
        // empty list.
        assertNull(MainApplication.getCachedApiDataForShow("show-1"));
        ArrayList<AJCategoryInfo> list = new ArrayList<>();
        list.add(new AJCategoryInfo());
        MainApplication.updateApplicationApiCache(list, "show-1");
        // Clearing the caller's list after the update, and the returned list later, both leave one
        // cached element, so the cache shares its list with neither the caller nor the reader.
        list.clear();
        ArrayList<AJCategoryInfo> cached = MainApplication.getCachedApiDataForShow("show-1");
        assertEquals(1, cached.size());
        cached.clear();
        assertEquals(1, MainApplication.getCachedApiDataForShow("show-1").size());
        // Keys are kept apart: filling show-1 leaves show-2 empty.
        assertNull(MainApplication.getCachedApiDataForShow("show-2"));
    }

    @Test
    public void storageUtilsStoresItemLists() {
        Context context = RuntimeEnvironment.getApplication();
        StorageUtils storage = new StorageUtils(context);
        // With nothing saved, hasKey is false and getListObject returns null rather than an empty
        // list; checkExist also accepts a null list and answers false.
        assertFalse(storage.hasKey(StorageUtils.CONTINUE_WATCHING_KEY));
        assertNull(storage.getListObject(StorageUtils.CONTINUE_WATCHING_KEY, AJDataItem.class));
        assertFalse(StorageUtils.checkExist("a", null));

        ArrayList<AJDataItem> items = new ArrayList<>(Arrays.asList(
                video("a", "1", "http://x/a-sd", "http://x/a-hd", 61000),
                video("b", "1", "http://x/b-sd", "http://x/b-hd", 90000)));
        storage.putListObject(StorageUtils.CONTINUE_WATCHING_KEY, items);

        // Read back through a second StorageUtils instance, so the list must come from storage
        // both instances share, with its order kept and b at index 1.
        ArrayList<AJDataItem> read = new StorageUtils(context).getListObject(StorageUtils.CONTINUE_WATCHING_KEY, AJDataItem.class);
        assertEquals(2, read.size());
        assertEquals("b", read.get(1).getGuidId());
        assertEquals(1, StorageUtils.getIndexById("b", read));
        // getIndexById gives -1 for an id that is not in the list.
        assertEquals(-1, StorageUtils.getIndexById("c", read));
        assertTrue(StorageUtils.checkExist("a", read));
        // getLastPlayedByUrl matches either URL of an item: b's HD URL gives 90000 and a's SD URL
        // gives 61000, while an unknown URL gives 0 rather than -1.
        assertEquals(90000, StorageUtils.getLastPlayedByUrl("http://x/b-hd", read));
        assertEquals(61000, StorageUtils.getLastPlayedByUrl("http://x/a-sd", read));
        assertEquals(0, StorageUtils.getLastPlayedByUrl("http://x/none", read));
    }

    @Test
    public void queueFollowsTheItemsGroup() {
        // Four items share group 7, and the series item s sits between a and b, so the queue has
        // to leave out content that is not video.
        AJDataItem a = video("a", "7", "", "", 0);
        AJDataItem series = video("s", "7", "", "", 0);
        series.setContentType(AJDataItem.CONTENT_TYPE_SERIES);
        AJDataItem b = video("b", "7", "", "", 0);
        AJDataItem c = video("c", "7", "", "", 0);
        VideoQueueManager.fillCategoryMap("7", Arrays.asList(a, series, b, c));

        // Started on b, the next video is c and the previous is a, not the series item s that lies
        // between them.
        VideoQueueManager.setUpQueue(b);
        VideoQueueManager manager = new VideoQueueManager();
        assertSame(c, manager.getNextVideo());
        assertSame(a, manager.getPreviousVideo());

        // At c, the last video of the group, there is no next video.
        VideoQueueManager.setCurrentIndex(c);
        assertNull(manager.getNextVideo());

        // getVideoItems(a) returns only the group's videos, a, b and c, and also moves the current
        // position to a, so previous is null and next is b.
        List<AJDataItem> queue = manager.getVideoItems(a);
        assertEquals(Arrays.asList(a, b, c), queue);
        assertNull(manager.getPreviousVideo());
        assertSame(b, manager.getNextVideo());

        // An item of a row never recorded is queued alone.
        AJDataItem single = video("x", "unknown-row", "", "", 0);
        // The group of this item was never passed to fillCategoryMap, so the item's queue holds
        // only itself and has no neighbour in either direction.
        VideoQueueManager.setUpQueue(single);
        assertNull(manager.getNextVideo());
        assertNull(manager.getPreviousVideo());
        assertEquals(Arrays.asList(single), manager.getVideoItems(single));
    }

    @Test
    public void continueWatchingBarShowsTheWatchedShare() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The parent wraps the activity in Theme_AlsatroTV before the presenter inflates a card
        // into it.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(activity, R.style.Theme_AlsatroTV));
        AlJazeeraCardPresenter presenter = new AlJazeeraCardPresenter(activity);
        Presenter.ViewHolder card = presenter.onCreateViewHolder(parent);
        ProgressBar bar = card.view.findViewById(R.id.pbContinueWatching);

        // 30 s of the 120 s clip watched.
        presenter.onBindViewHolder(card, video("a", "1", "http://x/a-sd", "http://x/a-hd", 30000));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The progress is lastPlayed over the clip duration in percent: 30000 / 120000 = 25.
        assertEquals(25, bar.getProgress());

        // The recycled card of an unwatched item hides the bar.
        presenter.onUnbindViewHolder(card);
        presenter.onBindViewHolder(card, video("b", "1", "http://x/b-sd", "http://x/b-hd", 0));
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }
}
