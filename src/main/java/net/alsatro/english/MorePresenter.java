/*
 * Drives a "more" menu screen: onStart fills the list view from MoreItemsController and styles the
 * shared toolbar, and onClickMenuItem maps each item's identifier string to an action such as
 * logout, settings, store, share, email or an in-app browser. The mIsArabicAndTablet flag, set in
 * onStart, chooses the route: when it is true, content is swapped into the view through
 * MoreListView.changeFragment; otherwise a new activity is started. onStart therefore has to run
 * before clicks, or the flag stays false and every item opens an activity. The toolbar title
 * follows the clicked item's label only on the fragment route.
 */
package net.alsatro.english;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.activity.InAppBrowserActivity;
import net.alsatro.english.activity.MainActivity;
import net.alsatro.english.activity.MoreSectionActivity;
import net.alsatro.english.activity.SocialConnectActivity;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.controller.MoreItemsController;
import net.alsatro.english.controller.NavigationController;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.controller.ShareController;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.controller.UserController;
import net.alsatro.english.model.Share;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.model.settings.MenuItem;
import net.alsatro.english.ui.fragment.BrowserFragment;
import net.alsatro.english.ui.fragment.MoreSectionFragment;
import net.alsatro.english.ui.fragment.VideoAutplayOptionsFragment;
import net.alsatro.english.util.LoginLogoutEvent;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.Utils;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MorePresenter implements Presenter {

    private final static String TAG = MorePresenter.class.getSimpleName();

    /**
     * The app package name is appended to this prefix to build a store link.
     */
    private static final String LINK_GOOGLE_PLAY = "https://play.google.com/store/apps/details?id=";

    private Activity activity;
    private MoreListView moreListView;
    private String title;
    private ToolbarController toolbarController;
    /**
     * When true, customToolbar hides the left toolbar button by setting its alpha to 0.
     */
    private boolean mIsModal = false;
    /**
     * Holds only the ScreenController.isTablet() result; it remains false until onStart assigns
     * it.
     */
    private boolean mIsArabicAndTablet = false;
    
    /**
     * The activity has to be a BaseActivity, because the cast used to fetch the toolbar controller
     * would otherwise throw ClassCastException.
     */
    public MorePresenter(Activity activity, MoreListView moreListView, boolean isModal, String title) {
        this.activity = activity;
        this.moreListView = moreListView;
        this.mIsModal = isModal;
        this.title = title;
        toolbarController = ((BaseActivity) activity).getToolbarController();
    }

    @Override
    public void onResume() {
       // The same fixed name is passed for both arguments, whatever title this presenter shows.
       AnalyticsController.INSTANCE.trackerView("AboutUs","AboutUs");
    }

    @Override
    public void onStart() {
        mIsArabicAndTablet =  ScreenController.isTablet();
        moreListView.loadData(MoreItemsController.getMoreItems(activity));
        customToolbar();
    }

    /**
     * Dispatches on the item's identifier; unknown identifiers fall through to default and do
     * nothing, apart from the final title check.
     */
    public void onClickMenuItem(MenuItem menuItem) {
        Timber.tag(TAG).d("onClickMenuItem");
        boolean isChangeTitle = false;
        SettingsResponseModel.Data settingResponse = null;

        // Settings may not be loaded yet; in that case the URL-based cases below skip navigation,
        // but still log their analytics event and leave the title unchanged.
        if (AlJazeeraApplication.getInstance().getSettingResponse() != null) {
            settingResponse = AlJazeeraApplication.getInstance().getSettingResponse().data;
        }
        switch (menuItem.getIdentifier()) {
            case "logout":
                AnalyticsController.INSTANCE.recordFeatureAccess("sign_out", null);
                // A signed-in user is logged out. Anyone else is sent to the sign-in screen, and
                // no analytics event is logged for that branch.
                if (UserController.isUserSignedIn()) {

                    AlJazeeraApplication.showMessage(activity, activity.getString(R.string.logout_message));
                    NavigationController.logOut();

                    // Clears the stored user info and topic count, so the restarted main screen
                    // sees no leftover user data.
                    PreferenceHelper.removeKey("USER_INFORMATION", activity);
                    PreferenceHelper.removeKey("USER_TOPICS_NUMBER", activity);

                    // A local broadcast with operation "hide" tells listeners of "user_message" to
                    // hide their user-specific UI.
                    Intent intent = new Intent("user_message");
                    intent.putExtra("operation", "hide");
                    ((AlJazeeraApplication) activity.getApplication()).sendBroadCast(LocalBroadcastManager.getInstance(activity), intent);

                    LoginLogoutEvent event = new LoginLogoutEvent();
                    event.setEventType(LoginLogoutEvent.EventType.LOGOUT);
                    EventBus.getDefault().post(event);

                    // Restarts MainActivity and finishes this screen, so the back stack holds no
                    // page from the signed-in state.
                    Intent intentMainActivity = new Intent(activity, MainActivity.class);
                    activity.startActivity(intentMainActivity);
                    activity.finish();
                    AnalyticsController.INSTANCE.logBasicEvent("event_more", "logout");

                } else {
                    Intent intent = new Intent(activity, SocialConnectActivity.class);
                    activity.startActivity(intent);
                }
                break;
            // Case labels must match identifiers exactly, including the capital N here.
            case "Notification":
                intentToSetting();
                AnalyticsController.INSTANCE.logBasicEvent("event_more", "notifications");
                break;
            // The title flag is set whatever the device type, but the final check applies it only
            // on tablets.
            case "more-sections":
                intentToMoreSection("more-sections");
                isChangeTitle = true;
                break;
            case "video-autoplay":
                isChangeTitle = true;
                intentToMoreSection("video-autoplay");
                break;
            case "rate-this-app":
                // Uses the runtime package name, unlike the share message, which hardcodes it.
                final String appPackageName = activity.getPackageName();
                Utils.openGooglePlay(activity,appPackageName );
                AnalyticsController.INSTANCE.logBasicEvent("event_more", "rate_app");
                break;
            case "share-this-app":
                Share share = new Share();
                share.setContentDescription(getMessageForShareApp());
                share.setContentTitle(activity.getString(R.string.app_name));
                share.setShareURL(activity.getString(R.string.share_url));
                onClickShareThisAppListener(share);
                AnalyticsController.INSTANCE.logBasicEvent("event_more", "share_app");
                break;
            case "support":
                intentToEmailSupport();
                AnalyticsController.INSTANCE.logBasicEvent("event_more", "support");
                break;
            case "terms-and-conditions":
                // Example: on a tablet with settings loaded, the browser fragment opens and the
                // title becomes this item's label; with settings null, only the analytics event
                // fires.
                if (settingResponse != null) {
                    intentToBrowser(settingResponse.urls.getTermsAndConditions());
                    isChangeTitle = true;
                }
                AnalyticsController.INSTANCE.logBasicEvent("event_more", "terms_and_conditions");
                break;
            case "about-us":
                if (settingResponse != null) {
                    intentToBrowser(settingResponse.urls.getAboutUs());
                    isChangeTitle = true;
                }
                AnalyticsController.INSTANCE.logBasicEvent("event_more", "about_us");
                break;
            case "privacy-policy" :
                if (settingResponse != null) {
                    intentToBrowser(settingResponse.urls.getPrivacyPolicy());
                    isChangeTitle = true;
                }
                AnalyticsController.INSTANCE.logBasicEvent("event_more", "privacy_policy");
                break;
            default:
                break;
        }

        // All three conditions must hold. On a phone the title keeps the value set in
        // customToolbar, because new screens open as activities.
        if (toolbarController != null && mIsArabicAndTablet && isChangeTitle) {
            toolbarController.setTitleListener(menuItem.getLabel().getText());
        }
    }
    
    private void intentToSetting() {

        // Below API 21 no settings screen is opened, and the user only sees an error message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Intent intent = new Intent();
                // Passes the package both under the older "app_package"/"app_uid" extras and under
                // the provider extra key, to cover settings apps that read either set.
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                activity.startActivity(intent);
            } catch (Exception e) {
                Timber.tag(TAG).e(e, "intent to notification settings error");
            }
        } else {
            AlJazeeraApplication.showMessage(activity, activity.getString(R.string.error_older_version));
        }
    }

    /**
     * On the tablet route, "video-autoplay" opens the autoplay options fragment and any other type
     * opens the sections fragment. The activity route instead passes the type under the "type"
     * extra.
     */
    private void intentToMoreSection(String itemType) {
        if (mIsArabicAndTablet) {
            if ("video-autoplay".equals(itemType)) {
                moreListView.changeFragment(VideoAutplayOptionsFragment.newInstance(true));
            } else {
                moreListView.changeFragment(MoreSectionFragment.newInstance(true));
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("type", itemType);
            Intent intent = new Intent(activity, MoreSectionActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            // Called directly after startActivity so the slide animation applies to the transition
            // just started.
            activity.overridePendingTransition(R.anim.animation_slide_in_from_left, R.anim.animation_slide_out_from_left);
        }
    }

    /**
     * The store link ends with the fixed package name "net.alsatro.english", not
     * getPackageName() as in rate-this-app. The result is the share message, a space, then the
     * link.
     */
    private String getMessageForShareApp() {
        return String.format("%s %s%s",
                activity.getString(R.string.share_message),
                LINK_GOOGLE_PLAY, "net.alsatro.english");
    }

    private void intentToEmailSupport() {
        // The "message/rfc822" type limits the chooser to apps that handle email; the body is left
        // empty.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"mobile.support@newsportal.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, getProviderMessage());
        email.putExtra(Intent.EXTRA_TEXT, "");

        try {
            activity.startActivity(Intent.createChooser(email, activity.getString(R.string.send_email)));
        } catch (ActivityNotFoundException e) {
            Timber.tag(TAG).e(e, "intent to email error");
            AlJazeeraApplication.showMessage(activity, activity.getString(R.string.not_email_client));
        }
    }

    /**
     * Builds the email subject. Example: on a tablet the result is the support string, a space,
     * then the tablet string; on a phone it is the support string alone.
     */
    private String getProviderMessage() {
        String providerMessage = activity.getString(R.string.support);
        if (ScreenController.isTablet()) {
            providerMessage += " " + activity.getString(R.string.tablet);
        }
        return providerMessage;
    }

    /**
     * The URL is passed as-is under the "url" key on both routes, so a null from the settings
     * model reaches the browser screen unchanged.
     */
    private void intentToBrowser(String url) {
        if (mIsArabicAndTablet) {
           BrowserFragment browserFragment = new BrowserFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            browserFragment.setArguments(bundle);
            moreListView.changeFragment(browserFragment);

        } else {
            Intent intent = new Intent(activity, InAppBrowserActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    private void onClickShareThisAppListener(Share share) {
        ShareController shareController = new ShareController(activity, share);
        shareController.configuredShare();
    }

    /**
     * Does nothing when the activity supplied no toolbar controller; otherwise it sets full alpha
     * so the toolbar is opaque without scrolling.
     */
    private void customToolbar() {
        if (toolbarController != null) {
            toolbarController.setBackgroundToolbar(ContextCompat.getColor(activity, R.color.primary_color));
            toolbarController.setTitleTextColor(ContextCompat.getColor(activity, android.R.color.white));
            toolbarController.setAlphaWithoutScroll(ToolbarController.MAX_ALPHA);
            toolbarController.setTitleListener(title);
            if (mIsModal) toolbarController.setAlphaLeftButton(0);
        }
    }
}
