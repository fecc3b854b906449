/*
 * Shows one of two fragments in R.id.container, picked by the "type" extra: "video-autoplay" gives
 * the autoplay options, and any other value, including a missing extra, gives the sections list.
 */
package net.alsatro.english.activity;

import android.os.Bundle;
import android.view.View;

import net.alsatro.english.R;
import net.alsatro.english.ui.fragment.MoreSectionFragment;
import net.alsatro.english.ui.fragment.VideoAutplayOptionsFragment;

/**
 * A More item on a phone: the other editions ("type" more-sections) or the video autoplay choice
 * ("type" video-autoplay).
 */
public class MoreSectionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_section);
        getToolbarController().setLeftButtonVisibility(View.VISIBLE);
        // On recreation the FragmentManager restores the fragment already shown, so a fragment is
        // added only on a fresh start; replacing it again would reset it.
        if (savedInstanceState == null) {
            boolean autoplay = "video-autoplay".equals(getIntent().getStringExtra("type"));
            replaceFragment(R.id.container, autoplay
                    ? VideoAutplayOptionsFragment.newInstance(false)
                    : MoreSectionFragment.newInstance(false));
        }
    }
}
