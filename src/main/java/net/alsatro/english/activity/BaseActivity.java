/*
 * Shared base for the app's screens. On create it fixes orientation, styles the system bars and
 * registers for event-bus messages. If the privacy policy is not yet accepted, it shows a
 * full-screen consent dialog, and cancelling that dialog closes the task. Ten seconds later a
 * delayed check may offer an update dialog, held as one application-wide instance. While resumed,
 * local broadcasts under NOTIFICATION_PUSH_KEY are shown as push notifications, and connectivity
 * events show or hide an offline banner. Subclasses that call setupBottomNavBar get bottom-bar
 * clicks routed through a replaceable callback; static helpers start the article and in-app
 * browser screens.
 */
package net.alsatro.english.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.alsatro.common.component.widgets.AJCustomDialog;
import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.adapter.NavigationBarCallbackAdapter;
import net.alsatro.english.base.helper.AlJazeeraBottomNavigationHelper;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.controller.ToolbarController;
import net.alsatro.english.notification.event.UIEvent;
import net.alsatro.english.ui.NotificationPushController;
import net.alsatro.english.ui.dialogs.FeaturePopupDialog;
import net.alsatro.english.ui.widget.BottomNavigation;
import net.alsatro.english.ui.widget.LiveNowWidget;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {

    /**
     * Action of the local broadcast filter registered in onResume; a sender must use exactly this
     * string or the receiver never fires.
     */
    public static final String NOTIFICATION_PUSH_KEY = "notificationPushBrodcast";
    private BroadcastReceiver mMessageReceiver;
    private ToolbarController mToolbarController;
    private AJCustomDialog dialogGDPR;
    /**
     * Created on the thread that builds the activity, so the delayed update check runs on that
     * looper; kept as a field so onDestroy can drop the pending check.
     */
    private final Handler mUpdatePopupHandler = new Handler();
    /**
     * Default callback: after a bottom-bar click that lands on HOME from any position other than
     * 3, this screen finishes. setNavigationBarCallback can swap it for another callback.
     */
    private AlJazeeraBottomNavigationHelper.NavigationBarCallback mCallback = new NavigationBarCallbackAdapter() {

        @Override
        public void onAfterNavBarClick(BottomNavigation.BottomNavigationButtons activeButton, int position) {
            if (activeButton == BottomNavigation.BottomNavigationButtons.HOME && position != 3) {
                finish();
            }
        }
    };
    protected BottomNavigation mBottomNavigation;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so an override in a subclass takes effect before any
        // content is set.
        setOrientation();

        Utils.setLightSystemNavigationBar(getWindow(), this);
        Utils.setLightSystemStatusBar(getWindow(), this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Created here but registered only in onResume and removed in onPause, so pushes are shown
        // only by the screen in the foreground.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NotificationPushController.showNotificationPush(BaseActivity.this, intent);
            }
        };
        // Needed for the @Subscribe handlers below; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setUpGDPRDialog();
        // The update check is scheduled only while the "UPDATE_POPUP" flag is false and no shared
        // popup is visible. Example: flag unset and no dialog yet, so the check is posted for 10
        // 000 ms.
        if (!PreferenceHelper.getBooleanPreference("UPDATE_POPUP", getApplicationContext()) &&
                (AlJazeeraApplication.getInstance().popupDialog == null || !AlJazeeraApplication.getInstance().popupDialog.isVisible())) {
            mUpdatePopupHandler.postDelayed(() -> {
                // Policy acceptance is read again when the delay ends. A user who accepts within
                // the ten seconds still gets the offer; otherwise nothing is shown and no retry is
                // scheduled.
                if (PreferenceHelper.getBooleanPreference("USER_ACCEPT_POLICY", getApplicationContext())) {
                    showAppUpdatePopup();
                }
            }, 10000L);
        }
    }

    /**
     * Phones are locked to portrait; subclasses choose another orientation here.
     */
    protected void setOrientation() {
        if (!ScreenController.isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending update check so it cannot run against a destroyed activity.
        mUpdatePopupHandler.removeCallbacksAndMessages(null);
        mMessageReceiver = null;
        mToolbarController = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lazily looks up the toolbar fragment.
     */
    public ToolbarController getToolbarController() {

        // Cached after the first non-null lookup. A null result is looked up again on the next
        // call. The result is null until the layout holding R.id.article_toolbar has been set.
        if (mToolbarController == null) {
            mToolbarController = (ToolbarController) getSupportFragmentManager().findFragmentById(R.id.article_toolbar);
        }
        return mToolbarController;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        AnalyticsController.INSTANCE.trackUserInteraction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed on every pause, so the receiver is never left
        // registered while the screen is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(NOTIFICATION_PUSH_KEY));
        // Closes a consent dialog that is still open when the policy was accepted elsewhere while
        // this screen was paused.
        if (dialogGDPR != null && dialogGDPR.isShowing() && PreferenceHelper.getBooleanPreference("USER_ACCEPT_POLICY", getApplicationContext())) {
            dialogGDPR.dismiss();
        }
        // Only the offline case is handled here. When online, the banner keeps its current state
        // until a connectivity event arrives.
        if (!Utils.isNetworkConnected(this)) {
            toggleOfflineAlert(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    public void showAppUpdatePopup() {
        // The dialog lives on the application object. While that field is non-null, no screen
        // creates another one.
        if (AlJazeeraApplication.getInstance().popupDialog != null) return;

        // Nothing is shown when no update is available.
        if (Utils.isAppUpdateAvailable()) {
            AlJazeeraApplication.getInstance().popupDialog = new FeaturePopupDialog();
            // The dialog's button opens the store listing through the market: scheme and falls
            // back to the store's web page when no app handles that scheme.
            AlJazeeraApplication.getInstance().popupDialog.setCloseButtonClickListener(v -> {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            });
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.text_app_update_title));
            bundle.putString("description", getString(R.string.text_app_update_description));
            bundle.putString("button_title", getString(R.string.text_app_update_close_button));
            bundle.putInt("image", R.drawable.ic_app_update);
            // The same preference key that onCreate checks before scheduling this popup.
            bundle.putString("preference_key", "UPDATE_POPUP");
            AlJazeeraApplication.getInstance().popupDialog.setArguments(bundle);
            // commitAllowingStateLoss is used because the delayed check can fire after the state
            // is saved; the transaction may then be lost instead of throwing
            // IllegalStateException.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(AlJazeeraApplication.getInstance().popupDialog, "LoadingDialog")
                    .commitAllowingStateLoss();
        }

    }

    public void removeAllArticleContainers(ViewGroup window) {
        // Removes every direct child tagged "ARTICLE_CONTAINER_TYPE" and leaves all other children
        // in place.
        for (int i = 0; i < window.getChildCount(); i++) {
            View child = window.getChildAt(i);
            if ("ARTICLE_CONTAINER_TYPE".equals(child.getTag())) {
                // Update the index value and remove the view
                window.removeView(child);
                // Removing a child shifts later children down one index, so stepping back
                // re-checks the same index. Example: with children [A tagged, B tagged], i=0
                // removes A, B moves to 0, i becomes -1, then 0, and B is removed.
                i--;
            }
        }
    }

    public void setNavigationBarCallback(AlJazeeraBottomNavigationHelper.NavigationBarCallback callback) {
        // A null callback is ignored and the previous one stays in use.
        if (null != callback) {
            mCallback = callback;
        }
    }

    /**
     * Set up and initiate Bottom Navigation bar.
     *
     * @param bottomNavId view id of the bottom navigation bar
     */
    protected void setupBottomNavBar(int bottomNavId) {
        mBottomNavigation = (BottomNavigation) findViewById(bottomNavId);
        // Clicks go to onBottomButtonClick, which passes them to whichever callback is current at
        // click time.
        mBottomNavigation.setBottomButtonButtonClick(this::onBottomButtonClick);
        // Player controls reflect the player state only at setup time.
        mBottomNavigation.setPlayerControlVisibility(AlJazeeraApplication.isPlayerActive() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hide Bottom Navigation
     */
    protected void hideBottomNavigation() {
        if (mBottomNavigation != null) {
            mBottomNavigation.setVisibility(View.GONE);
        }

    }

    /**
     * Show Bottom Navigation.
     */
    protected void showBottomNavigation() {
        {
            // mBottomNavigation stays null until setupBottomNavBar has run.
            if (mBottomNavigation != null) {
                mBottomNavigation.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces a fragment in Activity.
     *
     * @param containerId Layout id of Container.
     * @param fragment    Fragment to replace
     */
    protected void replaceFragment(int containerId, Fragment fragment) {
        // Plain commit, which throws if called after the activity's state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LiveNowWidget.MessageEvent messageEvent) {
        // Events can arrive in screens that never set up a bottom bar.
        if (mBottomNavigation != null) {
            AlJazeeraBottomNavigationHelper.toggleListenNow(mBottomNavigation, messageEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIEvent.OnNetworkConnectivityChange onNetworkConnectivityChange) {
        // Connectivity is read again instead of taken from the event. Connected hides the banner;
        // disconnected may show it.
        toggleOfflineAlert(Utils.isNetworkConnected(BaseActivity.this));
    }

    /**
     * Listener on Bottom Navigation button click.
     *
     * @param activeButton active Button item (selected)
     */
    public void onBottomButtonClick(BottomNavigation.BottomNavigationButtons activeButton) {
        AlJazeeraBottomNavigationHelper.handleClickEvent(activeButton, this, mCallback);
    }

    public static void navigateToArticleDetail(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        // NEW_TASK lets a non-activity context start the screen; CLEAR_TOP removes activities
        // above an existing instance in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // A transition animation can only be applied when an Activity started the screen.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.animation_slide_in_from_left, R.anim.animation_slide_out_from_left);
        }
    }

    public static void navigateToWebView(Context context, Bundle bundle) {
        Intent intent = new Intent(context, InAppBrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void setUpGDPRDialog(){
        boolean isUserOnboarded = PreferenceHelper.getBooleanPreference("APP_ONBOARDING", getApplicationContext());
        boolean isPolicyAccepted = PreferenceHelper.getBooleanPreference("USER_ACCEPT_POLICY", getApplicationContext());
        // No dialog once the policy is accepted. Users who have not finished onboarding get the
        // first-time text; onboarded users get the updated-policy text.
        if (!isPolicyAccepted) {
            if(!isUserOnboarded){
                dialogGDPR = createAjCustomDialog(R.layout.layout_dialog_policy_first_time_user,
                        "<p>To provide you with the best possible experience, we collect some data on the usage of this app.<br/><br/><b><a href='https://privacy.example/en'>Learn more</a></b><br/><br/>You must agree to the terms in our privacy policy to continue. To find out more, please visit our website to read our privacy policy.</p>");
            }else{
                dialogGDPR = createAjCustomDialog(R.layout.layout_dialog_policy_existing_user,
                        "<p>We have updated our Privacy Policy to give you more transparency into the data we collect and how it\u2019s used.<br/><br/><b><a href='https://privacy.example/en'>Learn more</a></b><br/><br/>You must agree to the terms in our Privacy Policy to continue using our app.</p>");
            }
            // Cancelling the dialog closes the screen and its task. Touch outside does not cancel,
            // so only a cancel such as back press does.
            dialogGDPR.setOnCancelListener(dialog -> finishScreen());
            dialogGDPR.show();
        }
    }

    private AJCustomDialog createAjCustomDialog(int resId, String HTML) {
        // Links in the HTML body open in InAppBrowserActivity instead of an external browser.
        return new AJCustomDialog.Builder(this)
                .cancelTouchout(false)
                .view(resId)
                .style(R.style.Dialog2)
                .fullscreen()
                .setClickableTextViewWithHTML(R.id.body, HTML, "url", InAppBrowserActivity.class)
                .addViewOnclick(R.id.btn_agree, v -> {
                    // The flag is saved before the dialog closes. dismiss does not run the cancel
                    // listener, so the screen stays open.
                    PreferenceHelper.saveBooleanPreference("USER_ACCEPT_POLICY", true, getApplicationContext());
                    dialogGDPR.dismiss();

                }).build();
    }

    void finishScreen(){
        // Closes a consent dialog that is still showing before the screen finishes.
        if(dialogGDPR!=null&&dialogGDPR.isShowing()) dialogGDPR.cancel();
        // From API 21, finishAndRemoveTask also removes the task from recents; older versions only
        // finish this activity.
        if (Build.VERSION.SDK_INT >= 21)
            finishAndRemoveTask();
        else finish();
    }

    private void toggleOfflineAlert(boolean shouldHide) {
        LinearLayout reloadButton = (LinearLayout) findViewById(R.id.view_no_connectivity);
        // Layouts without the banner view skip all of this.
        if (reloadButton == null) {
            return;
        } else if (shouldHide) {
            reloadButton.setVisibility(View.GONE);
        } else if (!PreferenceHelper.getBooleanPreference(Constants.NETWORK_CONNECTIVITY_POPUP_HDDEN, this)){
            reloadButton.setBackgroundColor(ContextCompat.getColor(this, R.color.navigation_bar_color));
            ImageView closeButton = (ImageView) findViewById(R.id.closeNotificationButton);
            if (closeButton != null) {
                closeButton.setClickable(true);
                closeButton.setOnClickListener(v -> {
                    PreferenceHelper.saveBooleanPreference(Constants.NETWORK_CONNECTIVITY_POPUP_HDDEN, true, this);
                    reloadButton.setVisibility(View.GONE);
                });
            }
            // Raised above its siblings so the banner is drawn over the screen content.
            reloadButton.bringToFront();
            reloadButton.setVisibility(View.VISIBLE);
        } else {
            reloadButton.setVisibility(View.GONE);
        }
    }
}
