package com.jallador.m2active.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.InputType;

import com.jallador.m2active.client.android.hal.AndroidLocationProvider;
import com.jallador.m2active.client.android.hal.AndroidScreen;
import com.jallador.m2active.client.core.ClientLifecycle;
import com.jallador.m2active.client.core.EventDispatcher;
import com.jallador.m2active.client.core.ForegroundState;
import com.jallador.m2active.client.platform.Platform2;
import com.jallador.m2active.client.push.ClientLogger;
import com.jallador.m2active.client.ui.ClientContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class M2ActiveClientTest {

    @Test
    public void startInitialisesTheEngineShowsThePaintedScreenAndHandsOnPushAndLocation() throws Exception {
        Intent intent = M2Host.launchIntent().putExtra("pushMessagePayload", "{\"aps\":{\"alert\":\"hi\"}}");
        ActivityController<M2ActiveClient> controller = M2Host.launch(intent);
        M2ActiveClient client = controller.get();

        AndroidScreen screen = (AndroidScreen) Platform2.getInstance().getScreen();
        assertSame(client.rootLayout, screen.getParent());
        assertTrue(ClientLifecycle.phases().contains("afterLaunch"));
        int corner = M2Host.png(screen, "start").getPixel(1, 1);
        assertEquals(ClientContext.BACKGROUND, corner);
        assertTrue(ForegroundState.isForeground());
        assertTrue(ClientLogger.getInstance().events().contains("payload {aps={alert=hi}}"));
        assertFalse(client.getIntent().hasExtra("pushMessagePayload"));

        List<String> seen = new ArrayList<>();
        client.addLifecycleListener(new LifecycleListener() {
            public void onResume() {
                seen.add("resume");
            }

            public void onPause() {
                seen.add("pause");
            }
        });
        controller.pause();
        assertFalse(ForegroundState.isForeground());
        controller.resume();
        assertEquals(List.of("pause", "resume"), seen);

        client.handler.sendEmptyMessage(0);
        M2Host.idle();
        LocationManager lm = (LocationManager) client.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(AndroidLocationProvider.getInstance()));
        M2Host.destroy(controller);
        assertTrue(ClientLifecycle.phases().contains("shutdown"));
    }

    @Test
    public void aSecondInstanceResetsTheEngineAndStillTakesTypedText() {
        ActivityController<M2ActiveClient> first = M2Host.launch(M2Host.launchIntent());
        M2ActiveClient second = Robolectric.buildActivity(M2ActiveClient.class, M2Host.launchIntent()).setup().get();
        assertSame(second, M2ActiveClient.activity);
        second.changeKeyboardToConstraint(InputType.TYPE_CLASS_TEXT);
        second.inputField.setText("typed");
        List<Object> events = EventDispatcher.getInstance().events();
        assertEquals("typed", events.get(events.size() - 1));
        M2Host.destroy(first);
    }
}
