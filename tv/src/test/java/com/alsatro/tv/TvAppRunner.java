package com.alsatro.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import net.alsatro.stubserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the manifest's launcher activity under Robolectric the way the system would,
 * against the stand-in server (or the one that -Dalsatro.server names), follows each activity the
 * app starts, and for every screen it reaches writes a PNG to target/screens and prints the
 * screen's visible texts. Not matched by surefire's default includes; run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class TvAppRunner {
    private int screens;

    @Test
    public void run() throws Exception {
        ContentServer server = System.getProperty("alsatro.server") == null ? AppDriver.startServer() : null;
        if (server == null) {
            AppDriver.registerMedia(System.getProperty("alsatro.server"));
        }
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
            Activity splash = AppDriver.launch(intent).get();
            show(splash);
            Intent next = null;
            for (int i = 0; i < 1000 && next == null; i++) {
                AppDriver.settle(20);
                next = AppDriver.nextStarted(splash);
            }
            if (next == null) {
                show(splash);
                return;
            }
            Activity main = AppDriver.launch(next).get();
            Dialog policy = ShadowDialog.getLatestDialog();
            if (policy != null && policy.isShowing()) {
                show(policy, "policy");
                policy.findViewById(R.id.btn_agree).performClick();
            }
            AppDriver.settle(3000);
            show(main);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private void show(Activity activity) throws Exception {
        print(AppDriver.picture(activity, String.format("%02d-%s", ++screens, activity.getClass().getSimpleName())).getPath(),
                AppDriver.visibleTexts(activity.getWindow().getDecorView()));
    }

    private void show(Dialog dialog, String name) throws Exception {
        print(AppDriver.picture(dialog, String.format("%02d-%s", ++screens, name)).getPath(),
                AppDriver.visibleTexts(dialog.getWindow().getDecorView()));
    }

    private static void print(String picture, java.util.List<String> texts) {
        System.out.println("screen: " + picture);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }
}
