package net.telvavan.android.core;

/**
 * Event passed on the app's Otto bus: an event code plus an optional payload. The screens also
 * post plain numeric codes (10, 17-33 and 200); the named codes below lie outside that range.
 */
public class AJPSystemBusEvent {

    /** Shows or hides the app badge; the data is the string "show" or "hide". */
    public static final int EVENT_CODE_UPDATE_BADGE_VISIBILITY_AJA = 1001;
    /** The Continue Watching list was changed and its row should be rebuilt. */
    public static final int EVENT_CODE_RELOAD_CW = 1002;
    /** Asks the listening activity to finish. */
    public static final int EVENT_CODE_CLOSE_ACTIVITY = 1003;
    /** Shows the player's loading spinner. */
    public static final int EVENT_CODE_SHOW_PLAYBACK_LOADING = 1004;
    /** Asks the player to seek to the item's last played position. */
    public static final int EVENT_CODE_SEEK_POSITION = 1005;

    private final int mEventCode;
    private Object mData;

    public AJPSystemBusEvent(int eventCode) {
        mEventCode = eventCode;
    }

    public int getEventCode() {
        return mEventCode;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }
}
