/*
 * Hosts the programmes screen and shows details for whichever card is focused. onCreate inflates
 * the layout, binds the view fields, registers on the application bus and styles the text, then
 * loads the intent item's thumbnail as the background, blurring it and fading a colour layer over
 * it once it loads. Bus events close the screen, show an internet error, or add, show and hide a
 * loading fragment; ProgrammesFragment posts codes 22 and 23 around its requests. The fragment's
 * selection listener calls updateMetaData, which fills the texts and records the name
 * getProgramName returns.
 */
package com.alsatro.tv.Programmes;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alsatro.tv.BaseActivity;
import com.alsatro.tv.ErrorHandlers.BrowseErrorFragment;
import com.alsatro.tv.LoadingFragment;
import com.alsatro.tv.MainApplication;
import com.alsatro.tv.R;
import com.alsatro.tv.Utililities.AlJazeeraFontsHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.squareup.otto.Subscribe;

import jp.wasabeef.blurry.Blurry;

import net.telvavan.android.core.AJPSystemBusEvent;
import net.telvavan.android.core.model.AJDataItem;

public class ProgrammesActivity extends BaseActivity {

    TextView header;

    View underline;

    TextView episodeTitle;

    TextView episodeDetails;

    RelativeLayout detailsSection;

    View trasnlucent_view_overimage;

    /**
     * Holds the last category name given to updateMetaData; it can become null, which
     * getProgramName turns into an empty string.
     */
    private String programName = "";

    ImageView programBackgroundImageView;

    /**
     * Created and added on the first event 22, then reused: later 22 events show it and 23 events
     * hide it.
     */
    private LoadingFragment mLoadingFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programmes_gridactivity);
        // Must run after setContentView and before the font helpers, since it fills header,
        // episodeTitle and the other fields they style.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; until then getMessage receives every
        // AJPSystemBusEvent posted.
        MainApplication.getBus().register(this);
        AlJazeeraFontsHelper.applyMediumCondensedStyle(header);
        if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ENGLISH)){
            AlJazeeraFontsHelper.applyBoldStyle(episodeTitle);
        }else {
            AlJazeeraFontsHelper.applyPlainStyle(episodeTitle);
        }
        AlJazeeraFontsHelper.applyDetailsParagraphStyle(episodeDetails);
        try {
            if (programBackgroundImageView != null) {
                // If the intent carries no item, the load below throws and the outer catch leaves
                // the background empty.
                AJDataItem item = (AJDataItem) getIntent().getSerializableExtra(AJDataItem.INTENT_DATA_KEY);
                Glide.with(programBackgroundImageView.getContext())
                        .load(item.getMediaContent().getThumbnail())
                        .error(null)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false below lets Glide set the drawable after this
                                // callback returns, so the blur is posted 100 ms later to capture
                                // the view once it shows the image.
                                Handler mHandler = new Handler();
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Captures what the ImageView currently draws, blurs
                                            // it at radius 30 on a copy sampled down by 2, off the
                                            // calling thread, and writes the result back into the
                                            // same view.
                                            Blurry.with(getApplicationContext()).radius(30).sampling(2).async().capture(programBackgroundImageView).into(programBackgroundImageView);
                                        }catch (OutOfMemoryError e){
                                            e.printStackTrace();
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }, 100);
                                int transparent = getResources().getColor(R.color.icon_background);
                                int semiBlack = getResources().getColor(R.color.programs_bg_top_layer);
                                // ArgbEvaluator blends each colour channel separately, moving the
                                // overlay from icon_background to programs_bg_top_layer over 2000
                                // ms, each frame applied by the update listener.
                                ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), transparent, semiBlack);
                                valueAnimator.setDuration(2000);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animator) {
                                        trasnlucent_view_overimage.setBackgroundColor((Integer) animator.getAnimatedValue());
                                    }
                                });
                                valueAnimator.start();
                                // False tells Glide the event was not consumed, so it still places
                                // the drawable in programBackgroundImageView.
                                return false;
                            }
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // With error(null) and false here, a failed load leaves the view
                                // without a drawable and skips the blur and fade.
                                return false;
                            }
                        }).into(programBackgroundImageView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        MainApplication.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Codes are tested in two chains, first close and internet error, then the loading codes, so
     * one event passes through both.
     */
    @Subscribe
    public void getMessage(AJPSystemBusEvent event) {
        try {
            if (event.getEventCode() == AJPSystemBusEvent.EVENT_CODE_CLOSE_ACTIVITY) {
                finish();
            } else if (event.getEventCode() == 29) {
                MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.INTERNET_ERROR, getSupportFragmentManager(), false);
            }
            if (event.getEventCode() == 22) {
                try {
                    if (mLoadingFragment == null) {
                        mLoadingFragment = new LoadingFragment();
                        // Uses the framework fragment manager with loading_view_container as host;
                        // this add happens once, since mLoadingFragment is kept for later shows.
                        getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).add(R.id.loading_view_container, mLoadingFragment).commit();
                    } else {
                        getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).show(mLoadingFragment).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (event.getEventCode() == 23) {
                try {
                    // A 23 that arrives before any 22 finds no fragment and does nothing.
                    if (mLoadingFragment != null) {
                        getFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).hide(mLoadingFragment).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Reports the search request as handled without starting any search.
        return true;
    }

    /**
     * Called by ProgrammesFragment's selection listener with the focused card; null hides the
     * whole details section. Each text is shown when present and set to GONE when null.
     */
    public void updateMetaData(AJDataItem item) {
        if (item != null) {
            String value = null;
            try {
                detailsSection.setVisibility(View.VISIBLE);
                value = item.getItemCategoryName();
                // Stored before the null check, so a null category name also makes getProgramName
                // return an empty string.
                programName = value;
                if (value != null) {
                    header.setText(value.toUpperCase());
                    header.setVisibility(View.VISIBLE);
                    underline.setVisibility(View.VISIBLE);
                } else {
                    header.setVisibility(View.GONE);
                    // INVISIBLE keeps the underline's space in the layout while the header itself
                    // collapses.
                    underline.setVisibility(View.INVISIBLE);
                }

                value = item.getItemTitle();
                if (value != null) {
                    episodeTitle.setText(value);
                    episodeTitle.setVisibility(View.VISIBLE);
                } else {
                    episodeTitle.setVisibility(View.GONE);
                }

                value = item.getDescription();
                if (value != null) {
                    episodeDetails.setText(value);
                    episodeDetails.setVisibility(View.VISIBLE);
                } else {
                    episodeDetails.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            try{
                detailsSection.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public String getProgramName() {
        // Null and empty both give an empty string, so callers never receive null.
        if(programName != null && !programName.equalsIgnoreCase("")) {
            return programName;
        }else {
            return "";
        }
    }
}
