package net.alsatro.english.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.alsatro.english.R;
import net.alsatro.english.notification.event.UIEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's bottom bar: the live player control above one button per tab. A tap on another tab
 * goes to the click listener; a tap on the tab already active posts a TabClickEvent instead, so
 * the screen showing it can scroll back to its top.
 */
public class BottomNavigation extends LinearLayout {

    public enum BottomNavigationButtons {
        HOME, MY_FEED, WATCH, BROWSE, MORE
    }

    public interface OnBottomButtonClickListener {
        void onBottomButtonClick(BottomNavigationButtons button);
    }

    private static final int[] BUTTON_IDS = {R.id.bottom_navigation_home, R.id.bottom_navigation_my_feed,
            R.id.bottom_navigation_watch, R.id.bottom_navigation_browse, R.id.bottom_navigation_more};

    private OnBottomButtonClickListener mListener;
    private BottomNavigationButtons mActiveButton;
    private View mPlayerControl;

    public BottomNavigation(Context context) {
        this(context, null);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_bottom_navigation, this, true);
        mPlayerControl = findViewById(R.id.bottom_navigation_player);
        BottomNavigationButtons[] buttons = BottomNavigationButtons.values();
        for (int i = 0; i < buttons.length; i++) {
            final BottomNavigationButtons button = buttons[i];
            findViewById(BUTTON_IDS[i]).setOnClickListener(v -> onButtonClick(button));
        }
    }

    private void onButtonClick(BottomNavigationButtons button) {
        if (button == mActiveButton) {
            EventBus.getDefault().post(new UIEvent.TabClickEvent(button));
        } else if (mListener != null) {
            mListener.onBottomButtonClick(button);
        }
    }

    public void setBottomButtonButtonClick(OnBottomButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * Marks one tab as selected; null clears the selection.
     */
    public void setActiveButton(BottomNavigationButtons activeButton) {
        mActiveButton = activeButton;
        BottomNavigationButtons[] buttons = BottomNavigationButtons.values();
        for (int i = 0; i < buttons.length; i++) {
            findViewById(BUTTON_IDS[i]).setSelected(buttons[i] == activeButton);
        }
    }

    public void setPlayerControlVisibility(int visibility) {
        mPlayerControl.setVisibility(visibility);
    }
}
