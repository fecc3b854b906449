/*
 * Presents Leanback row headers as a custom view with an icon and a label, and fades each header
 * with its selection level. onCreateViewHolder reads the unselected alpha into a shared field and
 * inflates the view. onBindViewHolder fills in the ListRow's header name, picking the font by app
 * language. onSelectLevelChanged blends alpha from that field and shows the underline and
 * highlight colour only at full selection. Unbinding hides the underline again.
 */
package com.alsatro.tv.CustomControls;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;

import com.alsatro.tv.MainApplication;
import com.alsatro.tv.R;
import com.alsatro.tv.Utililities.AlJazeeraFontsHelper;

/*
 * Custom row header presenter for ListRow headers: shows an icon and a label,
 * and an underline plus highlight colour when the header is fully selected.
 */

public class AJCustomHeader extends RowHeaderPresenter {
    /**
     * Shared by every holder; it is rewritten on each onCreateViewHolder call and read by
     * onSelectLevelChanged.
     */
    private float mUnselectedAlpha;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        mUnselectedAlpha = parent.getResources().getFraction(
                R.fraction.lb_browse_header_unselect_alpha, 1, 1);
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // With a null parent, the layout root's XML layout params are not applied.
        View myInflatedView = inflater.inflate(R.layout.custom_header,
                null);

        // New headers start at the unselected alpha, so they look unselected until a select level
        // arrives.
        myInflatedView.setAlpha(mUnselectedAlpha);
        myInflatedView.setFocusable(true);
        myInflatedView.setFocusableInTouchMode(true);
        TextView tv = (TextView) myInflatedView.findViewById(R.id.header_label);
        AlJazeeraFontsHelper.applyMediumCondensedStyle(tv);
        return new ViewHolder(myInflatedView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
        try {
            // Assumes every item is a ListRow; any other type throws ClassCastException, which the
            // catch below does not handle.
            ListRow rowItem = (ListRow) item;
            HeaderItem headerItem = rowItem.getHeaderItem();

            View rootView = vh.view;

            ImageView iconView = (ImageView) rootView
                    .findViewById(R.id.header_icon);
            // Every header gets the same drawable, whatever the row.
            iconView.setImageDrawable(rootView.getResources().getDrawable(
                    R.drawable.search_ajtv, null));
            TextView tv = (TextView) rootView.findViewById(R.id.header_label);
            tv.setText(headerItem.getName());
            // Fonts are set on each bind because recycled views may carry the previous language's
            // style.
            if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC))
                AlJazeeraFontsHelper.applyBoldStyle(tv);
            else
                AlJazeeraFontsHelper.applyMediumCondensedStyle(tv);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder vh) {
        View rootView = vh.view;
        View underline = rootView.findViewById(R.id.underline);
        // Clears the underline so a recycled view does not appear selected.
        underline.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSelectLevelChanged(ViewHolder vh) {
        try {
            // Linear blend from unselected alpha to opaque: with an alpha of 0.5, level 0 gives
            // 0.5, level 0.5 gives 0.75, and level 1 gives 1.0.
            vh.view.setAlpha(mUnselectedAlpha + vh.getSelectLevel()
                    * (1.0f - mUnselectedAlpha));

            // Exact comparison, so levels in between during the animation take the unselected
            // look.
            if (vh.getSelectLevel() == 1.0f) {
                View underline = vh.view.findViewById(R.id.underline);
                underline.setVisibility(View.VISIBLE);
                ((TextView) vh.view.findViewById(R.id.header_label)).setTextColor(vh.view.getContext().getResources().getColor(R.color.aljazeera_color));

            } else {
                View underline = vh.view.findViewById(R.id.underline);
                underline.setVisibility(View.INVISIBLE);
                ((TextView) vh.view.findViewById(R.id.header_label)).setTextColor(vh.view.getContext().getResources().getColor(R.color.header_fragment_unselected));
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
