/*
 * Runs a text search and lists the results. Typing, the keyboard's done action and the search
 * button all call searchText. Non-blank text is reduced to letters, digits and spaces, sent
 * through VolleyQuery with the request key, and the JSON reply is parsed with Gson into a
 * SearchResponse shown by a SearchAdapter. Each callback keeps the text it was started with and
 * drops its reply when the field now holds something else, so only the latest query updates the
 * screen. The toolbar is reset on every resume, and analytics are logged on view, typing, search
 * and leaving.
 */
package net.alsatro.english.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lanlenor.volley.models.VolleyQuery;

import java.util.ArrayList;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.adapter.VolleyCallbackAdapter;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.model.responses.SearchResponse;
import net.alsatro.english.ui.adapter.SearchAdapter;
import net.alsatro.english.util.Utils;

import org.json.JSONObject;

import timber.log.Timber;

public class SearchFragment extends BaseFragment {
    // region STATIC MEMBERS
    private static final String TAG = "SearchFragment";
    // endregion

    // region VIEW INJECTION
    @BindView(R.id.recycler_search) RecyclerView recyclerView;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.editText_search) EditText editText;
    /**
     * Shown when a reply has no data or cannot be parsed; hidden again by a reply that carries a
     * news list.
     */
    @BindView(R.id.no_found_text) TextView noFoundText;
    @BindView(R.id.button_search) Button searchButton;
    // endregion

    // region ANDROID LIFE CYCLE
    public static SearchFragment newInstance(Bundle bundle) {
        SearchFragment baseFragment = new SearchFragment();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsController.INSTANCE.trackerView("Search", "Search");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // The unbinder is kept in the inherited mUnbinder. Once the bindings are cleared, editText
        // is null, and the request callbacks check for that.
        mUnbinder = ButterKnife.bind(this, view);

        AlJazeeraTextViewHelper.applyPlainStyle(editText);

        Bundle args = getArguments();
        if (args != null && args.containsKey("SEARCH_NAME")) {
            // The preset text is applied before the text watcher is attached, so it triggers only
            // the explicit searchText call below rather than a second one from onTextChanged.
            editText.setText(args.getString("SEARCH_NAME"));
            editText.setSelection(editText.getText().length());
            searchText();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));

        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Masking keeps only the action bits of actionId before comparing with
            // IME_ACTION_DONE; returning false leaves the action unconsumed.
            if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                searchText();
            }
            return false;
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Empty implementation required
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change, including deletions, starts a new request; replies for text no
                // longer in the field are dropped in the callbacks.
                AnalyticsController.INSTANCE.trackUserTyped();
                searchText();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty implementation required
            }
        });

        searchButton.setOnClickListener(view1 -> {
            hideSoftKeyboard();
            searchText();
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsController.INSTANCE.trackUserLeftView("Search");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the activity's toolbar shows this screen's title, colours and
        // buttons again.
        configureToolbar();
    }
    // endregion

    // region HELPER METHODS
    private void configureToolbar() {
        ToolbarController toolbarController = baseActivity.getToolbarController();
        toolbarController.setTitleListener(getResources().getString(R.string.search_title));
        toolbarController.setAlphaWithoutScroll(ToolbarController.MAX_ALPHA);
        toolbarController.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbarController.setLeftButtonEnable(true);
        toolbarController.setRightButtonEnable(false);
        toolbarController.setAlphaRightButton(0);
        toolbarController.setAlphaLeftButton(0);
    }

    private void searchText() {
        String text = editText.getText().toString();
        // Blank or whitespace-only text sends no request and empties the list; noFoundText keeps
        // whatever visibility it had.
        if (!text.trim().isEmpty())
            loadMoreSection(new VolleyQuery(), text);
        else {
            recyclerView.setAdapter(new SearchAdapter(new ArrayList<>()));
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the search request for the given text and shows the results.
     */

    private void loadMoreSection(VolleyQuery volleyQuery, String text) {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Each run of characters other than ASCII letters and digits becomes one space. For
        // example, "C++ & Java!" becomes "C Java"; accented letters are replaced too.
        String alphaNumericString = text.replaceAll("[^a-zA-Z0-9]+", " ").trim();
        volleyQuery.setPathId("apikey", AlJazeeraApplication.getInstance().getRequestKey());
        volleyQuery.setPathId("search", Utils.stringByAddingPercentEscapesUsingEncoding(alphaNumericString.trim()));
        volleyQuery.find("API_SEARCH", new VolleyCallbackAdapter() {

            @Override
            public void onFail(String message) {
                // Drops the reply when the view is unbound or the field has changed since this
                // request was sent. The list stays hidden from the start of the request.
                if (editText == null || !text.equals(editText.getText().toString())) return;
                progressBar.setVisibility(View.GONE);
                showMessage(R.string.error_request);
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (editText == null || !text.equals(editText.getText().toString())) return;
                try {
                    Gson gson = new Gson();
                    SearchResponse searchResponse = gson.fromJson(response.toString(), SearchResponse.class);
                    // A list that is present but empty still takes this branch, showing an empty
                    // list rather than the not-found text.
                    if (searchResponse.data != null && searchResponse.data.newsList != null) {
                        SearchAdapter adapter = new SearchAdapter(searchResponse.data.newsList);
                        recyclerView.setAdapter(adapter);

                        progressBar.setVisibility(View.GONE);
                        noFoundText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setAdapter(new SearchAdapter(new ArrayList<>()));
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        noFoundText.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Timber.tag(TAG).e(e);
                    progressBar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    noFoundText.setVisibility(View.VISIBLE);
                }
            }
        });

        // analytics log search event
        AnalyticsController.INSTANCE.logSearchEvent(alphaNumericString);
    }

    private void hideSoftKeyboard() {
        // hide soft keyboard if activity exists
        if (baseActivity != null && baseActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(baseActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    // endregion
}
