/*
 * Loads one article by guid, first from the copy ArticleDao keeps and otherwise from the
 * API_NEWS_DETAIL query, and hands the JSON to a phone or a tablet adapter that builds the views
 * and returns the News used by My Feed. showArticle then fills the Share object and sets loaded.
 * Scroll events, visibility changes and the load all go through updateToolbar, which posts
 * applyToolbar, so only the page the user sees writes to the shared toolbar. A failed load hides
 * the spinner and shows the error text, and results arriving after the view is gone are dropped by
 * getView checks.
 */
package net.alsatro.english.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanlenor.volley.models.VolleyQuery;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.adapter.VolleyCallbackAdapter;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.controller.ShareController;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.dao.ArticleDao;
import net.alsatro.english.interfaces.SetShareListener;
import net.alsatro.english.model.ArticleDataEvent;
import net.alsatro.english.model.News;
import net.alsatro.english.model.Share;
import net.alsatro.english.model.article.Article;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.ui.adapter.ArticleDetailAdapter;
import net.alsatro.english.ui.adapter.ArticleDetailTabletAdapter;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * One article: fetched by guid (API_NEWS_DETAIL) and laid out by ArticleDetailAdapter in a list on
 * phones, or by ArticleDetailTabletAdapter in two columns on tablets.
 * Arguments: guid, imageURL, TOPIC_TITLE, datasource (Constants.KeysBundleArticleDetail) and screen.
 * An article kept by ArticleDao is shown from there. While the page is the one shown, the toolbar
 * title follows its scroll, the toolbar's right button shares the article and, for a signed-in user,
 * its My Feed button saves it.
 */
public class ArticleDetailFragment extends BaseFragment implements SetShareListener {

    private static final String TAG = ArticleDetailFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private View tabletScrollView;
    private ViewGroup tabletContainer;
    private LinearLayout leftColumn;
    private LinearLayout centerColumn;
    private ProgressBar progressBar;
    private TextView errorText;
    /**
     * Scroll offset in pixels handed to the toolbar's alpha. On phones it is summed from
     * RecyclerView deltas; on tablets it is the scroll view's absolute position.
     */
    private int scrollY;
    /**
     * One instance per fragment: showArticle and the adapters' setContentDescription fill it, and
     * every share tap reads it.
     */
    private final Share share = new Share();
    /**
     * Set once the article is laid out; until then applyToolbar hides the share button and clears
     * My Feed.
     */
    private boolean loaded;
    private News news;
    /**
     * Makes setFavoriteButton run once per visible spell instead of on every scroll event;
     * setUserVisibleHint resets it.
     */
    private boolean favoriteShown;

    public static ArticleDetailFragment newInstance(Bundle bundle) {
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_detail, container, false);
        recyclerView = view.findViewById(R.id.article_recyclerview);
        tabletScrollView = view.findViewById(R.id.article_tablet_scrollview);
        tabletContainer = view.findViewById(R.id.article_tablet_container);
        leftColumn = view.findViewById(R.id.article_left_column);
        centerColumn = view.findViewById(R.id.article_center_column);
        progressBar = view.findViewById(R.id.article_progressbar);
        errorText = view.findViewById(R.id.article_error_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // RecyclerView reports only deltas, so the offset is accumulated: from 0, deltas of 120
        // and then -30 give 90.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                onArticleScrolled(scrollY + dy);
            }
        });
        tabletScrollView.setOnScrollChangeListener((v, x, y, oldX, oldY) -> onArticleScrolled(y));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadArticle();
    }

    /**
     * The pager calls this as pages come and go. Resetting favoriteShown lets the newly visible
     * page set its own My Feed button. A call made before the view exists does nothing, because
     * updateToolbar needs getView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        favoriteShown = false;
        updateToolbar();
    }

    /**
     * Called by the adapters through SetShareListener with the text used when the article is
     * shared.
     */
    @Override
    public void setContentDescription(String description) {
        share.setContentDescription(description);
    }

    /**
     * Stores the latest offset so the posted applyToolbar reads the current value rather than the
     * value at the time of the post.
     */
    private void onArticleScrolled(int y) {
        scrollY = y;
        updateToolbar();
    }

    /**
     * The page shown sets the toolbar: its title (the article's) fades in as the article scrolls,
     * and once the article is there the right button shares it.
     */
    private void updateToolbar() {
        if (getView() != null) {
            // After the layout pass that may be running (the pager makes its pages while it lays out).
            getView().post(this::applyToolbar);
        }
    }

    /**
     * Runs later on a post, so every condition is checked again: the page may have stopped being
     * visible, or lost its view or activity, since the post.
     */
    private void applyToolbar() {
        if (!getUserVisibleHint() || baseActivity == null || baseActivity.getToolbarController() == null
                || getView() == null) {
            return;
        }
        ToolbarController toolbar = baseActivity.getToolbarController();
        // The offset goes to the toolbar on every call, whether or not the article has loaded.
        toolbar.setAlphaListener(scrollY);
        if (loaded) {
            toolbar.setTitleListener(share.getContentTitle());
            // The click reads share and the arguments when tapped, so it shares whatever share
            // holds at that moment.
            toolbar.setIconRight(ToolbarController.ICON_SHARE, v -> {
                AnalyticsController.INSTANCE.logArticleEvent(Constants.EVENTS.KEY_ARTICLE,
                        Constants.EVENTS.VALUE_ARTICLE_SHARED, false, getArguments().getString(Constants.KeysBundleArticleDetail.GUID),
                        share.getContentTitle());
                new ShareController(baseActivity, share).configuredShare();
            });
            if (!favoriteShown) {
                favoriteShown = true;
                toolbar.setFavoriteButton(news, false);
            }
        } else {
            // A page that has not loaded clears any share and My Feed buttons left by the page
            // shown before it.
            toolbar.setRightButtonVisibility(View.GONE);
            toolbar.setFavoriteButton(null, false);
        }
    }

    /**
     * Called by ArticleDetailTabletAdapter when the last view has gone into the columns.
     */
    public void viewsPopulatedForTablet() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            tabletScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order: guid check, stored copy, then network. A stored copy whose data does not parse is
     * logged and falls through to the network rather than showing an error.
     */
    private void loadArticle() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String guid = args.getString(Constants.KeysBundleArticleDetail.GUID);
        if (guid == null) {
            showError();
            return;
        }
        Article stored = ArticleDao.getArticleByGuid(getContext(), guid);
        if (stored != null) {
            try {
                showArticle(args, new JSONObject(stored.getData()));
                return;
            } catch (JSONException e) {
                Timber.tag(TAG).e(e);
            }
        }
        progressBar.setVisibility(View.VISIBLE);
        VolleyQuery volleyQuery = new VolleyQuery();
        // Fills the named query's path parameters with the guid and the app's request key.
        volleyQuery.setPathId("id", guid);
        volleyQuery.setPathId("apikey", AlJazeeraApplication.getInstance().getRequestKey());
        // The callbacks may come after the user has left. showArticle and showError return early
        // once the view is gone.
        volleyQuery.find("API_NEWS_DETAIL", new VolleyCallbackAdapter() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    showArticle(args, response.getJSONObject("data"));
                } catch (JSONException e) {
                    Timber.tag(TAG).e(e);
                    showError();
                }
            }

            @Override
            public void onFail(String message) {
                showError();
            }
        });
    }

    /**
     * Builds the page for the current device class, then fills share and News from the article
     * object. When data has no article object, the title and share URL stay null.
     */
    private void showArticle(Bundle args, JSONObject data) {
        if (getView() == null) {
            return;
        }
        String imageUrl = args.getString(Constants.KeysBundleArticleDetail.IMAGE_URL);
        // The ad unit for the screen named in the arguments reaches the adapters as a Gson JSON
        // string, or as null when there is none.
        SettingsResponseModel.Advertisement.AdUnit adUnit = Utils.getAdUnit(args.getString("screen"), false);
        String ad = adUnit != null ? new Gson().toJson(adUnit) : null;
        if (ScreenController.isTablet()) {
            ArticleDetailTabletAdapter adapter = new ArticleDetailTabletAdapter(this);
            adapter.setSetShareListener(this);
            adapter.setNewsContainers(tabletContainer, leftColumn, centerColumn);
            // On tablets the progress bar stays visible until the adapter calls
            // viewsPopulatedForTablet.
            news = adapter.initArticleView(args, ad, imageUrl, data);
        } else {
            ArticleDetailAdapter adapter = new ArticleDetailAdapter(this);
            adapter.setSetShareListener(this);
            news = adapter.initArticleView(args, ad, imageUrl, data);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        // The title sits in a CDATA wrapper: {"title":{"#cdata-section":"Headline"}} gives
        // "Headline". If the inner key is missing, optString gives an empty string.
        JSONObject article = data.optJSONObject(Constants.ARTICLE_KEY);
        JSONObject title = article != null ? article.optJSONObject("title") : null;
        share.setContentTitle(title != null ? title.optString("#cdata-section") : null);
        share.setShareURL(article != null ? article.optString(Constants.ARTICLE_SHARE_URL, null) : null);
        share.setImageUrl(news.getImageUrl());
        // The adapters' News names no title; My Feed shows it.
        news.setTitle(share.getContentTitle());
        // loaded must be true before updateToolbar, so that the posted applyToolbar shows share
        // and My Feed.
        loaded = true;
        updateToolbar();
        AnalyticsController.INSTANCE.recordArticleOpened(data);
        AnalyticsController.INSTANCE.trackerArticleView(new ArticleDataEvent(news.getGuid(), share.getContentTitle(),
                null, article != null ? article.optString("section", null) : null));
    }

    /**
     * Hides only the spinner; the list or the columns stay hidden behind the error text.
     */
    private void showError() {
        if (getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }
}
