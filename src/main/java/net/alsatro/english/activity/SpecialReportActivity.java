package net.alsatro.english.activity;

import android.os.Bundle;
import android.view.View;

import net.alsatro.english.R;
import net.alsatro.english.ui.fragment.ArticleDetailFragment;

/**
 * A special report opened from a push: the report's article (extras "guid", "imageURL") under
 * the push's "label".
 */
public class SpecialReportActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_report);
        getToolbarController().setLeftButtonVisibility(View.VISIBLE);
        getToolbarController().setTitleListener(getIntent().getStringExtra("label"));
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            replaceFragment(R.id.container, ArticleDetailFragment.newInstance(args));
        }
    }
}
