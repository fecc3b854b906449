/*
 * Shows the saved video autoplay mode as a checked radio button. When the user picks another, it
 * writes that mode to the video-autoplay integer preference and logs the choice to analytics. Both
 * reading and writing go through VideoAutoPlay.getValue, so the stored number is whatever that
 * enum defines.
 */
package net.alsatro.english.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import net.alsatro.english.R;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

/**
 * The More screen's video autoplay choice: always, on Wi-Fi only or never. The choice is kept in
 * the "video-autoplay" preference that Utils.shouldAutoplayVideo reads.
 */
public class VideoAutplayOptionsFragment extends BaseFragment {

    private static final String IS_EMBEDDED = "IS_EMBEDDED";

    /**
     * @param isEmbedded true when shown inside the More screen's detail pane (tablets)
     */
    public static VideoAutplayOptionsFragment newInstance(boolean isEmbedded) {
        VideoAutplayOptionsFragment fragment = new VideoAutplayOptionsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_EMBEDDED, isEmbedded);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_autoplay_options, container, false);
        RadioGroup radioGroup = view.findViewById(R.id.autoplay_radio_group);
        // Any stored value that matches neither WIFI nor NEVER selects Always.
        int value = PreferenceHelper.getIntPreference("video-autoplay", getContext());
        if (value == Constants.VideoAutoPlay.WIFI.getValue()) {
            radioGroup.check(R.id.autoplay_wifi);
        } else if (value == Constants.VideoAutoPlay.NEVER.getValue()) {
            radioGroup.check(R.id.autoplay_never);
        } else {
            radioGroup.check(R.id.autoplay_always);
        }
        // Registered after the initial check, so restoring the saved choice neither writes the
        // preference nor logs an event.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Starts at Always and is replaced only for the two other ids, so any other id saves
            // Always.
            Constants.VideoAutoPlay choice = Constants.VideoAutoPlay.ALWAYS;
            String event = Constants.EVENTS.VALUE_MORE_AUTOPLAY_ALWAYS;
            if (checkedId == R.id.autoplay_wifi) {
                choice = Constants.VideoAutoPlay.WIFI;
                event = Constants.EVENTS.VALUE_MORE_AUTOPLAY_WIFI;
            } else if (checkedId == R.id.autoplay_never) {
                choice = Constants.VideoAutoPlay.NEVER;
                event = Constants.EVENTS.VALUE_MORE_AUTOPLAY_NEVER;
            }
            PreferenceHelper.saveIntegerPreference("video-autoplay", choice.getValue(), getContext());
            AnalyticsController.INSTANCE.logBasicEvent(Constants.EVENTS.KEY_MORE, event);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recorded on each resume, so a return to this screen is counted again.
        AnalyticsController.INSTANCE.recordScreenName(getActivity(), Constants.VIEW.VIDEO_AUTOPLAY_OPTIONS_SECTION);
    }
}
