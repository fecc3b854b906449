/*
 * Shows the alternative watch listing. On view creation it resets the shared toolbar, requests a
 * section response over Volley, parses it with Gson and fills a grid of news items. A tapped
 * item's URL opens in an external video player. The host activity, captured in onAttach, must be a
 * BaseActivity, because its toolbar controller sets the title and fades the navigation background
 * as the list scrolls. The request callbacks toggle the loading and error views, and a failed
 * request arms the retry button to repeat the same request with a fresh query.
 */
package net.alsatro.english.ui.fragment.navigator.watch;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lanlenor.volley.models.VolleyQuery;
import com.lanlenor.volley.networking.VolleyCallback;

import java.util.ArrayList;

import net.alsatro.english.R;
import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.GeoBlockController;
import net.alsatro.english.model.News;
import net.alsatro.english.model.responses.SectionResponseModel;
import net.alsatro.english.ui.adapter.AlternativeCollectionAdapter;
import net.alsatro.english.ui.widget.recyclerView.AutofitRecyclerView;
import net.alsatro.english.ui.widget.recyclerView.MarginDecoration;

import org.json.JSONObject;

public class AlternativeWatchFragment extends Fragment implements
    AlternativeCollectionAdapter.onClickView {

    private final String TAG = AlternativeWatchFragment.class.getName();
    private AutofitRecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout mErrorView;
    private BaseActivity baseActivity;
    private Button mTryAgainBtn;
    /**
     * Path key under which the geo-block URL value is placed on each request.
     */
    private final String ALTERNATIVE_URL_ID = "value";
    /**
     * Running sum of vertical scroll deltas since the view was created, passed to the toolbar
     * controller as its navigation background alpha input.
     */
    private int overallXScroll;

    public AlternativeWatchFragment() {
    }

    public static AlternativeWatchFragment newInstance() {
        AlternativeWatchFragment fragment = new AlternativeWatchFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a BaseActivity, and every later
        // toolbar call goes through this reference.
        baseActivity = (BaseActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_section, container, false);
        mErrorView = (RelativeLayout) view.findViewById(R.id.include_errror);
        mTryAgainBtn = (Button) view.findViewById(R.id.tryAgainButton);

        recyclerView = (AutofitRecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.articleProgressBar);
        recyclerView.addItemDecoration(new MarginDecoration());
        recyclerView.setHasFixedSize(true);

        baseActivity
            .getToolbarController()
            .setTitleListener(getResources().getString(R.string.watch_title));

        // Both alpha listeners start from 0, which matches the scroll total that is reset just
        // below.
        baseActivity
            .getToolbarController()
            .setBackgroundNavigationAlphaListener(0);

        baseActivity.getToolbarController()
            .setAlphaListener(0);

        // Reset on each view creation, so a recreated view starts from zero rather than from the
        // previous view's total.
        overallXScroll = 0;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adds dy, not dx. Scrolling down 120 px and then up 40 px leaves 80, which is the
                // value the toolbar receives.
                overallXScroll = overallXScroll + dy;
                baseActivity
                    .getToolbarController()
                    .setBackgroundNavigationAlphaListener(overallXScroll);
            }
        });

        // The request is issued once per view creation, and its results arrive in the callbacks
        // set up in loadBrowseResponse.
        loadBrowseResponse(new VolleyQuery());

        return view;
    }

    /**
     * Builds the adapter with this fragment as its click listener, chooses the grid layout from
     * the current orientation, then attaches the adapter and hides the spinner.
     */
    private void setAdapter(ArrayList<News> newsList) {
        AlternativeCollectionAdapter alternativeCollectionAdapter = new AlternativeCollectionAdapter(
            newsList, this);

        int orientation = baseActivity
            .getResources()
            .getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape reuses the layout manager already on the recycler view, and the cast
            // throws if it is not a GridLayoutManager. Every item takes one span, so items fill
            // the columns side by side.
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            gridLayoutManager
                .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 1;
                    }
                });
        } else {
            // Portrait replaces the layout manager with a one-column grid, so items stack one per
            // row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(baseActivity, 1);
            recyclerView.setLayoutManager(gridLayoutManager);
        }

        recyclerView.setAdapter(alternativeCollectionAdapter);
        hideLoading();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Fills the query's path values, then runs the request named API_ALTERNATIVE_WATCH. onInit
     * shows the spinner, onSuccess parses and binds the list, and onFail shows the error view.
     */
    private void loadBrowseResponse(VolleyQuery query) {
        query.setPathId(ALTERNATIVE_URL_ID, getValueUrl());
        query.setPathId("apikey", AlJazeeraApplication.getInstance().getRequestKey());
        query.find("API_ALTERNATIVE_WATCH", new VolleyCallback() {

            @Override
            public void onInit() {
                showLoading();
                mErrorView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(JSONObject object) {
                mErrorView.setVisibility(View.GONE);
                hideLoading();
                Gson gson = new Gson();
                SectionResponseModel responseModel = gson
                    .fromJson(object.toString(),
                        SectionResponseModel.class);
                // Reads data.newsModels directly, so the JSON must carry a data object; without
                // one, this dereference throws.
                setAdapter(responseModel.data.newsModels);
            }

            @Override
            public void onFail(String message) {
                hideLoading();
                AlJazeeraApplication.showMessage(
                    baseActivity.getString(R.string.error_request));
                mErrorView.setVisibility(View.VISIBLE);
                // Each failure sets a new listener that replaces the previous one. A tap repeats
                // the request with a new query, so the path values are filled again.
                mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadBrowseResponse(new VolleyQuery());
                    }
                });

            }

        });
    }

    /**
     * Returns the geo-block URL for the request path, replacing null with an empty string so that
     * setPathId always receives a non-null value.
     */
    private String getValueUrl() {

        String value = GeoBlockController.getBlockedCountryUrl();
        if (value == null) {
            value = "";
        }
        return value;

    }

    @Override
    public void onClickNews(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        baseActivity.startActivity(intent);
    }

}
