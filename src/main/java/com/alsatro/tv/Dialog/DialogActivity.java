package com.alsatro.tv.Dialog;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepFragment;

import com.alsatro.tv.BaseActivity;

/**
 * Hosts DialogFragment, a one-button guided step whose description is this activity's
 * DIALOG_DESC_INTENT_KEY extra. The guided step is a framework fragment, so it goes through the
 * framework fragment manager.
 */
public class DialogActivity extends BaseActivity {

    public static final String DIALOG_DESC_INTENT_KEY = "DIALOG_DESC_INTENT_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            GuidedStepFragment.addAsRoot(this, new DialogFragment(), android.R.id.content);
        }
    }
}
