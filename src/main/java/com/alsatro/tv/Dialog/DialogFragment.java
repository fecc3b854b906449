/*
 * Shows a Leanback guided-step dialog whose title is the app name and whose description comes from
 * the host activity's intent extra "DIALOG_DESC_INTENT_KEY". It offers a single continue-playing
 * action, and any click finishes the host activity.
 */
package com.alsatro.tv.Dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.alsatro.tv.R;

import java.util.List;

public class DialogFragment extends GuidedStepFragment {

    private static final int ACTION_ID_POSITIVE = 1;
    private static final int ACTION_ID_NEGATIVE = 2;


    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.app_name);
        String breadcrumb = "";
        // If the launching intent lacks this extra, the description is null.
        String description = getActivity().getIntent().getStringExtra("DIALOG_DESC_INTENT_KEY");
        Drawable icon = null;
        return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // Only the positive action is added, so the dialog shows one button.
        GuidedAction action = new GuidedAction.Builder()
                .id(ACTION_ID_POSITIVE)
                .title(getString(R.string.continue_playing_string))
                .build();
        actions.add(action);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // any action closes this activity
        getActivity().finish();
    }
}
