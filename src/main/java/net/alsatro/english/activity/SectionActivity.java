/*
 * Either forwards a story to the article screen and closes at once, or builds a list screen and
 * fetches the collection with one Volley request. The request is keyed by the guid extra and the
 * API key from the application settings. Gson parses the answer into a SectionResponseModel whose
 * news items feed a WatchAdapter sized from dimension resources. The progress bar is shown during
 * the request and hidden on either outcome. The error text appears when the request fails or its
 * answer cannot be parsed.
 */
package net.alsatro.english.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanlenor.volley.models.VolleyQuery;

import net.alsatro.english.R;
import net.alsatro.english.activity.intents.ArticleDetailIntent;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.adapter.VolleyCallbackAdapter;
import net.alsatro.english.model.News;
import net.alsatro.english.model.responses.SectionResponseModel;
import net.alsatro.english.ui.adapter.WatchAdapter;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * A collection (topic, show or section): its items, fetched by the "guid" extra, under the title
 * of the "TOPIC_TITLE" extra. A tap opens the item; a signed-in user follows the topic with the
 * toolbar's My Feed button. A story (contentType "article", a Browse page) opens in the article screen.
 */
public class SectionActivity extends BaseActivity {

    private static final String TAG = SectionActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private TextView mErrorText;
    /**
     * Passed to WatchAdapter as well as shown as the toolbar title.
     */
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra("TOPIC_TITLE");
        // The "object" extra is a News serialized as JSON; it is parsed before the type check
        // because both the article forward and the toolbar's favorite button use it.
        News news = new Gson().fromJson(getIntent().getStringExtra("object"), News.class);
        if ("article".equals(getIntent().getStringExtra("contentType"))) {
            ArticleDetailIntent.open(this, news, mTitle);
            finish();
            // The return matters: setContentView has not run, so the rest of onCreate, which works
            // on the layout's views, must not run either.
            return;
        }
        setContentView(R.layout.activity_section);
        getToolbarController().setLeftButtonVisibility(View.VISIBLE);
        getToolbarController().setTitleListener(mTitle);
        getToolbarController().setFavoriteButton(news, true);
        mRecyclerView = findViewById(R.id.section_recyclerview);
        mProgressBar = findViewById(R.id.section_progressbar);
        mErrorText = findViewById(R.id.section_error_text);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadSection(getIntent().getStringExtra("guid"));
    }

    private void loadSection(String guid) {
        mProgressBar.setVisibility(View.VISIBLE);
        VolleyQuery volleyQuery = new VolleyQuery();
        // getRequestKey already carries the "apikey=" prefix, so this path segment holds the whole
        // pair.
        volleyQuery.setPathId("id", guid);
        volleyQuery.setPathId("apikey", AlJazeeraApplication.getInstance().getRequestKey());
        volleyQuery.find("API_COLLECTIONS", new VolleyCallbackAdapter() {
            @Override
            public void onSuccess(JSONObject response) {
                mProgressBar.setVisibility(View.GONE);
                try {
                    // Any exception here, from a parse error or a missing data field, lands in the
                    // catch and shows the error text instead of crashing.
                    SectionResponseModel section = new Gson().fromJson(response.toString(), SectionResponseModel.class);
                    // Item sizes come from dimension resources in pixels, so they scale with
                    // screen density.
                    int width = getResources().getDimensionPixelSize(R.dimen.collection_item_width);
                    int height = getResources().getDimensionPixelSize(R.dimen.collection_item_height);
                    mRecyclerView.setAdapter(new WatchAdapter(section.data.newsModels, width, height, mTitle));
                } catch (Exception e) {
                    Timber.tag(TAG).e(e, "loadSection");
                    mErrorText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String error) {
                // Both outcomes hide the progress bar first; a failure only differs in showing the
                // error text.
                mProgressBar.setVisibility(View.GONE);
                mErrorText.setVisibility(View.VISIBLE);
            }
        });
    }
}
