/*
 * Shows an in-app banner for a push notification that arrives while an activity is open, with its
 * text, color and tap target taken from the intent's string extras. showNotificationPush inflates
 * the banner, fills its title and message, colors it by type and adds it with a fade-in on top of
 * the activity's root view. The close button and a tap on the banner both go through hideFragment,
 * which fades the banner out and removes it only once that animation ends. A tap also opens the
 * article screen or the in-app browser and logs an analytics event.
 */
package net.alsatro.english.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.alsatro.english.R;
import net.alsatro.english.activity.InAppBrowserActivity;
import net.alsatro.english.activity.intents.ArticleDetailIntent;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.controller.AnalyticsController;
import net.alsatro.english.model.News;

/**
 * The type Notification push controller.
 */
public class NotificationPushController {

    private NotificationPushController() {
    }

    /**
     * Show notification push.
     *
     * @param activity the activity
     * @param intent   the intent
     */
    public static void showNotificationPush(final Activity activity, final Intent intent) {
        final Context context = activity.getBaseContext();

        // The content view's root is the window's top-level view group, so the banner added there
        // is drawn over the whole activity layout.
        View view = activity.findViewById(android.R.id.content);
        final ViewGroup viewGroup = (ViewGroup) view.getRootView();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout params set below are the ones the root view
        // group uses.
        final View notificationFragment = inflater.inflate(R.layout.notification_push_fragment, null);

        final ImageButton imageButton = notificationFragment.findViewById(R.id.closeNotificationButton);
        final TextView titleTextView = notificationFragment.findViewById(R.id.titleNotificationTextView);
        final TextView messageNotificationTextView = notificationFragment.findViewById(R.id.messageNotificationTextView);
        final LinearLayout notificationLinearLayoutView = notificationFragment.findViewById(R.id.notificationLinearLayoutView);
        notificationLinearLayoutView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fadein_push_notification));
        AlJazeeraTextViewHelper.applyBoldStyle(titleTextView, messageNotificationTextView);
        imageButton.setBackground(activity.getResources().getDrawable(R.drawable.icon_close_white));

        // The title line shows the uppercased "label" extra, or is hidden for external-url pushes;
        // the message line shows "title", falling back to "alert".
        setTitle(intent, titleTextView);
        messageNotificationTextView.setText(getTitle(intent));
        notificationLinearLayoutView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        notificationFragment.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Closing only fades the banner out and does not navigate anywhere.
        imageButton.setOnClickListener(view1 -> hideFragment(context, viewGroup, notificationFragment, notificationLinearLayoutView));

        if (isBreakingNewsType(intent)) {
            notificationFragment.setBackgroundColor(activity.getResources().getColor(R.color.breaking_news_background));
        } else {
            notificationFragment.setBackgroundColor(activity.getResources().getColor(R.color.navigation_bar_color));
        }

        // A tap hides the banner, then routes by type: deep-link and breaking-news open the
        // article screen by guid, and any other type, including external-url or no type, opens the
        // in-app browser with the "url" extra.
        notificationLinearLayoutView.setOnClickListener(view12 -> {
            hideFragment(context, viewGroup, notificationFragment, notificationLinearLayoutView);
            if (isDeepLinkType(intent) || isBreakingNewsType(intent)) {
                intentToArticleDetail(activity, intent);
            } else {
                intentToInBrowser(activity, intent);
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener above still receives
        // taps.
        notificationLinearLayoutView.setOnTouchListener((view13, motionEvent) -> false);

        // Added last, so it sits above the root view's existing children.
        viewGroup.addView(notificationFragment);
    }

    private static void setTitle(Intent intent, TextView titleTextView) {
        if (isExternalUrl(intent)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            String label = intent.getStringExtra("label");
            titleTextView.setText(label == null ? null : label.toUpperCase(Locale.getDefault()));
        }
    }

    /**
     * The News carries only the guid and image URL extras, and the analytics event uses the guid
     * as the item id.
     */
    private static void intentToArticleDetail(Activity activity, Intent intent) {
        News news = new News();
        news.setGuid(intent.getStringExtra("guid"));
        news.setImageUrl(intent.getStringExtra("imageURL"));
        ArticleDetailIntent.open(activity, news, activity.getString(R.string.title_article_detail_back));
        AnalyticsController.INSTANCE.logArticleEvent("event_article", "push_fg", false, news.getGuid(), getTitle(intent));
    }

    private static void intentToInBrowser(Activity activity, Intent intent) {
        Intent intentToBrowser = new Intent(activity.getApplicationContext(), InAppBrowserActivity.class);
        intentToBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentToBrowser.putExtra("url", intent.getStringExtra("url"));
        activity.startActivity(intentToBrowser);
        // The analytics event uses the URL where the article path uses a guid.
        AnalyticsController.INSTANCE.logArticleEvent("event_article", "push_fg", false, intent.getStringExtra("url"), getTitle(intent));
    }

    /**
     * Returns the "title" extra, or "alert" when title is absent, or null when both are absent.
     */
    private static String getTitle(Intent intent) {
        String title = intent.getStringExtra("title");
        if (title == null) {
            title = intent.getStringExtra("alert");
        }
        return title;
    }

    private static boolean isBreakingNewsType(Intent intent) {
        return "breaking-news".equalsIgnoreCase(getType(intent));
    }

    private static boolean isExternalUrl(Intent intent) {
        return "external-url".equalsIgnoreCase(getType(intent));
    }

    private static boolean isDeepLinkType(Intent intent) {
        return "deep-link".equalsIgnoreCase(getType(intent));
    }

    /**
     * Each type check compares this value ignoring case, so "Breaking-News" also counts; a missing
     * type matches none, because equalsIgnoreCase(null) is false.
     */
    private static String getType(Intent intent) {
        return intent.getStringExtra("type");
    }

    /**
     * The banner is removed only in onAnimationEnd, so it stays on screen for the whole fade-out.
     */
    private static void hideFragment(Context context, ViewGroup viewGroup, View notificationFragment, View notificationLinearLayoutView) {
        Animation hideAnim = AnimationUtils.loadAnimation(context, R.anim.fadeout_push_notification);
        notificationLinearLayoutView.startAnimation(hideAnim);

        hideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewGroup.removeView(notificationFragment);
            }
        });
    }
}
