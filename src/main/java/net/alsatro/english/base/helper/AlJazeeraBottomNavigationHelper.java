/*
 * Turns a tap on a bottom navigation button into an activity launch and a numeric tab index.
 * handleClickEvent first asks the caller's NavigationBarCallback whether to go on. It then starts
 * MainActivity, the personal or sign-in screen, or FragmentActivity with a fragment key, and
 * reports the chosen index back through the same callback. A FragmentActivity that is already live
 * is switched by a FragmentChangeMessageEvent posted on the default EventBus and is reordered to
 * the front, while a new one gets the fragment from intent extras. toggleListenNow keeps the
 * bottom bar's player control and the application's player-active flag in step with LiveNowWidget
 * events.
 */
package net.alsatro.english.base.helper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.alsatro.english.activity.FragmentActivity;
import net.alsatro.english.activity.MainActivity;
import net.alsatro.english.activity.PersonalTitleActivity;
import net.alsatro.english.activity.SocialConnectActivity;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.UserController;
import net.alsatro.english.ui.widget.BottomNavigation;
import net.alsatro.english.ui.widget.LiveNowWidget;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.FragmentChangeMessageEvent;

import org.greenrobot.eventbus.EventBus;

public class AlJazeeraBottomNavigationHelper {
    /**
     * Tab indexes returned by handleClickEvent; NAV_NULL (0) means the click was vetoed or no case
     * set an index.
     */
    public static final int NAV_SOCIAL_CONNECT = 3;
    private static final int NAV_NULL = 0;
    private static final int NAV_HOME = 1;
    private static final int NAV_PERSONAL = 2;
    private static final int NAV_WATCH = 4;
    private static final int NAV_BROWSE = 5;
    private static final int NAV_MORE = 6;

    private AlJazeeraBottomNavigationHelper() {
    }

    public static  int handleClickEvent(BottomNavigation.BottomNavigationButtons navigationButton, Context context, NavigationBarCallback callback) {
        Constants.KEY_FRAGMENT key_fragment = null;
        int navIndex = NAV_NULL;

        // When the callback returns false nothing is launched, navIndex stays NAV_NULL, and
        // onAfterNavBarClick still runs with 0.
        if(callback.onBeforeNavBarClick(navigationButton)){
            switch(navigationButton) {
                case HOME:
                    Intent intent = new Intent(context, MainActivity.class);
                    // Reordering brings an existing MainActivity forward instead of stacking a
                    // second copy on the back stack.
                    if (MainActivity.mIsActive) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }
                    context.startActivity(intent);
                    navIndex = NAV_HOME;
                    break;
                case MY_FEED:
                    navIndex = handleMyFeedClick(context);
                    break;
                case WATCH:
                    // Opening the watch tab first posts a CLOSE event on the bus so any live-now
                    // player is shut; toggleListenNow turns that same event into a hidden player
                    // control.
                    LiveNowWidget.MessageEvent messageEvent = new LiveNowWidget.MessageEvent();
                    messageEvent.mMessageType = LiveNowWidget.MessageType.CLOSE;
                    EventBus.getDefault().post(messageEvent);
                    key_fragment = Constants.KEY_FRAGMENT.WATCH;
                    navIndex = NAV_WATCH;
                    break;
                case BROWSE:
                    key_fragment = Constants.KEY_FRAGMENT.BROWSE;
                    navIndex = NAV_BROWSE;
                    break;
                case MORE:
                    key_fragment = Constants.KEY_FRAGMENT.MORE;
                    navIndex = NAV_MORE;
                    break;
            }

            if(key_fragment != null){
                Intent intent = new Intent(context, FragmentActivity.class);
                // For a live FragmentActivity the target fragment travels as an EventBus event and
                // the intent only reorders it to the front; a new instance gets the pressed button
                // and the fragment key as extras instead.
                if (FragmentActivity.mIsActive) {
                    FragmentChangeMessageEvent messageEvent = new FragmentChangeMessageEvent();
                    messageEvent.setKeyFragment(key_fragment);
                    EventBus.getDefault().post(messageEvent);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                } else {
                    intent.putExtra("active_bottom_button_tab", navigationButton);
                    intent.putExtra("key_fragment", key_fragment);
                }
                context.startActivity(intent);
            }

        }
        callback.onAfterNavBarClick(navigationButton, navIndex);

        return navIndex;
    }

    /**
     * Signed-in users go to PersonalTitleActivity and get NAV_PERSONAL (2); everyone else is sent
     * to SocialConnectActivity and gets NAV_SOCIAL_CONNECT (3).
     */
    private static int handleMyFeedClick(Context context) {
        int navIndex = NAV_NULL;
        if (UserController.isUserSignedIn()) {
            Intent intent = new Intent(context, PersonalTitleActivity.class);
            if (PersonalTitleActivity.mIsActive) {
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            navIndex = NAV_PERSONAL;
            context.startActivity(intent);
        } else {
            navIndex = NAV_SOCIAL_CONNECT;
            context.startActivity(new Intent(context, SocialConnectActivity.class));
        }
        return navIndex;
    }

    /**
     * Message types other than LISTEN and CLOSE leave both the control's visibility and the
     * player-active flag unchanged.
     */
    public static void toggleListenNow(BottomNavigation bottomNav, LiveNowWidget.MessageEvent messageEvent) {
        if (messageEvent.mMessageType == LiveNowWidget.MessageType.LISTEN) {
            bottomNav.setPlayerControlVisibility(View.VISIBLE);
            AlJazeeraApplication.setPlayerActive(true);
        } else if (messageEvent.mMessageType == LiveNowWidget.MessageType.CLOSE) {
            bottomNav.setPlayerControlVisibility(View.GONE);
            AlJazeeraApplication.setPlayerActive(false);
        }
    }

    public interface NavigationBarCallback {
        boolean onBeforeNavBarClick(BottomNavigation.BottomNavigationButtons navigationButton);
        void onAfterNavBarClick(BottomNavigation.BottomNavigationButtons navigationButton, int navIndex);
    }
}
