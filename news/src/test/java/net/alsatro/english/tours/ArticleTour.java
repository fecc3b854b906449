package net.alsatro.english.tours;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.alsatro.english.ArticleTest;
import net.alsatro.english.NewsDriver;
import net.alsatro.english.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The article screens as a user reaches them from the home: the first Top News story, a swipe to
 * the next story of the feed, the story's header gallery (the gallery story of the feed) full
 * screen, the share chooser, a topic of the story (its collection) and a story from it. A PNG and
 * the visible texts per screen, named article-NN-..., with "-tablet" on a tablet.
 */
public final class ArticleTour {
    private static int screens;

    private ArticleTour() {
    }

    /**
     * main: the MainActivity with its home shown (NewsDriver.startHome or the runner's start). The
     * swipe is shown when the user setting "swipeable-articles" was on as the home loaded.
     */
    public static void run(NewsDriver driver, Activity main) throws Exception {
        screens = 0;
        ArticleTest.startProviders();
        RecyclerView home = main.findViewById(R.id.list_view);
        RecyclerView topNews = cards(home);
        drain(main);
        topNews.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity article = open(main);
        show(article, "story");

        ViewPager pager = article.findViewById(R.id.pager);
        if (pager.getAdapter().getCount() > pager.getCurrentItem() + 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            awaitPage(article);
            show(article, "swiped");
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            awaitPage(article);
        }

        // Share: the chooser is the system's; its intent is what the app hands over.
        drain(article);
        article.findViewById(R.id.toolbar_right_button).performClick();
        Intent chooser = NewsDriver.awaitStarted(article, NewsDriver.WAIT_MS);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        print(name("share-chooser"), listOf(String.valueOf(chooser.getStringExtra(Intent.EXTRA_TITLE)),
                send.getType(), send.getStringExtra(Intent.EXTRA_TEXT), String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM))));

        // A topic of the story: its collection, then a story of it.
        View place = find(page(article), v -> v instanceof TextView && v.isClickable() && v.getId() != R.id.toolbar_right_button
                && v.getParent() instanceof ViewGroup && ((View) v.getParent()).getId() == R.id.article_keywords_container);
        drain(main);
        place.performClick();
        Activity section = NewsDriver.launch(NewsDriver.nextStarted(main)).get();
        RecyclerView stories = section.findViewById(R.id.section_recyclerview);
        NewsDriver.await(() -> stories.getAdapter() != null && stories.getAdapter().getItemCount() > 0, NewsDriver.WAIT_MS);
        NewsDriver.settle(500);
        show(section, "collection");
        drain(section);
        drain(main);
        stories.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent fromTopic = NewsDriver.nextStarted(section);
        Activity topicStory = NewsDriver.launch(fromTopic != null ? fromTopic : NewsDriver.nextStarted(main)).get();
        awaitPage(topicStory);
        show(topicStory, "collection-story");

        // The first story of Top News whose header is a gallery: its pictures full screen.
        for (int i = 0; i < topNews.getAdapter().getItemCount(); i++) {
            topNews.scrollToPosition(i);
            NewsDriver.settle(50);
            drain(main);
            topNews.findViewHolderForAdapterPosition(i).itemView.performClick();
            Activity story = open(main);
            View header = find(page(story), v -> v.getId() == R.id.article_image);
            while (header != null && !header.hasOnClickListeners()) {
                header = header.getParent() instanceof View ? (View) header.getParent() : null;
            }
            if (header == null) {
                continue;
            }
            drain(story);
            header.performClick();
            Intent gallery = NewsDriver.nextStarted(story);
            if (gallery != null && gallery.getComponent() != null
                    && gallery.getComponent().getClassName().endsWith("GalleryActivity")
                    && ((List<?>) gallery.getSerializableExtra("urls")).size() > 1) {
                show(story, "gallery-story");
                Activity pictures = NewsDriver.launch(gallery).get();
                NewsDriver.settle(1000);
                show(pictures, "gallery");
                ((ViewPager) pictures.findViewById(R.id.galleryPager)).setCurrentItem(1);
                NewsDriver.settle(500);
                show(pictures, "gallery-second");
                pictures.findViewById(R.id.closeButton).performClick();
                return;
            }
        }
    }

    /** The first block of the home whose cards open a story (Top News). */
    private static RecyclerView cards(RecyclerView home) {
        for (int i = 1; i < home.getAdapter().getItemCount(); i++) {
            home.scrollToPosition(i);
            NewsDriver.settle(50);
            for (RecyclerView cards : NewsDriver.find(home.findViewHolderForAdapterPosition(i).itemView, RecyclerView.class)) {
                RecyclerView.ViewHolder first = cards.findViewHolderForAdapterPosition(0);
                if (first != null && first.itemView.hasOnClickListeners()) {
                    return cards;
                }
            }
        }
        return null;
    }

    private static Activity open(Activity from) throws Exception {
        Activity article = NewsDriver.launch(NewsDriver.nextStarted(from)).get();
        awaitPage(article);
        return article;
    }

    private static Fragment currentPage(Activity article) {
        ViewPager pager = article.findViewById(R.id.pager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    private static View page(Activity article) {
        return currentPage(article).getView();
    }

    private static void awaitPage(Activity article) {
        NewsDriver.await(() -> {
            View root = page(article);
            return root.findViewById(R.id.article_recyclerview).isShown() || root.findViewById(R.id.article_tablet_scrollview).isShown()
                    || root.findViewById(R.id.article_error_text).isShown();
        }, NewsDriver.WAIT_MS);
        NewsDriver.settle(500);
    }

    private interface Match {
        boolean test(View view);
    }

    /** The first view that matches, a phone's list scrolled through item by item. */
    private static View find(View root, Match match) {
        for (View view : NewsDriver.find(root, View.class)) {
            if (match.test(view)) {
                return view;
            }
        }
        RecyclerView list = root.findViewById(R.id.article_recyclerview);
        for (int i = 0; list != null && list.isShown() && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            NewsDriver.settle(20);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            for (View view : holder == null ? new ArrayList<View>() : NewsDriver.find(holder.itemView, View.class)) {
                if (match.test(view)) {
                    return view;
                }
            }
        }
        return null;
    }

    private static void show(Activity activity, String screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = NewsDriver.visibleTexts(root);
        if (activity.findViewById(R.id.pager) != null) {
            // An article: the toolbar and the page shown, not the pages kept beside it.
            texts = NewsDriver.visibleTexts(activity.findViewById(R.id.article_toolbar));
            texts.addAll(NewsDriver.visibleTexts(page(activity)));
        }
        print(NewsDriver.picture(root, name(screen)).getPath(), texts);
    }

    private static String name(String screen) {
        return String.format(Locale.ROOT, "article-%02d-%s%s", ++screens, screen, Boolean.getBoolean("news.tablet") ? "-tablet" : "");
    }

    private static List<String> listOf(String... texts) {
        List<String> list = new ArrayList<>();
        for (String text : texts) {
            list.add(text);
        }
        return list;
    }

    private static void print(String picture, List<String> texts) {
        System.out.println("screen: " + picture);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }

    private static void drain(Activity activity) {
        while (NewsDriver.nextStarted(activity) != null) {
            // activities started before
        }
    }
}
