/*
 * Fills the personal header tile of a grid. On bind it takes the tile's style config by position
 * and chooses between the stored user's details and a signed-out message, based on whether a
 * "USER_INFORMATION" preference exists. It then colors and fonts each text field from named styles
 * in the settings response and sets the container background. The static helpers find every view
 * by id under the view they are given, so other callers can refresh the same layout, and they can
 * also switch a navigation cell's text to the logout string. The public asynchronous variant first
 * fetches favorites through ArticleController and fills the views only on success. Binding also
 * hands the item view to the notification receiver singleton and requests a favorites count.
 */
package net.alsatro.english.ui.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.controller.ArticleController;
import net.alsatro.english.controller.LenguageController;
import net.alsatro.english.controller.UserController;
import net.alsatro.english.model.User;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.model.settings.Grid;
import net.alsatro.english.notification.AljazeeraNotificationReceiver;
import net.alsatro.english.service.simpledb.AmazonSimpleDBHelper;
import net.alsatro.english.ui.widget.CircleTransformation;
import net.alsatro.english.util.CrashReport;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.Utils;

public class PersonalTitleViewHolder  extends RecyclerView.ViewHolder {

    private String TAG = PersonalTitleViewHolder.class.getSimpleName();

    private ImageView userAvatar;
    private TextView topicTitle;
    private TextView contentField;
    private TextView topicSubTitle;
    private TextView countField;
    /**
     * Replaced only when the bound position lies inside tiles. For example, binding position 3
     * with two tiles keeps the config from this holder's earlier bind, or null on its first bind.
     * With null, the first style lookup in setTopicViewStyle throws and the catch handles it.
     */
    private Grid.Item mStyleConfig;
    /**
     * Taken from the item view once in the constructor and used for all preferences, resources and
     * Picasso calls in the instance methods.
     */
    private Context mContext;

    public PersonalTitleViewHolder(View itemView) {
        super(itemView);
        userAvatar = (ImageView) itemView.findViewById(R.id.avatarView);
        topicTitle = (TextView) itemView.findViewById(R.id.topic_title);
        contentField = (TextView) itemView.findViewById(R.id.contentField);
        topicSubTitle = (TextView) itemView.findViewById(R.id.topic_sub_title);
        countField = (TextView) itemView.findViewById(R.id.topicCountField);
        mContext = itemView.getContext();
    }

    /**
     * Styles the view first and registers the item view with the notification receiver afterwards.
     * The receiver registration happens on every bind, whatever the styling outcome, because the
     * styling catches its own exceptions.
     */
    public void configureMyTopicsView(int position, ArrayList<Grid.Item> tiles, SettingsResponseModel settingsResponseModel) {
        if (position < tiles.size()) {
            mStyleConfig =tiles.get(position);
        }
        setTopicViewStyle(mStyleConfig,settingsResponseModel);
        AljazeeraNotificationReceiver mSocialConnectMessage = AljazeeraNotificationReceiver.getInstance();
        mSocialConnectMessage.setReceiverView(itemView);
    }

    private void setTopicViewStyle(Grid.Item styleConfig, SettingsResponseModel settingsResponseModel) {
        // Made VISIBLE on each bind before the try, so the container shows even when styling later
        // fails.
        View topicContainer = itemView.findViewById(R.id.topic_item);
        topicContainer.setVisibility(View.VISIBLE);
        try
        {
            // Only the presence of the stored string is checked here; setUserInformationView
            // parses it as JSON. The null navView leaves any navigation cell untouched.
            if(PreferenceHelper.getStringPreference("USER_INFORMATION",mContext )!= null) {
                showUserInformation(mContext, itemView, null);
            }else{
                hideUserInformation(mContext,itemView);
            }
            // Each block resolves a named style holding "color" and a "font" map with "name". Any
            // missing entry jumps to the catch, which overwrites the greeting, avatar, content and
            // subtitle set just above with generic texts only when no user is stored. The count
            // field is not reset there.
            Map styleObject = (Map) settingsResponseModel.data.styles.get(styleConfig.titleStyle.styleName);
            Map fontObject = (Map) styleObject.get("font");
            // Styles map to views as follows: titleStyle styles contentField, labelStyle styles
            // topicSubTitle, greeting styles topicTitle, and info styles countField. The tile's
            // title style therefore does not reach the view named topicTitle.
            contentField.setTextColor(Color.parseColor(styleObject.get("color").toString()));
            contentField.setTypeface(AlJazeeraApplication.getInstance().setFont(mContext, fontObject.get("name").toString()));
            AlJazeeraTextViewHelper.applyCustomStyle(contentField, fontObject.get("name").toString());

            styleObject = (Map) settingsResponseModel.data.styles.get(styleConfig.labelStyle.styleName);
            fontObject = (Map) styleObject.get("font");
            topicSubTitle.setTextColor(Color.parseColor(styleObject.get("color").toString()));
            topicSubTitle.setTypeface(AlJazeeraApplication.getInstance().setFont(mContext, fontObject.get("name").toString()));
            AlJazeeraTextViewHelper.applyCustomStyle(topicSubTitle, fontObject.get("name").toString());

            styleObject = (Map) settingsResponseModel.data.styles.get(styleConfig.greeting.styleName);
            topicTitle.setTextColor(Color.parseColor(styleObject.get("color").toString()));
            fontObject = (Map) styleObject.get("font");
            topicTitle.setTypeface(AlJazeeraApplication.getInstance().setFont(mContext, fontObject.get("name").toString()));
            AlJazeeraTextViewHelper.applyCustomStyle(topicTitle, fontObject.get("name").toString());

            styleObject = (Map) settingsResponseModel.data.styles.get(styleConfig.info.styleName);
            countField.setTextColor(Color.parseColor(styleObject.get("color").toString()));
            fontObject = (Map) styleObject.get("font");
            countField.setTypeface(AlJazeeraApplication.getInstance().setFont(mContext, fontObject.get("name").toString()));
            AlJazeeraTextViewHelper.applyCustomStyle(countField, fontObject.get("name").toString());

            // The background uses the tile's own style field as the style name and reads
            // "backgroundColor" rather than "color". As the last step, it is skipped whenever any
            // earlier lookup throws.
            styleObject = (Map) settingsResponseModel.data.styles.get(styleConfig.style);
            topicContainer.setBackgroundColor(Color.parseColor(styleObject.get("backgroundColor").toString()));

        }
        catch (Exception e)
        {
            if (PreferenceHelper.getStringPreference("USER_INFORMATION", mContext) == null) {
                topicTitle.setText(mContext.getResources().getString(R.string.personal_welcome_message));
                Picasso.with(mContext).load(R.drawable.avatar_placeholder).transform(new CircleTransformation()).into(userAvatar);
                contentField.setText(mContext.getResources().getString(R.string.item_0));
                topicSubTitle.setText(mContext.getResources().getString(R.string.todays_pick_text));
            }
            CrashReport.logException(e);
            Log.i(TAG, "Problem loading personal information from the settings file.");
        }
        // Called after the try/catch, so the favorites count is requested on every call, including
        // when styling failed.
        updateCountFavorite();
    }


    /**
     * Builds a new ArticleController for each call. Nothing here writes the count it obtains into
     * countField.
     */
    private void updateCountFavorite() {
        ArticleController articleController = new ArticleController();
        articleController.getCountNews(mContext);
    }

    /**
     * Rebuilds the user's details from the stored JSON. Gson returns null for a null string, and
     * that case takes the else branch, which shows only the placeholder avatar and leaves the
     * texts as they were. The avatar load uses the placeholder both while loading and on error,
     * and is cropped to a circle.
     */
    private static void setUserInformationView(Context context, View view, View navView) {
        String userObject = PreferenceHelper.getStringPreference("USER_INFORMATION", context);
        User userResponse = new Gson().fromJson(userObject, User.class);
        ImageView userAvatar = (ImageView) view.findViewById(R.id.avatarView);
        TextView topicTitle = (TextView) view.findViewById(R.id.topic_title);
        TextView contentField = (TextView) view.findViewById(R.id.contentField);
        TextView countField = (TextView) view.findViewById(R.id.topicCountField);
        TextView topicSubTitle = (TextView) view.findViewById(R.id.topic_sub_title);
        // Without a photo URL the avatar shows the placeholder; the text fields are still filled
        // for a stored user.
        if (userResponse != null) {
            if (userResponse.photoURL != null && !userResponse.photoURL.equals("")) {
                Picasso.with(context).load(userResponse.photoURL).placeholder(R.drawable.avatar_placeholder)
                        .error(R.drawable.avatar_placeholder).transform(new CircleTransformation()).into(userAvatar);
            } else {
                Picasso.with(context).load(R.drawable.avatar_placeholder).transform(new CircleTransformation()).into(userAvatar);
            }
            topicSubTitle.setText(context.getResources().getString(R.string.todays_pick_text));
            contentField.setText(context.getResources().getString(R.string.latest_updates_text));
            // In the Arabic version, the count comes from Utils.getItemNumber and the greeting
            // carries no name. Otherwise, the greeting gets the user's first name from the
            // nickname and a trailing comma.
            int topicNumber = PreferenceHelper.getIntPreference("USER_TOPICS_NUMBER", context);
            String quantityString;
            if (LenguageController.isVersionArabic()) {
                quantityString = Utils.getItemNumber(topicNumber);
                topicTitle.setText(context.getResources().getString(R.string.personal_welcome_message));
            } else {
                topicTitle.setText(context.getResources().getString(R.string.personal_welcome_message) + " "
                        + UserController.getUserFirstName(userResponse.nickname) + ",");
                Resources resources = context.getResources();
                // Negative counts are shown as zero
                int count = topicNumber > 0 ? topicNumber : 0;
                // The count serves both to pick the plural form and as the format argument. In
                // English, a count of 1 picks the "one" form and 0 or 3 pick the "other" form,
                // each formatted with the number itself.
                quantityString = resources.getQuantityString(R.plurals.my_topics_count_text, count, count);
            }
            countField.setText(quantityString);
        } else {
            Picasso.with(context).load(R.drawable.avatar_placeholder).transform(new CircleTransformation()).into(userAvatar);
        }
        if (navView != null) {
            TextView authenticationCellTxt = (TextView) navView.findViewById(R.id.item_title);
            authenticationCellTxt.setText(context.getResources().getString(R.string.logout));
        }
    }

    /**
     * Private three-argument form used by the bind path. It fills the views straight away, with no
     * network call.
     */
    private static void showUserInformation(Context context, View view, View navView) {
        setUserInformationView(context, view, navView);
    }

    /**
     * On success, fills the views and then calls callback.onSuccess with null. On failure, leaves
     * the views untouched and calls callback.onFail with null. The response strings are discarded
     * in both cases, and a null callback is allowed.
     */
    public static void showUserInformation(final Context context, final View view, final View navView,
                                           final ArticleController.ArticleCallback callback) {
        new ArticleController().getFavoritesNews(AmazonSimpleDBHelper.getInstance(), new ArticleController.ArticleCallback() {
            @Override
            public void onSuccess(String response) {
                setUserInformationView(context, view, navView);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail(String response) {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }

    /**
     * Puts the signed-out texts and the placeholder avatar into the views found under the given
     * view. It does not touch any navigation cell.
     */
    public static void hideUserInformation(Context context, View view) {
        ImageView userAvatar = (ImageView) view.findViewById(R.id.avatarView);
        TextView topicTitle = (TextView) view.findViewById(R.id.topic_title);
        TextView contentField = (TextView) view.findViewById(R.id.contentField);
        TextView countField = (TextView) view.findViewById(R.id.topicCountField);
        TextView topicSubTitle = (TextView) view.findViewById(R.id.topic_sub_title);
        topicTitle.setText(context.getResources().getString(R.string.user_not_logged_welcome));
        Picasso.with(context).load(R.drawable.avatar_placeholder).transform(new CircleTransformation()).into(userAvatar);
        contentField.setText(context.getResources().getString(R.string.personal_content_field));
        countField.setText(context.getResources().getString(R.string.personal_count_field));
        String message = context.getResources().getString(R.string.user_logged_in);
        // Capitalize the first letter of the message
        topicSubTitle.setText(message.substring(0, 1).toUpperCase() + message.substring(1, message.length()));
    }
}
