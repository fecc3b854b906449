package com.jallador.m2active.client.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jallador.m2active.client.android.hal.AndroidScreen;
import com.jallador.m2active.client.android.hal.NativeViewWrapper;
import com.jallador.m2active.client.platform.Platform;
import com.jallador.m2active.client.platform.Platform2;
import com.jallador.m2active.client.script.ClientObject;
import com.jallador.m2active.client.ui.NativeView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import a.a.a.a.b_2;
import a.a.a.a.d;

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

    /** Launches M2ActiveClient with intent on a device with an ANDROID_ID and Android's "BC" security provider. */
    public static ActivityController<M2ActiveClient> launch(Intent intent) {
        if (java.security.Security.getProvider("BC") == null) {
            java.security.Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
        }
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

    /** A bundled asset's bytes, read through the platform's file factory. */
    public static byte[] asset(String name) {
        return Platform2.getInstance().getFileFactory().getFileFromUrl(name, true).getBytes();
    }

    /** A w x h JPEG of one colour. */
    public static byte[] jpeg(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF8E24AA);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The scripts' Config.pushServer: the account on server, with the given password. */
    public static void configurePush(String server, String password) {
        b_2 android = new d();
        android.rawset("googleAccount", "m2client@example.org");
        b_2 pushServer = new d();
        pushServer.rawset("username", "m2client");
        pushServer.rawset("password", password);
        pushServer.rawset("server", server);
        pushServer.rawset("android", android);
        b_2 config = new d();
        config.rawset("pushServer", pushServer);
        ClientObject.environment.c().rawset("Config", config);
    }

    /** The picker the client started answers with resultCode and a URI. */
    public static void answer(M2ActiveClient client, int resultCode, Uri uri) {
        Intent request = shadowOf(client).getNextStartedActivityForResult().intent;
        shadowOf(client).receiveResult(request, resultCode, uri == null ? null : new Intent().setData(uri));
        idle();
    }

    public static Dialog lastDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return shown.get(shown.size() - 1);
    }

    /** Asks for a native view from another thread, as the engine does (the call waits for the UI thread). */
    public static View nativeView(Platform platform, String id, Object[] parameters) throws Exception {
        AtomicReference<NativeView> view = new AtomicReference<>();
        new Thread(() -> view.set(platform.getNativeView(id, parameters))).start();
        await(() -> view.get() != null, 5000);
        return ((NativeViewWrapper) view.get()).getView();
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
