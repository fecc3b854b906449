/*
 * Onboarding screen that shows a ViewPager of slides with two links: login opens
 * SocialConnectActivity, and skip stores the APP_ONBOARDING flag and closes the screen. Views are
 * injected by ButterKnife in onCreate after the layout is set, so the fields are null before that.
 * The pager's adapter is dropped in onDestroy. Analytics records the view once on create and
 * records an exit on every pause.
 */
package net.alsatro.english.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.ui.adapter.ScreenSlidePagerAdapter;
import net.alsatro.english.util.PreferenceHelper;

public class OnBoardingActivity extends BaseActivity {

    @BindView(R.id.pager)
    ViewPager mPager;

    @BindView(R.id.loginTextView)
    TextView mLoginTextView;

    @BindView(R.id.skipTextView)
    TextView mSkipTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        ButterKnife.bind(this);

        ScreenSlidePagerAdapter pagerAdapter =
                new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);

        AlJazeeraTextViewHelper.applyPlainStyle(mLoginTextView);
        AlJazeeraTextViewHelper.applyPlainStyle(mSkipTextView);

        final Context context = getApplicationContext();
        mLoginTextView.setOnClickListener( v ->
                startActivity(new Intent(context, SocialConnectActivity.class)));
        mSkipTextView.setOnClickListener( v -> {
            // Only the skip path sets the flag; login opens the next screen without setting it and
            // leaves this activity on the stack.
            PreferenceHelper.saveBooleanPreference("APP_ONBOARDING", true, context);
            finish();
        });

        AnalyticsController.INSTANCE.trackerView( "OnBoarding", "OnBoarding" );
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsController.INSTANCE.trackUserLeftView( "OnBoarding" );
    }

    @Override
    public void onBackPressed() {
        // Back steps through the slides before it leaves the screen, for example from slide 2 back
        // shows slide 1, and only slide 0 passes back to the default behaviour.
        if (mPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPager.setAdapter(null);
    }

}
