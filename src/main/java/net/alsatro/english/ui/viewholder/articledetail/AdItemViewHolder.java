/*
 * Builds at most one banner per holder from the ad unit JSON inside the item, loads it through
 * Utils.loadAdUnit, and resumes or pauses it as the row enters or leaves the window. Once a banner
 * exists later binds return at once, so a recycled holder keeps its first ad.
 */
package net.alsatro.english.ui.viewholder.articledetail;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import net.alsatro.english.R;
import net.alsatro.english.interfaces.OnAttachableView;
import net.alsatro.english.model.News;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.util.Utils;

import org.json.JSONObject;

/**
 * A banner ad between the article's items ({"type":"ad","adUnit":<the ad unit as JSON>}). Hidden
 * when the item holds no unit; paused while off the window.
 */
public class AdItemViewHolder extends ViewHolderParent implements OnAttachableView {

    private final ViewGroup adContainer;
    private AdView mAdView;

    public AdItemViewHolder(View itemView) {
        super(itemView);
        adContainer = (ViewGroup) itemView.findViewById(R.id.ad_container);
    }

    @Override
    public void setData(JSONObject item, News news) {
        // A holder that already has a banner keeps it, even when this item holds a different unit.
        if (mAdView != null) {
            return;
        }
        // A missing key gives an empty string, which skips parsing and hides the row below.
        String adUnitJson = item.optString("adUnit", "");
        SettingsResponseModel.Advertisement.AdUnit adUnit = adUnitJson.isEmpty()
                ? null : new Gson().fromJson(adUnitJson, SettingsResponseModel.Advertisement.AdUnit.class);
        // A unit needs both a size and a url; lacking either, the row collapses.
        if (adUnit == null || adUnit.adSize == null || adUnit.url == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        mAdView = new AdView(itemView.getContext());
        adContainer.addView(mAdView);
        Utils.loadAdUnit(mAdView, adUnit);
    }

    @Override
    public void onViewAttachedToWindow() {
        // Null until setData found a valid unit, so collapsed rows skip resume and pause.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }
}
