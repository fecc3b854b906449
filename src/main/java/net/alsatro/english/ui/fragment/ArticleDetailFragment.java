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
import net.alsatro.english.controller.ScreenController;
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
 */
public class ArticleDetailFragment extends BaseFragment {

    private static final String TAG = ArticleDetailFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private View tabletScrollView;
    private ViewGroup tabletContainer;
    private LinearLayout leftColumn;
    private LinearLayout centerColumn;
    private ProgressBar progressBar;
    private TextView errorText;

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
        loadArticle();
        return view;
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

    private void loadArticle() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String guid = args.getString(Constants.KeysBundleArticleDetail.GUID);
        if (guid == null) {
            showError();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        VolleyQuery volleyQuery = new VolleyQuery();
        volleyQuery.setPathId("id", guid);
        volleyQuery.setPathId("apikey", AlJazeeraApplication.getInstance().getRequestKey());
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

    private void showArticle(Bundle args, JSONObject data) {
        if (getView() == null) {
            return;
        }
        String imageUrl = args.getString(Constants.KeysBundleArticleDetail.IMAGE_URL);
        SettingsResponseModel.Advertisement.AdUnit adUnit = Utils.getAdUnit(args.getString("screen"), false);
        String ad = adUnit != null ? new Gson().toJson(adUnit) : null;
        if (ScreenController.isTablet()) {
            ArticleDetailTabletAdapter adapter = new ArticleDetailTabletAdapter(this);
            adapter.setNewsContainers(tabletContainer, leftColumn, centerColumn);
            adapter.initArticleView(args, ad, imageUrl, data);
        } else {
            ArticleDetailAdapter adapter = new ArticleDetailAdapter(this);
            adapter.initArticleView(args, ad, imageUrl, data);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showError() {
        if (getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }
}
