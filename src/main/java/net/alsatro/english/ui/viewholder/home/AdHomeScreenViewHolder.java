package net.alsatro.english.ui.viewholder.home;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import net.alsatro.english.R;
import net.alsatro.english.interfaces.FillableView;
import net.alsatro.english.model.Block;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.model.settings.Grid;
import net.alsatro.english.util.Utils;

/**
 * Banner ad row of a screen. The ad unit comes from the settings' ads entry named after the
 * screen; with no enabled unit the row is hidden. The banner pauses while off the window.
 */
public class AdHomeScreenViewHolder extends HomeViewHolderWrapper implements FillableView {

    private final String mScreenName;
    private final ViewGroup mAdContainer;
    private AdView mAdView;

    public AdHomeScreenViewHolder(View itemView, String screenName) {
        super(itemView);
        mScreenName = screenName;
        mAdContainer = (ViewGroup) itemView.findViewById(R.id.ad_container);
    }

    /**
     * The banner is made and requested on the first fill only; an AdView takes its unit once.
     */
    @Override
    public void fillView(Grid.Blocks phoneRule, Block block) {
        if (mAdView != null) {
            return;
        }
        SettingsResponseModel.Advertisement.AdUnit adUnit = Utils.getAdUnitForScreen(mScreenName);
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (adUnit == null) {
            itemView.setVisibility(View.GONE);
            if (params != null) {
                params.height = 0;
            }
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mAdView = new AdView(itemView.getContext());
        mAdContainer.addView(mAdView);
        Utils.loadAdUnit(mAdView, adUnit);
    }

    public void onViewAttachedToWindow() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public void onViewDetachedFromWindow() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }
}
