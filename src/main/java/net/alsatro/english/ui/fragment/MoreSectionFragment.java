/*
 * Lists the moreSections entries of the cached settings response in a vertical list with dividers,
 * and shows an empty message when there are none. The adapter reports taps back through
 * OnClickMoreSection, and onClickItem opens the tapped address in InAppBrowserActivity. The list
 * is read once per view creation, so a settings response that arrives later appears only when the
 * view is rebuilt. Each resume records the screen name for analytics.
 */
package net.alsatro.english.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.activity.InAppBrowserActivity;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.model.App;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.ui.adapter.MoreSectionAdapter;
import net.alsatro.english.util.Constants;

/**
 * The More screen's "more sections": the editions and apps listed in the settings. A tap opens the
 * item's address in the in-app browser.
 */
public class MoreSectionFragment extends BaseFragment implements MoreSectionAdapter.OnClickMoreSection {

    /**
     * Argument key that newInstance writes.
     */
    private static final String IS_EMBEDDED = "IS_EMBEDDED";

    /**
     * @param isEmbedded true when shown inside the More screen's detail pane (tablets)
     */
    public static MoreSectionFragment newInstance(boolean isEmbedded) {
        MoreSectionFragment fragment = new MoreSectionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_EMBEDDED, isEmbedded);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_sections, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.more_sections_recyclerview);
        TextView emptyText = view.findViewById(R.id.more_sections_empty_text);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        List<App> apps = getApps();
        recyclerView.setAdapter(new MoreSectionAdapter(apps, this));
        // The message also covers settings that have not arrived, because getApps returns an empty
        // list in that case too.
        emptyText.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded on each resume rather than once at creation, so returning to the screen counts
        // again.
        AnalyticsController.INSTANCE.recordScreenName(getActivity(), Constants.VIEW.MORE_SECTION);
    }

    @Override
    public void onClickItem(String url) {
        Intent intent = new Intent(getActivity(), InAppBrowserActivity.class);
        // The address travels in the extra named url.
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Follows settings.data.lists.moreSections and returns a new empty list if any link is null.
     * Otherwise it returns the settings' own list object, which the adapter then holds.
     */
    private List<App> getApps() {
        SettingsResponseModel settings = AlJazeeraApplication.getInstance().getSettingResponse();
        if (settings != null && settings.data != null && settings.data.lists != null
                && settings.data.lists.moreSections != null) {
            return settings.data.lists.moreSections;
        }
        return new ArrayList<>();
    }
}
