package com.alsatro.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.alsatro.tv.CustomControls.VideoCardView;

import net.alsatro.stubserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import net.telvavan.android.core.model.AJDataItem;

/**
 * Drives the app under Robolectric as the system would: starts the stand-in server, launches
 * activities, runs the main looper while the app's requests finish, and takes pictures of screens.
 */
public final class AppDriver {
    private static final long STEP_MS = 20;
    /** How long the host's media player takes the stand-in's clip to last. */
    public static final int CLIP_MS = 120000;

    private AppDriver() {
    }

    /**
     * Starts the stand-in server on a free port, points the app's hosts at it and registers its
     * clip with the host's media player.
     */
    public static ContentServer startServer() throws Exception {
        ContentServer server = new ContentServer(0);
        server.start();
        System.setProperty("alsatro.server", server.getBaseUrl());
        registerMedia(server.getBaseUrl());
        return server;
    }

    /** The media player of the host plays the stand-in's clip, which lasts CLIP_MS. */
    public static void registerMedia(String baseUrl) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(baseUrl + "/media/clip.mp4"),
                new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
    }

    /**
     * Puts the host on Wi-Fi or offline, as its connectivity service then reports it (active
     * network and the Wi-Fi and mobile networks). Send ConnectivityManager.CONNECTIVITY_ACTION to
     * tell the app, as the system would.
     */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
    }

    /** Runs the main looper, with its clock following real time, for the given time. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs the main looper until the condition holds; false when the time ran out first. */
    public static boolean await(Callable<Boolean> condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    step();
                    return true;
                }
            } catch (Exception ignored) {
                // not there yet
            }
        }
        return false;
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Builds and starts (create, start, resume, visible) the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The next activity that the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the given activity starts another one; that intent, or null. */
    public static Intent awaitStarted(Activity activity, long ms) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted(activity)) != null, ms);
        return next[0];
    }

    /**
     * Presses remote-control keys (KeyEvent.KEYCODE_DPAD_...) on the activity's window as the
     * system delivers them: through the window's input queue, so D-pad keys move the focus. Gives
     * the window input focus first if it lacks it, and runs the main looper after each key.
     */
    public static void press(Activity activity, int... keyCodes) {
        View decor = activity.getWindow().getDecorView();
        if (!decor.hasWindowFocus()) {
            decor.getViewRootImpl().windowFocusChanged(true);
            settle(STEP_MS);
        }
        for (int keyCode : keyCodes) {
            decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            settle(200);
        }
    }

    /** Writes a PNG of the activity's window. */
    public static File picture(Activity activity, String name) throws Exception {
        return picture(activity.getWindow().getDecorView(), name);
    }

    /** Writes a PNG of a dialog's window. */
    public static File picture(Dialog dialog, String name) throws Exception {
        return picture(dialog.getWindow().getDecorView(), name);
    }

    private static File picture(View root, String name) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 1920;
        int h = root.getHeight() > 0 ? root.getHeight() : 1080;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The shown card whose item matches, or null. */
    public static View card(Activity screen, Predicate<AJDataItem> matches) {
        List<View> cards = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), VideoCardView.class, cards);
        for (View card : cards) {
            if (card.isShown() && matches.test(itemOf(card))) {
                return card;
            }
        }
        return null;
    }

    /** The item of a card in a row. */
    public static AJDataItem itemOf(View card) {
        View child = card;
        while (!(child.getParent() instanceof RecyclerView)) {
            child = (View) child.getParent();
        }
        return (AJDataItem) ((ItemBridgeAdapter.ViewHolder) ((RecyclerView) child.getParent()).getChildViewHolder(child)).getItem();
    }

    /** The shown control button whose label contains the given one, or null. */
    public static View button(Activity screen, String label) {
        for (View button : buttons(screen)) {
            if (String.valueOf(button.getContentDescription()).contains(label)) {
                return button;
            }
        }
        return null;
    }

    /** The shown playback control buttons. */
    public static List<View> buttons(Activity screen) {
        List<View> all = new ArrayList<>();
        List<View> shown = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), View.class, all);
        for (View view : all) {
            if (view.getId() == androidx.leanback.R.id.button && view.isShown()) {
                shown.add(view);
            }
        }
        return shown;
    }

    private static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
