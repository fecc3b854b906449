package net.alsatro.english;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.stubserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Hosts the news app under Robolectric as the system would: the stand-in server (or the one that
 * -Dalsatro.server names), activities started from their intents, the main looper run while the
 * app's requests finish on real threads, the jobs the app enqueues run on a worker thread (the
 * host's JobScheduler only records them), and pictures and texts of screens.
 */
public final class NewsDriver {
    public static final long WAIT_MS = 20000;
    /** Phone by default; -Dnews.tablet=true gives a tablet. ScreenController reads the smallest width. */
    public static final String PHONE = "w360dp-h760dp-port-xhdpi";
    public static final String TABLET = "w1024dp-h768dp-land-xhdpi";
    private static final long STEP_MS = 20;
    /** The server this JVM started: a Runnable that stops it, kept where every sandbox sees it. */
    private static final String STOP_KEY = "news.driver.stop";
    private static final String PORT_KEY = "news.driver.port";

    private static final List<ActivityController<?>> LAUNCHED = new ArrayList<>();
    private static final List<Thread> WORKERS = new ArrayList<>();
    private static final List<ServiceController<?>> SERVICES = new ArrayList<>();

    private NewsDriver() {
    }

    /**
     * Starts the stand-in server on a free port once per JVM unless -Dalsatro.server names one,
     * points the app at it and registers its clip with the host's media player (again for each
     * test). Call it before the application is created (@BeforeClass), as the app reads the setting
     * when it starts, and in @Before: there it also drops the job enqueuers that JobIntentService
     * keeps statically, which still hold the job scheduler of an earlier test's application, and
     * creates the content providers that the manifest declares, as the system does at the start.
     */
    @SuppressWarnings("unchecked")
    public static String server() throws Exception {
        try {
            ProviderInfo[] providers = app().getPackageManager().getPackageInfo(app().getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (NullPointerException | PackageManager.NameNotFoundException beforeTheApp) {
            // @BeforeClass: no application yet (or an earlier test's)
        }
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        String url = System.getProperty("alsatro.server");
        if (url == null) {
            url = start(0);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url + "/media/clip.mp4"),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        return url;
    }

    private static String start(int port) throws Exception {
        ContentServer server = new ContentServer(port);
        server.start();
        System.getProperties().put(STOP_KEY, (Runnable) server::stop);
        System.setProperty(PORT_KEY, String.valueOf(URI.create(server.getBaseUrl()).getPort()));
        System.setProperty("alsatro.server", server.getBaseUrl());
        return server.getBaseUrl();
    }

    /** Stops the stand-in that this JVM started, so that the app's requests fail. */
    public static void stopServer() {
        Object stop = System.getProperties().remove(STOP_KEY);
        if (stop != null) {
            ((Runnable) stop).run();
        }
    }

    /**
     * Starts a fresh stand-in on the same port (its feed starts again without incoming stories),
     * when this JVM started the first one.
     */
    public static void restartServer() throws Exception {
        stopServer();
        if (System.getProperty(PORT_KEY) != null) {
            start(Integer.parseInt(System.getProperty(PORT_KEY)));
        }
    }

    /** The phone, or with -Dnews.tablet=true the tablet, configuration. */
    public static void configure() {
        RuntimeEnvironment.setQualifiers(Boolean.getBoolean("news.tablet") ? TABLET : PHONE);
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Wi-Fi or offline, as the connectivity service reports it; the app hears of it by broadcast. */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the main looper, its clock following real time, and the app's jobs for the given time. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs the main looper and the jobs until the condition holds; false when the time ran out. */
    public static boolean await(Callable<Boolean> condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            step();
        } while (System.currentTimeMillis() < end);
        return false;
    }

    private static void step() {
        runJobs();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The services of the jobs enqueued and not yet run. */
    public static List<String> pendingJobs() {
        List<String> names = new ArrayList<>();
        for (JobInfo job : app().getSystemService(JobScheduler.class).getAllPendingJobs()) {
            names.add(job.getService().getClassName());
        }
        return names;
    }

    /**
     * Runs each job enqueued (a JobIntentService's work) as the system would: the service is
     * created, its work handled on a worker thread, then the service destroyed.
     */
    private static void runJobs() {
        JobScheduler scheduler = app().getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            scheduler.cancel(job.getId());
            try {
                Class<?> cls = Class.forName(job.getService().getClassName());
                @SuppressWarnings("unchecked")
                ServiceController<?> controller = Robolectric.buildService((Class<? extends Service>) cls).create();
                Method work = handleWork(cls);
                Thread worker = new Thread(() -> {
                    try {
                        work.invoke(controller.get(), new Intent());
                    } catch (Exception e) {
                        System.err.println("job " + cls.getSimpleName() + " failed: " + e.getCause());
                    }
                }, cls.getSimpleName());
                worker.start();
                WORKERS.add(worker);
                SERVICES.add(controller);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        for (int i = WORKERS.size() - 1; i >= 0; i--) {
            if (!WORKERS.get(i).isAlive()) {
                WORKERS.remove(i);
                SERVICES.remove(i).destroy();
            }
        }
    }

    private static Method handleWork(Class<?> cls) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod("onHandleWork", Intent.class);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(cls + ".onHandleWork");
    }

    /** The manifest's launcher activity, as the system launches it. */
    public static Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** Builds and starts (create, start, resume, visible) the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        LAUNCHED.add(controller);
        return controller;
    }

    /** Runs the looper until the activity starts another one; that intent, or null. */
    public static Intent awaitStarted(Activity activity, long ms) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, ms);
        return next[0];
    }

    /** The next activity that the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Launches the app from its launcher with the policy accepted and the onboarding done, follows
     * the splash to the home screen and waits until the home shows its blocks.
     */
    public static ActivityController<Activity> startHome() throws Exception {
        PreferenceHelper.saveBooleanPreference("USER_ACCEPT_POLICY", true, app());
        PreferenceHelper.saveBooleanPreference("APP_ONBOARDING", true, app());
        Activity splash = launch(launcher()).get();
        ActivityController<Activity> main = launch(awaitStarted(splash, WAIT_MS));
        awaitHome(main.get());
        return main;
    }

    /** Waits until the home list shows blocks (its header and at least one more). */
    public static boolean awaitHome(Activity main) {
        boolean shown = await(() -> {
            View list = main.findViewById(R.id.list_view);
            return list != null && list.isShown()
                    && ((RecyclerView) list).getAdapter().getItemCount() > 1;
        }, WAIT_MS);
        settle(500);
        return shown;
    }

    /** Pauses, stops and destroys the activities launched, and lets the running jobs end. */
    public static void finish() {
        for (ActivityController<?> controller : LAUNCHED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished already
            }
        }
        LAUNCHED.clear();
        long end = System.currentTimeMillis() + 5000;
        while (!WORKERS.isEmpty() && System.currentTimeMillis() < end) {
            step();
        }
        for (Iterator<Thread> it = WORKERS.iterator(); it.hasNext(); ) {
            it.next().interrupt();
            it.remove();
        }
        SERVICES.clear();
    }

    /** Writes a PNG of the view's window to target/screens. */
    public static File picture(View root, String name) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1520;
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

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : find(root, TextView.class)) {
            CharSequence text = ((TextView) view).getText();
            if (view.isShown() && text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        return texts;
    }

    /** The views of the type under a view, in layout order. */
    public static <T> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
