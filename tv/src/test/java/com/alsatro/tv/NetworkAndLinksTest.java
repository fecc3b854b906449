package com.alsatro.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.tv.TvContract;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.alsatro.tv.Home.MainActivity;
import com.alsatro.tv.PlayBack.PlaybackOverlayActivity;
import com.alsatro.tv.Utililities.PreferenceHelper;
import com.alsatro.tv.Utililities.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.model.AJDataItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Network changes as the system broadcasts them, and the TV home's links into the app, sent as
 * the home screen would send them.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAndLinksTest {
    private Application app;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppDriver.startServer();
        MainApplication.updateApplicationApiCache(new ArrayList<>(), "");
        PreferenceHelper.saveBooleanPreference("USER_ACCEPT_POLICY", true, app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Losing the network shows the home's error text; getting it back hides it. */
    @Test
    public void networkChangesShowAndHideTheErrorText() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView errorTV = home.findViewById(R.id.errorTV);

        AppDriver.setOnline(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.settle(100);
        assertEquals(View.VISIBLE, errorTV.getVisibility());
        assertEquals(home.getString(R.string.internetConnectionErrorMessage), errorTV.getText().toString());

        AppDriver.setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.settle(100);
        assertEquals(View.GONE, errorTV.getVisibility());
    }

    /** The "Latest" channel's link opens the home; a programme's link opens the player with that episode. */
    @Test
    public void channelAndProgrammeLinksOpenHomeAndPlayer() throws Exception {
        List<String> links = loadHomeAndTakeTvLinks();

        Activity linkedHome = open(links.get(0));
        assertNull(AppDriver.nextStarted(linkedHome));
        assertFalse(linkedHome.isFinishing());

        Uri programme = Uri.parse(links.get(2));
        Intent player = AppDriver.nextStarted(open(programme.toString()));
        assertEquals(PlaybackOverlayActivity.class.getName(), player.getComponent().getClassName());
        AJDataItem episode = (AJDataItem) player.getSerializableExtra("selectedVideo");
        assertEquals(programme.getLastPathSegment(), episode.getGuidId());
    }

    /** A programme link that meets the policy dialog opens the player once the viewer agrees, and only once. */
    @Test
    public void programmeLinkOpensThePlayerAfterThePolicyIsAgreed() throws Exception {
        Uri programme = Uri.parse(loadHomeAndTakeTvLinks().get(2));
        PreferenceHelper.saveBooleanPreference("USER_ACCEPT_POLICY", false, app);
        Intent intent = Intent.parseUri(programme.toString(), Intent.URI_INTENT_SCHEME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(app, MainActivity.class.getName());
        org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
        AppDriver.settle(200);
        assertNull(AppDriver.nextStarted(home.get()));

        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        AppDriver.settle(200);
        Intent player = AppDriver.nextStarted(home.get());
        assertEquals(PlaybackOverlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(programme.getLastPathSegment(), ((AJDataItem) player.getSerializableExtra("selectedVideo")).getGuidId());

        home.pause().stop().restart().start().resume();
        AppDriver.settle(200);
        assertNull(AppDriver.nextStarted(home.get()));
    }

    /** A programme link whose episode is not (or no longer) cached leaves the app on its home. */
    @Test
    public void programmeLinkWithoutItsCachedEpisodeStaysHome() throws Exception {
        Uri programme = Uri.parse(loadHomeAndTakeTvLinks().get(1));
        String unknown = programme.buildUpon().path("/player/0").build().toString();
        Activity home = open(unknown);
        assertNull(AppDriver.nextStarted(home));
        assertFalse(home.isFinishing());

        PreferenceManager.getDefaultSharedPreferences(app).edit().remove(StorageUtils.LATEST_EPISODES_KEY).commit();
        home = open(programme.toString());
        assertNull(AppDriver.nextStarted(home));
        assertFalse(home.isFinishing());
    }

    /**
     * Starts the app from its launcher (policy accepted) and waits until the home has put the
     * latest episodes on its TV home channel. Returns the links it put there: the channel's app
     * link, then each programme's link.
     */
    private List<String> loadHomeAndTakeTvLinks() throws Exception {
        Activity splash = AppDriver.launch(app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName())).get();
        AppDriver.launch(AppDriver.awaitStarted(splash, 10000));
        StorageUtils storage = new StorageUtils(app);
        assertTrue(AppDriver.await(() -> storage.hasKey(StorageUtils.LATEST_EPISODES_KEY), 10000));

        List<String> links = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            ContentValues values = insert.getContentValues();
            if (values.containsKey(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI)) {
                links.add(0, values.getAsString(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI));
            } else if (values.containsKey(TvContract.PreviewPrograms.COLUMN_INTENT_URI)) {
                links.add(values.getAsString(TvContract.PreviewPrograms.COLUMN_INTENT_URI));
            }
        }
        assertTrue(links.toString(), links.size() > 2);
        return links;
    }

    /** Opens a link as the TV home does: parsed to an intent, resolved through the package manager. */
    private Activity open(String link) throws Exception {
        Intent intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity activity = AppDriver.launch(intent).get();
        AppDriver.settle(200);
        return activity;
    }
}
