/*
 * Shows the image URLs from the "urls" extra in a full-screen, swipeable pager, opening at the
 * "position" extra. A page listener keeps currentItem up to date, so the same page can be restored
 * when the adapter is reattached after a configuration change. The adapter receives this activity
 * as its OnClickFullScreen callback, which shows or hides the close button. Analytics record the
 * screen on create and the user leaving it on pause.
 */
package net.alsatro.english.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import net.alsatro.english.R;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.interfaces.OnClickFullScreen;
import net.alsatro.english.ui.adapter.FullScreenGalleryAdapter;
import net.alsatro.english.util.Utils;

public class GalleryActivity extends Activity implements OnClickFullScreen {

    FullScreenGalleryAdapter adapter;
    int currentItem;
    @BindView(R.id.galleryPager)
    ViewPager viewPager;

    @BindView(R.id.closeButton)
    ImageView onBackButton;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(R.layout.gallery_activity_layout);
        ButterKnife.bind(this);
        // Requires intent extras whose "urls" entry is an ArrayList of strings; with no extras at
        // all this line throws.
        ArrayList<String> urls =(ArrayList<String>) getIntent().getExtras().getSerializable("urls");
        currentItem = getIntent().getIntExtra("position", 0);
        adapter = new FullScreenGalleryAdapter(urls, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentItem);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // remember the page so it can be restored after a configuration change
                currentItem = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        AnalyticsController.INSTANCE.trackerView("Full screen image", "Full screen image");
        AnalyticsController.INSTANCE.recordScreenName(this,Utils.getScreenNameForImage(urls));
    }

    /**
     * The binding routes taps on the close button here, so closing and the system back key behave
     * the same.
     */
    @Override
    @OnClick(R.id.closeButton)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsController.INSTANCE.trackUserLeftView("Full screen image");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the adapter lets the pager drop its pages when the activity is destroyed.
        viewPager.setAdapter(null);
    }

    @Override
    public void visible() {
        onBackButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void gone() {
        onBackButton.setVisibility(View.GONE);
    }

    /**
     * Reattaching the same adapter rebuilds the pages, and currentItem, kept by the page listener,
     * returns the pager to the page the user was on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentItem);
        }
    }
}
