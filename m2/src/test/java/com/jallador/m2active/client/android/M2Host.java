package com.jallador.m2active.client.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jallador.m2active.client.android.hal.AndroidScreen;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The host side of a run: launches the client as the system would (in a fresh process, so with
 * its statics cleared), runs the main looper, takes pictures of the screen, and destroys the
 * activity without letting its System.exit end the JVM.
 */
public final class M2Host {
    private M2Host() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The manifest's launcher intent, as the home screen starts it. */
    public static Intent launchIntent() {
        Context context = context();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** The device's contacts and media store, which Robolectric lacks. */
    public static void registerDeviceServices() {
        InMemoryContacts.register();
    }

    /** Launches M2ActiveClient with intent on a device with an ANDROID_ID. */
    public static ActivityController<M2ActiveClient> launch(Intent intent) {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d2a1b3c4d5");
        M2ActiveClient.activity = null;
        ActivityController<M2ActiveClient> controller = Robolectric.buildActivity(M2ActiveClient.class, intent).setup();
        idle();
        AndroidScreen screen = controller.get().screen;
        if (screen != null) {
            // the window's surface is ready: the system tells the screen's callbacks
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) screen).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(PixelFormat.RGB_565, screen.getWidth(), screen.getHeight());
            idle();
        }
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its delayed work) until done holds or ms pass; whether it held. */
    public static boolean await(Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The screen as AndroidScreen paints it, written to target/screens/name.png. */
    public static Bitmap png(AndroidScreen screen, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        screen.doPaint(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    /** Destroys the activity; its System.exit(0) is stopped at the JVM's door. */
    @SuppressWarnings("removal")
    public static void destroy(ActivityController<M2ActiveClient> controller) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit(" + status + ") kept in the test");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            controller.pause().stop().destroy();
        } catch (SecurityException expected) {
            // onDestroy ended at System.exit
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
