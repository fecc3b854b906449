package net.alsatro.english.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import net.alsatro.english.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The "live now" player control that the bottom bar shows while the live stream is listened to.
 * Its close button posts a CLOSE message, which hides the control and clears the player flag
 * (AlJazeeraBottomNavigationHelper.toggleListenNow); a LISTEN message shows it again.
 */
public class LiveNowWidget extends LinearLayout {

    public enum MessageType {
        LISTEN, CLOSE
    }

    public static class MessageEvent {
        public MessageType mMessageType;
    }

    public LiveNowWidget(Context context) {
        this(context, null);
    }

    public LiveNowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_live_now, this, true);
        findViewById(R.id.live_now_close).setOnClickListener(v -> {
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.mMessageType = MessageType.CLOSE;
            EventBus.getDefault().post(messageEvent);
        });
    }
}
