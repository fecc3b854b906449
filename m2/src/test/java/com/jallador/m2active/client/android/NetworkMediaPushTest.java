/*
 * Checks the launched client's network, media and push services against a local ContentServer.
 * Before each test the server starts on a free port and the activity is launched through M2Host;
 * after each test the activity is destroyed first and the server stopped second. Asynchronous
 * results are awaited with M2Host.await, which runs the main looper between checks. The push tests
 * share registerWith, which sets the scripts' push configuration, starts registration, and hands
 * the resulting registration intent to a C2DMReceiver.
 */
package com.jallador.m2active.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.c2dm.C2DMessaging;
import com.jallador.m2active.client.android.hal.AndroidHttpClient;
import com.jallador.m2active.client.android.hal.AndroidPushService;
import com.jallador.m2active.client.hal.Connection;
import com.jallador.m2active.client.hal.HalAudioPlayer;
import com.jallador.m2active.client.hal.VideoPlayer;
import com.jallador.m2active.client.net.http.HttpRequest;
import com.jallador.m2active.client.net.http.HttpResponse;
import com.jallador.m2active.client.platform.Platform2;
import com.jallador.m2active.client.push.ClientLogger;
import com.jallador.m2active.client.ui.VideoView;

import net.alsatro.stubserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import a.a.a.a.b_2;

/** The HAL's network, media and push services against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMediaPushTest {
    private ContentServer server;
    private ActivityController<M2ActiveClient> controller;
    private Platform2 platform;

    @Before
    public void launch() throws Exception {
        // Port 0 lets the system pick a free port, and getBaseUrl carries that port into every
        // request URL.
        server = new ContentServer(0);
        server.start();
        controller = M2Host.launch(M2Host.launchIntent());
        platform = Platform2.getInstance();
    }

    @After
    public void destroy() {
        // The activity goes down while the server still answers, so any request still in flight
        // does not meet a closed port.
        M2Host.destroy(controller);
        server.stop();
    }

    @Test
    public void httpOperationTurnsTheJsonAnswerIntoATable() throws Exception {
        HttpRequest request = new HttpRequest(server.getBaseUrl() + "/m2/data.json");
        // A one-element array lets the lambda write the status; -1 stands for no callback yet.
        int[] status = {-1};
        request.setListener((r, code) -> status[0] = code);
        HttpResponse response = request.send();
        assertTrue(M2Host.await(() -> status[0] == 200, 10000));
        // Lua-style tables key their array part by doubles and start at one, so 2.0 is the second
        // item of the JSON array.
        b_2 items = (b_2) ((b_2) response.getResult()).rawget("items");
        assertEquals("Second", ((b_2) items.rawget(2.0)).rawget("name"));
        // The finished operation is not kept.
        Field field = AndroidHttpClient.class.getDeclaredField("operations");
        field.setAccessible(true);
        Map<?, ?> operations = (Map<?, ?>) field.get(platform.getHttpClient());
        assertTrue(M2Host.await(() -> {
            synchronized (operations) {
                return operations.isEmpty();
            }
        }, 1000));
        // Converting a JSON array to a table and back must give the same text.
        assertEquals("[{\"id\":1}]", platform.getHttpClient().luaTable2JSON(
                (b_2) com.jallador.m2active.client.android.hal.JsonTableConverter.convert(new org.json.JSONArray("[{\"id\":1}]"))));
    }

    @Test
    public void cancelledHttpOperationIsNotDelivered() throws Exception {
        HttpRequest request = new HttpRequest(server.getBaseUrl() + "/m2/data.json");
        boolean[] called = {false};
        request.setListener((r, code) -> called[0] = true);
        HttpResponse response = request.send();
        // The cancel comes before the looper has run, so the listener must never fire.
        platform.getHttpClient().cancelOperation(response);
        // The result is ignored on purpose: the call only gives a late delivery one second of
        // looper time to show up.
        M2Host.await(() -> called[0], 1000);
        assertFalse(called[0]);
        assertTrue(response.isCancelled());
    }

    @Test
    public void socketFactoryConnectsToAPortOnThisMachine() throws Exception {
        try (ServerSocket echo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // This thread accepts one connection, reads one line and answers it with "!" appended.
            // Its exceptions are swallowed, so a failure shows up in the assertion below.
            new Thread(() -> {
                try (Socket s = echo.accept()) {
                    s.getOutputStream().write((new BufferedReader(new InputStreamReader(s.getInputStream())).readLine() + "!\n").getBytes());
                } catch (Exception ignored) {
                }
            }).start();
            Connection c = platform.getConnectionFactory().open(InetAddress.getLoopbackAddress().getHostAddress(), echo.getLocalPort());
            c.openDataOutputStream().write("hi\n".getBytes());
            assertEquals("hi!", new BufferedReader(new InputStreamReader(c.openDataInputStream())).readLine());
            c.close();
        }
    }

    @Test
    public void audioPlaysThePlaylistThroughAndVideoGoesThroughItsStates() throws Exception {
        // Every source reports a 1000 ms duration and no preparation delay, so tracks finish as
        // the looper's clock moves on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        HalAudioPlayer audio = platform.createAudioPlayer();
        audio.playPlaylist(server.getBaseUrl() + "/m2/playlist.m3u");
        // The wait ends once the playlist has wrapped back to index 1 and the player is in state 1
        // again.
        assertTrue(M2Host.await(() -> audio.getPlaylistIndex() == 1 && audio.getState() == 1, 10000));
        // The player's recorded state history must match this sequence exactly, with nothing
        // missed or repeated.
        assertEquals(Arrays.asList(1, 2, 3, 1, 2, 3, 1), audio.states());
        HalAudioPlayer chime = platform.createAudioPlayer();
        chime.setSource("res://chime.wav");
        chime.play();
        assertEquals(3, chime.getState());

        VideoView view = new VideoView();
        VideoPlayer video = platform.createVideoPlayer();
        video.setVideoView(view);
        video.setSource(server.getBaseUrl() + "/media/clip.mp4");
        video.init();
        // Idling between init and prepare lets the work that init posted run first.
        M2Host.idle();
        video.prepare();
        video.start();
        M2Host.idle();
        video.pause();
        assertEquals(4, video.getVideoState());
        video.close();
        assertTrue(view.isClosed());
        // Closing must mark the view closed without event 5 ever appearing among its events.
        assertFalse(view.events().contains(5));
    }

    /**
     * Configures the push server with the given password, asks PushService for a token, and checks
     * that the started service intent carries C2DM's registration id. That intent is then handed
     * straight to a new C2DMReceiver, and the receiver is returned so tests can send it messages.
     */
    private C2DMReceiver registerWith(String password) {
        M2Host.configurePush(server.getBaseUrl() + "/m2/push", password);
        AndroidPushService push = (AndroidPushService) platform.getNativeRegistry().getNativeObject("PushService");
        push.registerForToken("news");
        Intent registration = shadowOf(controller.get().getApplication()).getNextStartedService();
        assertEquals(C2DMessaging.getRegistrationId(controller.get()), registration.getStringExtra("registration_id"));
        C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class).create().get();
        receiver.onHandleIntent(registration);
        return receiver;
    }

    @Test
    public void pushRegistersThroughC2dmThenWithThePushServerByDigest() throws Exception {
        ClientLogger log = ClientLogger.getInstance();
        // ClientLogger is a singleton that can hold events from earlier tests, so only events
        // after this count are compared.
        int before = log.events().size();
        registerWith("stand-in");
        assertTrue(M2Host.await(() -> log.events().contains("registered"), 10000));
        ((AndroidPushService) platform.getNativeRegistry().getNativeObject("PushService")).registerBooleanPreference("alerts", true);
        assertTrue(M2Host.await(() -> log.events().contains("preference alerts"), 10000));
        // Exactly two new events: the registration and the preference.
        assertEquals(2, log.events().size() - before);
    }

    @Test
    public void pushGivesUpAfterThreeRefusedDigestAttempts() throws Exception {
        ClientLogger log = ClientLogger.getInstance();
        int before = log.events().size();
        registerWith("wrong");
        assertTrue(M2Host.await(() -> log.events().size() > before, 10000));
        // A condition that never holds simply runs the looper for 300 ms, so any further attempt
        // would have logged before the check.
        M2Host.await(() -> false, 300);
        assertEquals(List.of("error: Can't register with M2Push, digest authentication failed for host: "
                + InetAddress.getLoopbackAddress().getHostAddress()), log.events().subList(before, log.events().size()));
    }

    @Test
    public void pushMessageStartsTheResumedClientOrNotifiesWhenPaused() throws Exception {
        // While the client is resumed, a push message starts the activity with its payload instead
        // of posting a notification.
        C2DMReceiver receiver = registerWith("stand-in");
        String payload = "{\"aps\":{\"alert\":{\"body\":\"Breaking\"}}}";
        receiver.onHandleIntent(new Intent(C2DMessaging.RECEIVE).putExtra("payload", payload));
        Intent started = shadowOf(controller.get().getApplication()).getNextStartedActivity();
        assertEquals(payload, started.getStringExtra("pushMessagePayload"));
        // The started intent is delivered to the running activity, which parses the payload's
        // "aps" part.
        controller.newIntent(started);
        assertEquals("{alert={body=Breaking}}", ClientLogger.getInstance().lastPayload().rawget("aps").toString());

        // Once paused, the next message must become a notification and start no activity.
        controller.pause();
        receiver.onHandleIntent(new Intent(C2DMessaging.RECEIVE).putExtra("payload", "{\"aps\":{\"alert\":\"Later\"}}"));
        NotificationManager nm = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Later", shadowOf(nm).getAllNotifications().get(0).tickerText);
        assertEquals(null, shadowOf(controller.get().getApplication()).getNextStartedActivity());
        // The activity is resumed again before the teardown in destroy.
        controller.resume();
    }

    @Test
    public void eachPushNotificationOpensItsOwnPayload() {
        controller.pause();
        C2DMReceiver receiver = Robolectric.buildService(C2DMReceiver.class).create().get();
        // processPushMessage is called directly, so no registration is needed here.
        receiver.processPushMessage("{\"aps\":{\"alert\":\"First\"}}", receiver);
        receiver.processPushMessage("{\"aps\":{\"alert\":\"Second\"}}", receiver);
        NotificationManager nm = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(2, shown.size());
        // Each notification's content intent must carry its own payload. The ticker text is put
        // back into the JSON to rebuild the payload that notification was made from.
        for (Notification n : shown) {
            assertEquals("{\"aps\":{\"alert\":\"" + n.tickerText + "\"}}",
                    shadowOf(n.contentIntent).getSavedIntent().getStringExtra("pushMessagePayload"));
        }
        controller.resume();
    }
}
