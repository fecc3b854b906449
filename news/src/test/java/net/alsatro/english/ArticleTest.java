/*
 * Drives the article screen of the app under Robolectric and reaches it the way a user does, from
 * the home screen or through SectionIntentController. Each click that starts an activity leaves an
 * intent: NewsDriver.nextStarted takes it from the activity that started it, and NewsDriver.launch
 * builds the new activity from it. The tests cover the item order in the adapter, the fading
 * toolbar title, sharing through the FileProvider, swiping across the feed, the header gallery and
 * video, suggested stories and topics, offline reading and the tablet layout. The field main holds
 * the home activity, and openStory starts it only once per test. drain must run before a click, so
 * that nextStarted returns that click's intent and not an older one.
 */
package net.alsatro.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chartbeat.androidsdk.Tracker;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import net.alsatro.english.activity.ArticleDetailActivity;
import net.alsatro.english.activity.FullscreenLiveVideo;
import net.alsatro.english.activity.GalleryActivity;
import net.alsatro.english.activity.SectionActivity;
import net.alsatro.english.controller.SectionIntentController;
import net.alsatro.english.dao.ArticleDao;
import net.alsatro.english.model.News;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.ui.adapter.ArticleDetailAdapter;
import net.alsatro.english.ui.fragment.ArticleDetailFragment;
import net.alsatro.english.ui.viewholder.articledetail.AdItemViewHolder;
import net.alsatro.english.util.ArticleNewsUtil;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The article screen, its gallery, sharing and collections, as the app reaches them from its home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = NewsDriver.PHONE)
public class ArticleTest {
    /**
     * The home activity of the current test. JUnit makes a new instance for each test, so it
     * starts null every time; openStory fills it, and the tests that drain it need it set.
     */
    private Activity main;

    @BeforeClass
    public static void startServer() throws Exception {
        NewsDriver.server();
    }

    @Before
    public void setUp() throws Exception {
        NewsDriver.server();
        // Runs before any screen loads an image or builds the share image's content URI, both of
        // which need these providers registered for the current test's application.
        startProviders();
    }

    /**
     * The providers of the manifest, as the system starts them with the app (Robolectric does not):
     * Picasso's, which gives Picasso.get() its context, and the FileProvider of the share image.
     */
    public static void startProviders() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "net.alsatro.english.com.squareup.picasso");
        ProviderInfo files = new ProviderInfo();
        files.authority = "net.alsatro.english.fileprovider";
        // FileProvider refuses to attach unless grantUriPermissions is set.
        files.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(files);
        // FileProvider keeps the folders of the first app of this JVM; each test's app has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void finish() {
        NewsDriver.finish();
    }

    @Test
    public void aHomeCardOpensItsStoryWithEachItemInItsHolderAndReportsIt() throws Exception {
        main = NewsDriver.startHome().get();
        // Item 1 of the home list holds a nested RecyclerView, and its first card is the story
        // aje-news-00001, whose title and guid the checks below expect.
        RecyclerView topNews = NewsDriver.find(((RecyclerView) main.findViewById(R.id.list_view))
                .findViewHolderForAdapterPosition(1).itemView, RecyclerView.class).get(0);
        // Empties the intents the home started while loading, so the next nextStarted returns the
        // card's intent.
        drain(main);
        topNews.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity article = NewsDriver.launch(NewsDriver.nextStarted(main)).get();
        RecyclerView items = (RecyclerView) awaitPage(article);
        // Swiping is off unless the user turned it on: the story stands alone.
        assertEquals(1, ((ViewPager) article.findViewById(R.id.pager)).getAdapter().getCount());

        // The expected layout of this story: the title, two text blocks, the header image at index
        // 3, an ad, more text, then keyword groups with a second ad among them, and the suggested
        // stories last.
        assertEquals(Arrays.asList("TitleItemViewHolder", "TextItemViewHolder", "TextItemViewHolder",
                "ImageItemViewHolder", "AdItemViewHolder", "TextItemViewHolder", "TextItemViewHolder",
                "KeywordsItemViewHolder", "AdItemViewHolder", "KeywordsItemViewHolder", "KeywordsItemViewHolder",
                "SuggestedItemViewHolder"), holders(items));
        // Only laid-out children give texts; holders() has scrolled the list back to position 0,
        // so these come from the top of the story.
        List<String> texts = NewsDriver.visibleTexts(items);
        assertTrue(texts.containsAll(Arrays.asList("Ceasefire talks resume in the capital",
                "Negotiators return to the table after a week of pauses.", "By Sara Haddad")));

        // The toolbar's title, the story's, fades in as the story scrolls; the opening reaches the analytics.
        TextView title = article.findViewById(R.id.toolbar_title);
        assertEquals("Ceasefire talks resume in the capital", title.getText().toString());
        assertEquals(0f, title.getAlpha(), 0.01f);
        items.scrollBy(0, 51);
        NewsDriver.settle(50);
        // 51 pixels of scroll give an alpha of 0.2 (51 of 255), and the 1000 pixels that follow
        // cap it at 1. settle lets the scroll listener run before the alpha is read.
        assertEquals(0.2f, title.getAlpha(), 0.01f);
        items.scrollBy(0, 1000);
        NewsDriver.settle(50);
        assertEquals(1f, title.getAlpha(), 0.01f);
        // Analytics are polled for up to 5 seconds: the Firebase event named article must carry
        // the guid, and the tracker must record its view call with the title and section.
        assertTrue(NewsDriver.await(() -> firebase("article").contains("aje-news-00001")
                && Tracker.getCalls().contains("trackView aje-news-00001 \"Ceasefire talks resume in the capital\" authors=null sections=Middle East"), 5000));
    }

    @Test
    public void shareSendsTheTitleSummaryLinkAndTheHeaderImageThroughTheFileProvider() throws Exception {
        Activity article = openStory("aje-news-00001");
        View share = article.findViewById(R.id.toolbar_right_button);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The chooser may start some time after the click, so this waits up to WAIT_MS instead of
        // calling nextStarted.
        Intent chooser = NewsDriver.awaitStarted(article, NewsDriver.WAIT_MS);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("Ceasefire talks resume in the capital", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the summary, a space, then the story's link; only the link's scheme is fixed
        // here.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Negotiators return to the table after a week of pauses. http"));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // FileProvider builds this URI from the authority, a path name and the file name, so
        // changing the provider paths or the share file's name changes it.
        assertEquals("content://net.alsatro.english.fileprovider/shared_images/share_image.jpg", image.toString());
        // Reading one byte shows that the file exists and that the provider serves it for this
        // test's app. That depends on the cache cleared in startProviders.
        assertTrue(NewsDriver.app().getContentResolver().openInputStream(image).read() >= 0);
        // Without the read grant, the app that receives the intent could not open the stream.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(NewsDriver.await(() -> firebase("event_article").contains("shared"), 5000));
    }

    @Test
    public void withSwipingOnASwipeReachesTheFeedsNextAndPreviousStoryAndAStoryOutsideItStandsAlone() throws Exception {
        // Saved before the story opens; without it, the first test shows a pager with one page.
        PreferenceHelper.saveBooleanPreference("swipeable-articles", true, NewsDriver.app());
        Activity article = openStory("aje-news-00004");
        ViewPager pager = article.findViewById(R.id.pager);
        List<String> feed = new ArrayList<>();
        // The pager pages through the home's top stories in their order, so the expected position
        // is the story's index in that list.
        net.alsatro.english.activity.MainActivity.getTopStoriesGuids().forEach(a -> feed.add(a.getGuid()));
        int start = feed.indexOf("aje-news-00004");
        assertEquals(feed.size(), pager.getAdapter().getCount());
        assertEquals(start, pager.getCurrentItem());

        pager.setCurrentItem(start + 1);
        assertTrue(NewsDriver.await(() -> page(pager).getArguments().getString(Constants.KeysBundleArticleDetail.GUID)
                .equals(feed.get(start + 1)), 5000));
        awaitPage(article);
        pager.setCurrentItem(start - 1);
        // page() goes through instantiateItem, which gives a fragment with its arguments even
        // before its view exists, so the guid is read here without waiting.
        assertEquals(feed.get(start - 1), page(pager).getArguments().getString(Constants.KeysBundleArticleDetail.GUID));
        // ViewPager clamps an item past the end to the last page: feed.size() + 3 becomes
        // feed.size() - 1.
        pager.setCurrentItem(feed.size() + 3);
        assertEquals(feed.size() - 1, pager.getCurrentItem());

        // A story outside the feed stands alone; one the server lacks says so.
        Activity unknown = open("aje-none-00000", false);
        assertEquals(1, ((ViewPager) unknown.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(NewsDriver.await(() -> unknown.findViewById(R.id.article_error_text).isShown(), NewsDriver.WAIT_MS));
    }

    @Test
    public void headerGalleryOpensItsPicturesFullScreenAndHeaderVideoPlaysFullScreen() throws Exception {
        Activity article = openStory("aje-news-00003");
        RecyclerView items = (RecyclerView) awaitPage(article);
        drain(article);
        // Position 3 is where the header sits in these stories, after the title and two text
        // blocks, as the item order of the first test shows.
        holderAt(items, 3).performClick();
        Intent gallery = NewsDriver.nextStarted(article);
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The gallery gets the picture URLs as a serializable list and opens at the first one
        // (position 0).
        List<String> urls = (List<String>) gallery.getSerializableExtra("urls");
        assertTrue(urls.size() > 1);
        assertEquals(0, gallery.getIntExtra("position", -1));
        Activity pictures = NewsDriver.launch(gallery).get();
        ViewPager pager = pictures.findViewById(R.id.galleryPager);
        assertEquals(urls.size(), pager.getAdapter().getCount());
        // The close button finishes the whole gallery activity, not just the current picture.
        pictures.findViewById(R.id.closeButton).performClick();
        assertTrue(pictures.isFinishing());

        // openStory reuses main, so the second story is opened from the same home screen.
        Activity video = openStory("aje-news-00002");
        items = (RecyclerView) awaitPage(video);
        drain(video);
        holderAt(items, 3).performClick();
        Intent play = NewsDriver.nextStarted(video);
        assertEquals(FullscreenLiveVideo.class.getName(), play.getComponent().getClassName());
        // Only checks that a video id is passed, not its value.
        assertFalse(play.getStringExtra(Constants.INTENT_KEY_VIDEO_ID).isEmpty());
    }

    @Test
    public void suggestedStoryAndTopicOpenThemAndTheTopicsStoriesOpenTheirStory() throws Exception {
        Activity article = openStory("aje-news-00001");
        RecyclerView items = (RecyclerView) awaitPage(article);
        // The intents of the suggested story and the topic are read from the home's queue
        // (nextStarted(main)), so that queue is emptied first.
        drain(main);
        // Position 11 is the suggested stories row and position 9 a keyword group, as in the order
        // the first test checks. Each entry is a child of article_keywords_container.
        ViewGroup suggested = holderAt(items, 11).findViewById(R.id.article_keywords_container);
        suggested.getChildAt(0).performClick();
        Intent story = NewsDriver.nextStarted(main);
        assertEquals(ArticleDetailActivity.class.getName(), story.getComponent().getClassName());
        // The first suggested story of aje-news-00001 is aje-news-00002.
        assertEquals("aje-news-00002", story.getStringExtra(Constants.KeysBundleArticleDetail.GUID));

        ViewGroup places = holderAt(items, 9).findViewById(R.id.article_keywords_container);
        places.getChildAt(0).performClick();
        Intent topic = NewsDriver.nextStarted(main);
        assertEquals(SectionActivity.class.getName(), topic.getComponent().getClassName());
        Activity section = NewsDriver.launch(topic).get();
        RecyclerView stories = section.findViewById(R.id.section_recyclerview);
        // The section's stories come from the server. The wait lasts until a second item exists,
        // the one clicked below, and settle then lets its holder be laid out.
        assertTrue(NewsDriver.await(() -> stories.getAdapter().getItemCount() > 1, NewsDriver.WAIT_MS));
        NewsDriver.settle(300);
        drain(section);
        stories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent fromTopic = NewsDriver.nextStarted(section);
        assertEquals(ArticleDetailActivity.class.getName(), fromTopic.getComponent().getClassName());
    }

    @Test
    public void aStoredStoryIsShownFromTheDeviceWithoutTheServer() throws Exception {
        main = NewsDriver.startHome().get();
        // Stored in the same shape as a server response, with the story under "article".
        JSONObject stored = new JSONObject("{\"article\":{\"guid\":\"aje-kept-1\",\"type\":\"News\",\"pubDate\":\"1797483600000\","
                + "\"title\":{\"#cdata-section\":\"Kept for the road\"},\"body\":[{\"type\":\"paragraph\",\"content\":\"Read offline.\"}]}}");
        ArticleDao.saveArticle(main, stored);
        // With the server stopped, the title and paragraph can only come from the stored copy.
        NewsDriver.stopServer();
        try {
            List<String> texts = NewsDriver.visibleTexts(awaitPage(open("aje-kept-1", true)));
            assertTrue(texts.containsAll(Arrays.asList("Kept for the road", "Read offline.")));
        } finally {
            // Runs in finally, so a failed check does not leave the server down for later tests.
            NewsDriver.restartServer();
        }
    }

    @Test
    @Config(qualifiers = NewsDriver.TABLET)
    public void onATabletTheStoryFillsTwoColumnsWithTheTopicGroupsOnTheLeft() throws Exception {
        Activity article = openStory("aje-news-00001");
        // On tablets the page is this scroll view with its columns, not the phone's list.
        View scroll = article.findViewById(R.id.article_tablet_scrollview);
        assertTrue(NewsDriver.await(scroll::isShown, NewsDriver.WAIT_MS));
        LinearLayout left = article.findViewById(R.id.article_left_column);
        LinearLayout center = article.findViewById(R.id.article_center_column);
        List<String> centerTexts = NewsDriver.visibleTexts(center);
        assertTrue(centerTexts.containsAll(Arrays.asList("Ceasefire talks resume in the capital",
                "Mediators said the talks would continue through the weekend.")));
        List<String> leftTexts = NewsDriver.visibleTexts(left);
        // The heading of the people group is shown in the left column and not in the center one,
        // which holds the story's text. The left texts serve as the failure message.
        assertTrue(leftTexts.toString(), leftTexts.contains(NewsDriver.app().getString(R.string.article_people)));
        assertFalse(centerTexts.contains(NewsDriver.app().getString(R.string.article_people)));
    }

    @Test
    public void theAdapterOrdersTheItemsAndDropsTheEmptyOnes() throws Exception {
        // The empty paragraph and the author with no name must be dropped. The two summaries yield
        // a single summary item near the top.
        JSONObject article = new JSONObject("{\"guid\":\"g\",\"type\":\"Opinion\",\"pubDate\":\"x\",\"title\":{\"#cdata-section\":\"T\"},"
                + "\"header\":{\"type\":\"gallery\",\"images\":[{\"url\":\"http://h/a.png\"}]},"
                + "\"body\":[{\"type\":\"paragraph\",\"content\":\"\"},{\"type\":\"summary\",\"content\":{\"#cdata-section\":\"S1\"}},"
                + "{\"type\":\"paragraph\",\"content\":\"P\"},{\"type\":\"summary\",\"content\":{\"#cdata-section\":\"S2\"}}],"
                + "\"authors\":[{\"name\":\"\"},{\"name\":\"A\"}],\"keywords\":{\"places\":[{\"guid\":\"p\",\"name\":\"Doha\"}]},"
                + "\"otherTopics\":[{\"guid\":\"o\",\"name\":\"O\"}],\"suggestedArticles\":[{\"guid\":\"s\"}]}");
        // For an Opinion, the summary and authors follow the title, the gallery header comes next,
        // and after the body the authors appear again as a footer.
        assertEquals(Arrays.asList("title", "summary", "authors", "GALLERY_IN_HEADER_TYPE", "paragraph",
                "AUTHORS_IN_FOOTER_TYPE", "places", "otherTopics", "suggestedArticles"), types(article));

        // News carries no footer, a Programme Episode no authors at all; a video header stays a video on phones.
        article.put("type", "News").put("header", new JSONObject("{\"type\":\"video\",\"thumbnail\":\"http://h/t.png\"}"));
        assertEquals(Arrays.asList("title", "summary", "authors", "video", "paragraph", "places", "otherTopics",
                "suggestedArticles"), types(article));
        // With no header, an image item takes its place. Removing keywords drops the places item.
        article.put("type", "Programme Episode").remove("header");
        article.remove("keywords");
        assertEquals(Arrays.asList("title", "summary", "image", "paragraph", "otherTopics", "suggestedArticles"), types(article));
    }

    @Test
    public void anAdRowHiddenForAnItemWithoutAUnitShowsAgainWhenReboundToOneWithAUnit() throws Exception {
        AdItemViewHolder holder = new AdItemViewHolder(LayoutInflater.from(NewsDriver.app()).inflate(R.layout.adapter_ad, null));
        // An ad item with no unit hides the whole row.
        holder.setData(new JSONObject("{\"type\":\"ad\"}"), null);
        assertEquals(View.GONE, holder.itemView.getVisibility());

        SettingsResponseModel.Advertisement.AdUnit unit = new SettingsResponseModel.Advertisement.AdUnit();
        unit.adSize = AdSize.BANNER;
        unit.url = "/1/article";
        // addAdvertisement puts the unit's JSON into the item at index 0 of the result. Binding
        // the same holder to it again must make the row visible, since RecyclerView reuses
        // holders.
        holder.setData(ArticleNewsUtil.addAdvertisement(new JSONArray().put("item"), new Gson().toJson(unit)).getJSONObject(0), null);
        assertEquals(View.VISIBLE, holder.itemView.getVisibility());
    }

    /** The item types ArticleDetailAdapter builds from the article, ads left out. */
    private static List<String> types(JSONObject article) throws Exception {
        ArticleDetailAdapter adapter = new ArticleDetailAdapter(new ArticleDetailFragment());
        adapter.initArticleView(new Bundle(), null, "http://h/fallback.png", new JSONObject().put("article", article));
        // mDatasource is private and is read by reflection, so renaming it breaks this helper with
        // NoSuchFieldException.
        Field field = ArticleDetailAdapter.class.getDeclaredField("mDatasource");
        field.setAccessible(true);
        JSONArray items = (JSONArray) field.get(adapter);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            types.add(items.getJSONObject(i).getString("type"));
        }
        return types;
    }

    /** From the home, the story as the app opens any story (SectionIntentController). */
    private Activity openStory(String guid) throws Exception {
        if (main == null) {
            main = NewsDriver.startHome().get();
        }
        return open(guid, true);
    }

    private Activity open(String guid, boolean await) throws Exception {
        // Clears earlier intents, so the intent read after goToArticleDetail is the article's.
        drain(main);
        News news = new News();
        news.setGuid(guid);
        news.setContentType("item");
        SectionIntentController.goToArticleDetail(main, news, Constants.AdUnits.TOP_STORIES);
        Activity article = NewsDriver.launch(NewsDriver.nextStarted(main)).get();
        // When await is false, the activity is returned as soon as it is up; the caller uses this
        // for pages that never fill.
        if (await) {
            awaitPage(article);
        }
        return article;
    }

    private static Fragment page(ViewPager pager) {
        // Asks the pager's adapter for the fragment at the current position, so no reference kept
        // by the activity is needed.
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The list (phone) or columns (tablet) of the page shown, once the article is in. */
    private static View awaitPage(Activity article) {
        ViewPager pager = article.findViewById(R.id.pager);
        // A one-element array, so the lambda can hand back the view it picked.
        View[] shown = new View[1];
        NewsDriver.await(() -> {
            View root = page(pager).getView();
            RecyclerView list = root.findViewById(R.id.article_recyclerview);
            shown[0] = list.isShown() ? list : root.findViewById(R.id.article_tablet_scrollview);
            // Ready once the chosen view is shown and the list either has no adapter (the tablet
            // case) or has laid out at least one child.
            return shown[0].isShown() && (list.getAdapter() == null || list.getChildCount() > 0);
        }, NewsDriver.WAIT_MS);
        NewsDriver.settle(200);
        return shown[0];
    }

    private static List<String> holders(RecyclerView items) {
        List<String> holders = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getItemCount(); i++) {
            // Positions off screen have no holder, so each position is scrolled into view before
            // it is read. The list returns to the top afterwards, so later text checks see the
            // start of the story.
            items.scrollToPosition(i);
            NewsDriver.settle(20);
            holders.add(items.findViewHolderForAdapterPosition(i).getClass().getSimpleName());
        }
        items.scrollToPosition(0);
        NewsDriver.settle(20);
        return holders;
    }

    private static View holderAt(RecyclerView items, int position) {
        items.scrollToPosition(position);
        NewsDriver.settle(50);
        // Returns the holder's root view, which is what takes the click.
        return items.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The values of the Firebase events of that name so far. */
    private static String firebase(String name) {
        StringBuilder values = new StringBuilder();
        // Iterates over a copy, so an event logged during the loop does not disturb it.
        for (FirebaseAnalytics.Event event : new ArrayList<>(FirebaseAnalytics.getInstance(NewsDriver.app()).getEvents())) {
            if (event.name.equals(name)) {
                // Each event's params end with a newline, so contains() matches a value in any of
                // them.
                values.append(event.params).append('\n');
            }
        }
        return values.toString();
    }

    private static void drain(Activity activity) {
        // nextStarted returns null once the activity has no started intent left.
        while (NewsDriver.nextStarted(activity) != null) {
            // activities started before
        }
    }
}
