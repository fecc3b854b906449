/*
 * Drives the app end to end under Robolectric. run() launches the leanback launch intent, and each
 * later step waits through AppDriver for the Intent the app started, then launches it by hand with
 * its own ActivityController. The earlier controller is moved through pause and stop and back
 * through restart and resume, so lifecycles follow a real task switch. Both show overloads share
 * the screens counter, so every capture gets the next two-digit prefix and the files sort in visit
 * order. The steps run in a fixed order, and internetError comes last because it turns the network
 * off and on again.
 */
package com.alsatro.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.tv.TvContract;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.model.AJDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

/**
 * The start: launches the manifest's launcher activity under Robolectric the way the system would,
 * against the stand-in server (or the one that -Dalsatro.server names), follows each activity the
 * app starts, and for every screen it reaches writes a PNG to target/screens and prints the
 * screen's visible texts. On the way it goes through the policy dialog, focuses a card, plays a
 * video and its next one, opens a programme, follows the TV home's links and loses the network.
 * The TV provider and the media session service are the host's: the runner supplies them.
 * Not matched by surefire's default includes; run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi",
        shadows = {LinkedMediaSession.Session.class, LinkedMediaSession.Controller.class, LinkedMediaSession.Controls.class})
public class TvAppRunner {
    // Upper bound for each AppDriver.await in this class: 20000 ms, or twenty seconds. The result
    // of await is ignored here, so a wait that runs out lets the run go on to the next step.
    private static final long WAIT_MS = 20000;
    // Count of captures so far. Both show methods pre-increment it, so the first capture is
    // numbered 01.
    private int screens;
    // Set at the start of run(). follow and internetError read it later, so they depend on run()
    // having set it first.
    private Context context;

    @Test
    public void run() throws Exception {
        // A local server is started only when the property is absent. Otherwise server stays null
        // and the finally block has nothing to stop.
        ContentServer server = System.getProperty("alsatro.server") == null ? AppDriver.startServer() : null;
        if (server == null) {
            // With an outside server, only media registration is done, for the URL the property
            // gives.
            AppDriver.registerMedia(System.getProperty("alsatro.server"));
        }
        // Registered before any launch, so the channel and program rows the app writes land here,
        // where followLinks reads them.
        InMemoryTvProvider tvProvider = InMemoryTvProvider.register();
        context = RuntimeEnvironment.getApplication();
        try {
            // This is the intent a TV launcher would use, taken from the manifest's leanback
            // launcher entry.
            Intent intent = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
            Activity splash = AppDriver.launch(intent).get();
            show(splash);
            // Null means the splash never started anything within WAIT_MS. The splash is then
            // captured a second time and the run ends.
            Intent next = AppDriver.awaitStarted(splash, WAIT_MS);
            if (next == null) {
                show(splash);
                return;
            }
            ActivityController<? extends Activity> mainCtl = AppDriver.launch(next);
            Activity main = mainCtl.get();
            // A main screen without the browse fragment ends the run after one capture, since none
            // of the later steps has a home to work on.
            if (!(main instanceof FragmentActivity) || main.findViewById(R.id.main_browse_fragment) == null) {
                // the OK dialog after a failed start: its action closes it
                AppDriver.settle(500);
                show(main);
                return;
            }
            // policy() returns at once when no dialog is showing, so the run also works when the
            // dialog is never raised.
            policy();
            BrowseSupportFragment home = (BrowseSupportFragment) ((FragmentActivity) main).getSupportFragmentManager()
                    .findFragmentById(R.id.main_browse_fragment);
            // The home counts as loaded only once its adapter holds at least two rows.
            AppDriver.await(() -> home.getAdapter() != null && home.getAdapter().size() > 1, WAIT_MS);
            AppDriver.settle(1000);
            show(main);

            // Two right presses move the focus two steps, so the next capture shows a focused
            // card.
            AppDriver.press(main, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
            AppDriver.settle(1000);
            show(main);

            // playVideo and openSeries each hand back the home resumed again, or untouched when no
            // matching card exists, so the steps can run one after another on the same
            // controllers.
            playVideo(mainCtl);
            openSeries(mainCtl, home);
            followLinks(tvProvider);

            internetError(mainCtl, home);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Disagree, look at the confirm dialog, go back, then agree. */
    private void policy() throws Exception {
        // The latest dialog Robolectric has recorded. Null, or one already closed, means there is
        // no policy to answer.
        Dialog policy = ShadowDialog.getLatestDialog();
        if (policy == null || !policy.isShowing()) {
            return;
        }
        show(policy, "policy");
        // Disagreeing raises a confirm dialog, which becomes the latest dialog. It is captured and
        // left through its go-back button before agreeing on the first dialog.
        policy.findViewById(R.id.btn_disagree).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        show(confirm, "policy-confirm");
        confirm.findViewById(R.id.btn_go_back).performClick();
        AppDriver.settle(200);
        policy.findViewById(R.id.btn_agree).performClick();
    }

    /** Home, click a video card, play, next, back. */
    private void playVideo(ActivityController<? extends Activity> mainCtl) throws Exception {
        Activity main = mainCtl.get();
        // The first card whose item has the video content type. Null when the home shows none, and
        // then the step is skipped.
        View card = AppDriver.card(main, item -> AJDataItem.CONTENT_TYPE_VIDEO.equals(item.getContentType()));
        if (card == null) {
            return;
        }
        card.performClick();
        // The intent the click started is taken and launched by hand. The home is paused before
        // the player launches and stopped after it, in the order the system uses.
        Intent play = AppDriver.nextStarted(main);
        mainCtl.pause();
        ActivityController<? extends Activity> playerCtl = AppDriver.launch(play);
        mainCtl.stop();
        Activity player = playerCtl.get();
        // The Pause button appears only while playing, so waiting for it means the capture shows a
        // playing video.
        AppDriver.await(() -> AppDriver.button(player, "Pause") != null, WAIT_MS);
        show(player);
        TextView title = (TextView) player.findViewById(R.id.video_title_text);
        // The title is kept as text before skipping, so the wait below can tell when the next
        // video's title replaces it. String.valueOf turns null text into "null", so equals never
        // meets a null.
        String first = String.valueOf(title.getText());
        View skipNext = AppDriver.button(player, "Skip Next");
        // Without a Skip Next button there is no next video, and only the first is captured.
        if (skipNext != null) {
            skipNext.performClick();
            AppDriver.await(() -> !first.equals(String.valueOf(title.getText())), WAIT_MS);
            AppDriver.settle(500);
            show(player);
        }
        // The hand-back runs in system order: the player is paused, the home is restarted and
        // resumed, then the player is stopped and destroyed.
        player.onBackPressed();
        playerCtl.pause();
        mainCtl.restart().resume();
        playerCtl.stop().destroy();
        AppDriver.settle(1000);
        show(main);
    }

    /** Home, click a series card, look at the programme, back. */
    private void openSeries(ActivityController<? extends Activity> mainCtl, BrowseSupportFragment home) throws Exception {
        // Row and column of the first series card. Null when the adapter holds no series item, and
        // the step is skipped.
        int[] at = find(home.getAdapter(), AJDataItem.CONTENT_TYPE_SERIES);
        if (at == null) {
            return;
        }
        RowsSupportFragment rows = home.getRowsSupportFragment();
        // SelectItemViewHolderTask scrolls the chosen row to the column, so the card's view holder
        // gets bound. The wait below covers the time that takes.
        home.setSelectedPosition(at[0], false, new ListRowPresenter.SelectItemViewHolderTask(at[1]));
        // The view holder is looked up again for the click, because the lambda only reports that
        // it exists.
        AppDriver.await(() -> ((ListRowPresenter.ViewHolder) rows.getRowViewHolder(at[0])).getItemViewHolder(at[1]) != null, WAIT_MS);
        ((ListRowPresenter.ViewHolder) rows.getRowViewHolder(at[0])).getItemViewHolder(at[1]).view.performClick();
        Intent intent = AppDriver.nextStarted(mainCtl.get());
        mainCtl.pause();
        ActivityController<? extends Activity> showCtl = AppDriver.launch(intent);
        mainCtl.stop();
        FragmentActivity programmes = (FragmentActivity) showCtl.get();
        // The programme screen counts as ready once its rows fragment has an adapter. The longer
        // settle after that gives the rows time to fill.
        AppDriver.await(() -> ((RowsSupportFragment) programmes.getSupportFragmentManager()
                .findFragmentById(R.id.programmes_fragment)).getAdapter() != null, WAIT_MS);
        AppDriver.settle(2500);
        show(programmes);
        programmes.onBackPressed();
        showCtl.pause();
        mainCtl.restart().resume();
        showCtl.stop().destroy();
        AppDriver.settle(500);
    }

    /**
     * Offline: the error text, then a card click shows the internet error, whose button opens the
     * Wi-Fi settings; back online, the home reloads on its return.
     */
    private void internetError(ActivityController<? extends Activity> mainCtl, BrowseSupportFragment home) throws Exception {
        Activity main = mainCtl.get();
        // Selecting row index 1, the second row, makes its view holder exist for the click below.
        home.setSelectedPosition(1);
        AppDriver.settle(500);
        AppDriver.setOnline(false);
        // The connectivity broadcast makes the app's receivers see the network that setOnline has
        // just switched off.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.settle(300);
        ListRowPresenter.ViewHolder row = (ListRowPresenter.ViewHolder) home.getRowsSupportFragment().getRowViewHolder(1);
        // A card in row 1 is clicked while offline.
        row.getItemViewHolder(0).view.performClick();
        AppDriver.settle(500);
        show(main);
        // The leanback button id finds the error screen's action button. When it is absent the
        // settings step is skipped. The printed intent is whatever the button started, or null.
        View settings = main.findViewById(androidx.leanback.R.id.button);
        if (settings != null) {
            settings.performClick();
            System.out.println("started: " + AppDriver.nextStarted(main));
        }
        AppDriver.setOnline(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Running the home through pause, stop, restart and resume imitates coming back from the
        // settings screen, which is when the reload is expected.
        mainCtl.pause().stop().restart().resume();
        AppDriver.await(() -> home.getAdapter() != null && home.getAdapter().size() > 1, WAIT_MS);
        AppDriver.settle(2000);
        show(main);
    }

    /** Opens the links that the app gave the TV home, as the TV home would. */
    private void followLinks(InMemoryTvProvider tvProvider) throws Exception {
        // Rows the app wrote through the provider. Only the first channel and the first program
        // are followed.
        List<ContentValues> channels = tvProvider.channels();
        List<ContentValues> programs = tvProvider.programs();
        if (!channels.isEmpty()) {
            follow(channels.get(0).getAsString(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI));
        }
        if (!programs.isEmpty()) {
            // The program link opens a screen that starts the player in turn; that intent is
            // launched when one exists.
            Activity home = follow(programs.get(0).getAsString(TvContract.PreviewPrograms.COLUMN_INTENT_URI));
            Intent play = AppDriver.nextStarted(home);
            if (play != null) {
                Activity player = AppDriver.launch(play).get();
                AppDriver.settle(2000);
                show(player);
            }
        }
    }

    private Activity follow(String link) throws Exception {
        // URI_INTENT_SCHEME parses the intent-form URI the provider stores. NEW_TASK is added, as
        // for a start from outside the app.
        Intent intent = Intent.parseUri(link, Intent.URI_INTENT_SCHEME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, 0);
        System.out.println("link: " + link + " -> " + target.activityInfo.name);
        // The resolved class is set explicitly so AppDriver.launch gets a component. The log line
        // above shows which activity the link reached.
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity activity = AppDriver.launch(intent).get();
        AppDriver.settle(500);
        return activity;
    }

    /** Row and column of the first card of the content type. */
    private static int[] find(ObjectAdapter rows, String contentType) {
        // Rows are scanned top to bottom and items left to right, so a series at row 2 column 5
        // wins over one at row 3 column 0. Every row is cast to ListRow, and items that are not
        // AJDataItem are skipped.
        for (int r = 0; r < rows.size(); r++) {
            ObjectAdapter items = ((ListRow) rows.get(r)).getAdapter();
            for (int c = 0; c < items.size(); c++) {
                if (items.get(c) instanceof AJDataItem && contentType.equals(((AJDataItem) items.get(c)).getContentType())) {
                    return new int[]{r, c};
                }
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        // The file name is the counter to two digits plus the class's simple name; the fifth
        // capture of MainActivity becomes 05-MainActivity. Locale.ROOT keeps the digits ASCII
        // whatever the default locale is.
        print(AppDriver.picture(activity, String.format(Locale.ROOT, "%02d-%s", ++screens, activity.getClass().getSimpleName())).getPath(),
                AppDriver.visibleTexts(activity.getWindow().getDecorView()));
    }

    // Numbered the same way as activities, with the caller's name in place of the class name.
    private void show(Dialog dialog, String name) throws Exception {
        print(AppDriver.picture(dialog, String.format(Locale.ROOT, "%02d-%s", ++screens, name)).getPath(),
                AppDriver.visibleTexts(dialog.getWindow().getDecorView()));
    }

    // Prints the capture path, then each visible text indented by two spaces.
    private static void print(String picture, List<String> texts) {
        System.out.println("screen: " + picture);
        for (String text : texts) {
            System.out.println("  " + text);
        }
    }
}
