/*
 * Renders one navigation-drawer row from a MenuItem. setData reads the saved drawer position from
 * preferences, maps it to a KEY_FRAGMENT through NavigationItems, and marks the row as selected
 * when that key equals the item's identifier. A switch on the identifier then picks the icon, text
 * and colours, and handles the logout, notifications and divider rows in their own way. Binding a
 * selected row also writes its identifier back to preferences, so redrawing the list rewrites that
 * value. Every bind resets visibility, colours and icon, because holders are recycled between
 * rows.
 */
package net.alsatro.english.ui.viewholder.navigator;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.UserController;
import net.alsatro.english.model.settings.MenuItem;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.NavigationItems;
import net.alsatro.english.util.PreferenceHelper;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.sidebar_icon)
    ImageView mImageView;

    @BindView(R.id.item_title)
    TextView mTextView;

    @BindView(R.id.switch_navigator)
    Switch mSwitchView;

    @BindView(R.id.navigation_drawer_container)
    RelativeLayout mContainer;

    /**
     * The constructor is private, so this factory is the only way to create the holder.
     */
    public static ItemViewHolder newInstance(View itemView) {
        return new ItemViewHolder(itemView);
    }

    private ItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setData(MenuItem item){
        Context context = itemView.getContext();
        Resources resources = context.getResources();
        // Default row layout: content shown and divider hidden. Only the divider case reverses
        // this.
        itemView.findViewById(R.id.container).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.dividerLinearLayout).setVisibility(View.GONE);
        // Only the notifications row shows the switch, so hide it on every bind.
        mSwitchView.setVisibility(View.GONE);

        mTextView.setText(getTextCapitalLetter(item.label.text));

        boolean isSelected = false;

        // valueOf needs the identifier to match a constant name exactly, case included. An unknown
        // name throws IllegalArgumentException and the row is not bound.
        Constants.KEY_FRAGMENT identifier = Constants.KEY_FRAGMENT.valueOf(item.identifier);
       int navPos = PreferenceHelper.getIntPreference("NAVIGATION_DRAWER_POSITION", context);
       Constants.KEY_FRAGMENT fragments = NavigationItems.getKeyByPosition(navPos);
       if (fragments == identifier){
           isSelected = true;
       }

        int textColor = resources.getColor(R.color.slide_menu_text_color);
        // Zero is a fully transparent ARGB colour, so unselected rows show no background.
        int backgroundColor = 0;

        if (isSelected){
            textColor = resources.getColor(R.color.navigation_drawer_selected_text_color);
            backgroundColor = resources.getColor(R.color.navigation_drawer_selected_row_color);
        }

        // Fallback icon, kept for any identifier that no case below sets.
        int drawableId = R.drawable.ic_launcher;

        // Each regular page case picks the selected or plain icon. Only when the row is selected
        // does it save the identifier as the last selected drawer item.
        switch (identifier){
            case top_stories: {
                if (isSelected){
                    saveLastItemSelected(item.identifier);
                    drawableId = R.drawable.ic_home_selected;
                } else {
                    drawableId = R.drawable.ic_home;
                }
                break;
            }
            case watch: {
                if (isSelected){
                    saveLastItemSelected(item.identifier);
                    drawableId = R.drawable.ic_watch_selected;
                } else {
                    drawableId = R.drawable.ic_watch;
                }

                break;
            }
            case settings: {
                if (isSelected){
                    saveLastItemSelected(item.identifier);
                    drawableId = R.drawable.ic_preference_selected;
                } else {
                    drawableId = R.drawable.ic_preference;
                }
                break;
            }
            case browse: {
                if (isSelected){
                    saveLastItemSelected(item.identifier);
                    drawableId = R.drawable.ic_browse_selected;
                } else {
                    drawableId = R.drawable.ic_browse;
                }
                break;
            }
            case about_us: {
                if (isSelected){
                    saveLastItemSelected(item.identifier);
                    drawableId = R.drawable.ic_about_selected;
                } else {
                    drawableId = R.drawable.ic_about;
                }
                break;
            }
            // The logout row replaces the capitalised label with either the raw label or the login
            // title, depending on sign-in state. It never saves a selection, and it resets the
            // text colour even when selected, although a selected row still keeps the highlight
            // background.
            case logout: {
                if (UserController.isUserSignedIn()){
                    mTextView.setText(item.label.text);
                } else {
                    mTextView.setText(resources.getString(R.string.login_title));
                }

                drawableId = R.drawable.ic_logout;
                textColor = resources.getColor(R.color.slide_menu_text_color);
                break;
            }
            case notifications: {
                if (isSelected){
                    saveLastItemSelected(item.identifier);
                    drawableId = R.drawable.ic_notification_selected;
                } else {
                    drawableId = R.drawable.ic_notification;
                }
                // The checked state is re-read from the notification preference on every bind, so
                // it follows the stored setting rather than the last toggle of a recycled view.
                mSwitchView.setChecked(PreferenceHelper.getBooleanPreference("APP_SETTINGS_NOTIFICATION", context));
                mSwitchView.setVisibility(View.VISIBLE);
                break;
            }
            case divider: {
                itemView.findViewById(R.id.container).setVisibility(View.GONE);
                itemView.findViewById(R.id.dividerLinearLayout).setVisibility(View.VISIBLE);
                break;
            }
        }

        // Colours and icon are applied after the switch, so the overrides made by each case take
        // effect.
        mContainer.setBackgroundColor(backgroundColor);
        mTextView.setTextColor(textColor);
        mImageView.setImageDrawable(resources.getDrawable(drawableId));

        // The typeface is reapplied on every bind, using the application singleton's setFont with
        // a font name taken from string resources.
        mTextView.setTypeface(AlJazeeraApplication.getInstance().setFont(context, context.getString(R.string.HELVETICA_NEUE_LIGH)));

    }

    /**
     * Uppercases the first character and lowercases the rest, for example "TOP STORIES" becomes
     * "Top stories". The text must be non-empty, otherwise substring(0, 1) throws.
     */
    private String getTextCapitalLetter(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }

    /**
     * Stores the identifier under the "NAVIGATION_DRAWER_ITEM" key, using the row's own context.
     */
    private void saveLastItemSelected(String identifier){
        PreferenceHelper.saveStringPreference("NAVIGATION_DRAWER_ITEM", identifier, itemView.getContext());
    }
}
