/*
 * Loads a list of alternative video items from the API_ALTERNATIVE_WATCH request and shows them in
 * a grid; tapping an item hands its URL to an external video player. onCreateView styles the
 * toolbar and wires a scroll listener that feeds the accumulated scroll offset to the toolbar's
 * navigation alpha. It then starts the request. The request callbacks drive the progress bar and
 * error view: success parses the JSON with Gson and installs the adapter, and failure shows an
 * error with a retry button that repeats the request. The host must be a BaseActivity, cast in
 * onAttach.
 */
package net.alsatro.english.ui.fragment.navigator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.model.News;
import net.alsatro.english.model.responses.SectionResponseModel;
import net.alsatro.english.ui.adapter.AlternativeCollectionAdapter;
import net.alsatro.english.ui.widget.recyclerView.AutofitRecyclerView;
import net.alsatro.english.ui.widget.recyclerView.MarginDecoration;

import org.json.JSONObject;

public class AlternativeWatchFragment extends Fragment implements AlternativeCollectionAdapter.onClickView {

    private RelativeLayout mErrorView;
    private Button mTryAgainBtn;
    private AutofitRecyclerView recyclerView;
    private ProgressBar progressBar;
    private BaseActivity baseActivity;
    /**
     * Accumulates dy values, the vertical scroll, since the view was created; reset to 0 in
     * onCreateView.
     */
    private int overallXScroll;
    private boolean newsCoverIsSelect = false;
    private final String TAG = AlternativeWatchFragment.class.getName();

    /**
     * Path key under which the geo-block alternative URL is sent with the request.
     */
    private final String ALTERNATIVE_URL_ID = "value";

    public static AlternativeWatchFragment newInstance() {
        return new AlternativeWatchFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.baseActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_section, container, false);
        mErrorView = (RelativeLayout) view.findViewById(R.id.include_errror);
        mTryAgainBtn = (Button) view.findViewById(R.id.tryAgainButton);
        recyclerView = (AutofitRecyclerView) view.findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) view.findViewById(R.id.articleProgressBar);
        recyclerView.addItemDecoration(new MarginDecoration());
        recyclerView.setHasFixedSize(true);

        baseActivity.getToolbarController().setTitleListener(getResources().getString(R.string.watch_title));
        baseActivity.getToolbarController().setNavigationIcon(R.drawable.ic_drawer);

        // The toolbar starts at MIN_ALPHA; the scroll listener below then drives it with the
        // accumulated offset.
        baseActivity.getToolbarController().setBackgroundNavigationAlphaListener(ToolbarController.MIN_ALPHA);
        baseActivity.getToolbarController().setAlphaListener(ToolbarController.MIN_ALPHA);

        overallXScroll = 0;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy is positive when scrolling down and negative when scrolling up, so the
                // running total tracks the current offset: 120 down then 40 up gives 80.
                overallXScroll = overallXScroll + dy;
                baseActivity.getToolbarController().setBackgroundNavigationAlphaListener(overallXScroll);
            }
        });

        final VolleyQuery query = new VolleyQuery();
        loadBrowseResponse(query);

        return view;
    }

    /**
     * In landscape the layout manager already on the recycler view is cast to GridLayoutManager,
     * so it must be one, and each item spans one column; in portrait a new single-column grid
     * replaces it.
     */
    private void setAdapter(ArrayList<News> newsArrayList) {
        AlternativeCollectionAdapter newsAdapter = new AlternativeCollectionAdapter(newsArrayList, this);

        if (baseActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(baseActivity, 1);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(newsAdapter);
        hideLoading();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }


    /**
     * Both path ids must be set before find is called. Each retry builds a fresh VolleyQuery, so
     * the ids are set again on a new object.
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
            public void onFail(String error) {
                hideLoading();
                AlJazeeraApplication.showMessage(baseActivity.getString(R.string.error_request));
                mErrorView.setVisibility(View.VISIBLE);
                // The retry listener is reattached on each failure; pressing it reruns this method
                // with a new query.
                mTryAgainBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadBrowseResponse(new VolleyQuery());
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject response) {
                mErrorView.setVisibility(View.GONE);
                hideLoading();
                // The response is turned back into a string for Gson; setAdapter receives
                // data.newsModels from the SectionResponseModel shape.
                SectionResponseModel browseHomeResponseModel = new Gson().fromJson(response.toString(), SectionResponseModel.class);
                setAdapter(browseHomeResponseModel.data.newsModels);
            }
        });
    }

    /**
     * A null blocked-country URL becomes an empty string, so the path id is never set to null.
     */
    private String getValueUrl() {
        String alternativeUrl = GeoBlockController.getBlockedCountryUrl();
        return (alternativeUrl != null) ? alternativeUrl : "";
    }

    @Override
    public void onClickNews(String url) {
        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        Uri data = Uri.parse(url);
        i.setDataAndType(data, "video/*");
        baseActivity.startActivity(i);
    }
}
