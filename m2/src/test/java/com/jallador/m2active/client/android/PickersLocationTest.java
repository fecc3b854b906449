/*
 * Drives the client's platform pickers, native views and location provider under Robolectric with
 * native graphics, and checks what reaches the result collectors the script side reads. Each test
 * launches a fresh M2ActiveClient through M2Host and asks the platform singleton for a pick or a
 * view. It then answers the started activity, or clicks the dialog, through M2Host and the
 * Robolectric shadows. Results are read from process-wide collectors (PickResultHandler,
 * ContactResult, DateTimeChannel) by their last entries, so each assertion looks only at what the
 * current call added.
 */
package com.jallador.m2active.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.jallador.m2active.client.android.hal.ApiMapView;
import com.jallador.m2active.client.android.hal.ClientWebView;
import com.jallador.m2active.client.contacts.ContactResult;
import com.jallador.m2active.client.location.LocationFix;
import com.jallador.m2active.client.location.LocationProvider;
import com.jallador.m2active.client.media.ImageData;
import com.jallador.m2active.client.media.PickResultHandler;
import com.jallador.m2active.client.platform.Platform;
import com.jallador.m2active.client.platform.Platform2;
import com.jallador.m2active.client.script.ClientObject;
import com.jallador.m2active.client.ui.DateTimeChannel;
import com.jallador.m2active.client.ui.map.MapRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

/** The platform's pickers and native views, the activity's result paths, and location. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickersLocationTest {
    private ActivityController<M2ActiveClient> controller;
    private M2ActiveClient client;
    private Platform platform;

    @Before
    public void launch() {
        // Device services are registered before the launch, and the Platform2 singleton is read
        // only afterwards, once the client activity has been created.
        M2Host.registerDeviceServices();
        controller = M2Host.launch(M2Host.launchIntent());
        client = controller.get();
        platform = Platform2.getInstance().getPlatform();
    }

    @After
    public void destroy() {
        M2Host.destroy(controller);
    }

    /**
     * Reads the newest entry of ContactResult's shared list; on an empty list get(-1) throws
     * IndexOutOfBoundsException, so this is only called after an answer has been delivered.
     */
    private static String lastContactResult() {
        List<String> results = ContactResult.results();
        return results.get(results.size() - 1);
    }

    @Test
    public void pickedPhotoIsScaledToTheAskedSizeAndACancelIsReported() throws Exception {
        // The 2000x1500 JPEG has a 4:3 ratio and the expected 640x480 result keeps it, since both
        // sides are multiplied by 0.32. The file's path is handed to InMemoryContacts before the
        // pick is answered.
        File photo = new File(client.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(M2Host.jpeg(2000, 1500));
        }
        InMemoryContacts.photoPath = photo.getPath();
        platform.pickPhoto(1, 0.5, null);
        M2Host.answer(client, Activity.RESULT_OK, Uri.parse("content://media/external/images/media/7"));
        ImageData image = PickResultHandler.getInstance().lastImage();
        Bitmap bitmap = BitmapFactory.decodeByteArray(image.getData(), 0, image.getData().length);
        assertEquals(640, bitmap.getWidth());
        assertEquals(480, bitmap.getHeight());
        // A second pick answered with RESULT_CANCELED and no data URI must add photoCancelled
        // right after the earlier photoTaken, so the last two entries are compared in order.
        platform.pickPhoto(1, 0.5, null);
        M2Host.answer(client, Activity.RESULT_CANCELED, null);
        List<String> results = PickResultHandler.getInstance().results();
        assertEquals(List.of("photoTaken", "photoCancelled"), results.subList(results.size() - 2, results.size()));
    }

    @Test
    public void contactAndPhonePicksReadTheContactsProvider() {
        // The first answer carries a whole contact URI and is checked through the parsed contact's
        // typed phone and email maps; the second carries a phone data-row URI and yields a single
        // formatted result string.
        platform.pickContact(0, null);
        M2Host.answer(client, Activity.RESULT_OK, Uri.parse("content://com.android.contacts/contacts/1"));
        assertEquals("+44 7700 000002", ContactResult.lastContact().phoneNumbers.get("mobile"));
        assertEquals("ada@work.example", ContactResult.lastContact().emailAddresses.get("work"));
        platform.pickContact(1, null);
        M2Host.answer(client, Activity.RESULT_OK, Uri.parse("content://com.android.contacts/data/phones/5"));
        assertEquals("phone +44 20 0000 0001", lastContactResult());
    }

    @Test
    public void emailPickTakesTheOnlyAddressAsksAmongSeveralAndCancelsWithNone() {
        // Three contacts exercise the same pick: contact 2 yields its address directly, contact 3
        // yields cancelled, and contact 1 leaves an AlertDialog listing addresses, whose second
        // item is chosen.
        platform.pickContact(2, null);
        M2Host.answer(client, Activity.RESULT_OK, Uri.parse("content://com.android.contacts/contacts/2"));
        assertEquals("email alan@example.org", lastContactResult());
        platform.pickContact(2, null);
        M2Host.answer(client, Activity.RESULT_OK, Uri.parse("content://com.android.contacts/contacts/3"));
        assertEquals("cancelled", lastContactResult());

        platform.pickContact(2, null);
        M2Host.answer(client, Activity.RESULT_OK, Uri.parse("content://com.android.contacts/contacts/1"));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ada@home.example", shadowOf(choice).getItems()[1].toString());
        shadowOf(choice).clickOnItem(1);
        assertEquals("email ada@home.example", lastContactResult());

        // Dialog.cancel delivers its cancel message through the main looper, so idle() must run
        // before the count is read; the count must grow by exactly one, so the cancel is reported
        // once.
        platform.pickContact(2, null);
        M2Host.answer(client, Activity.RESULT_OK, Uri.parse("content://com.android.contacts/contacts/1"));
        int before = ContactResult.results().size();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        M2Host.idle();
        assertEquals(before + 1, ContactResult.results().size());
        assertEquals("cancelled", lastContactResult());
    }

    @Test
    public void dateTimePickerReportsTheDateAndThenTheTimeTogether() {
        // The date dialog's positive button is also handled through a posted message, so the
        // looper is idled before the following TimePickerDialog is fetched; one combined timestamp
        // is then read from DateTimeChannel.
        platform.pickDateTime(0, 0, false, 0, false, "When", 0);
        DatePickerDialog day = (DatePickerDialog) M2Host.lastDialog();
        day.updateDate(2027, 0, 2);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        M2Host.idle();
        TimePickerDialog time = (TimePickerDialog) M2Host.lastDialog();
        time.updateTime(7, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        M2Host.idle();
        List<Long> picked = DateTimeChannel.getInstance().picked();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(picked.get(picked.size() - 1));
        // Calendar months are zero-based, as the updateDate argument was, so the month prints as
        // 0; the minute is zero-padded, so 7 and 5 become 7:05.
        assertEquals("2027-0-2 7:05", c.get(Calendar.YEAR) + "-" + c.get(Calendar.MONTH) + "-" + c.get(Calendar.DATE)
                + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", c.get(Calendar.MINUTE)));
    }

    @Test
    public void nativeViewsAreBuiltOnTheUiThreadForTheWaitingEngine() throws Exception {
        // The web view must be a ClientWebView that is already attached to the client's root
        // layout when nativeView returns.
        View web = M2Host.nativeView(platform, "WebView", null);
        assertTrue(web instanceof ClientWebView);
        assertSame(client.rootLayout, web.getParent());
        Object[] map = {new MapRequest(47.37, 8.54), 12.0};
        // Before a maps key is set, a MapView request falls back to a plain TextView; with a key
        // it becomes an ApiMapView, and a repeated identical request returns the same instance.
        assertTrue(M2Host.nativeView(platform, "MapView", map) instanceof TextView);
        Platform2.mapsApiKey = "local-maps-key";
        try {
            View first = M2Host.nativeView(platform, "MapView", map);
            assertTrue(first instanceof ApiMapView);
            assertSame(first, M2Host.nativeView(platform, "MapView", map));
        } finally {
            Platform2.mapsApiKey = "${app.android.maps.apikey}";
        }
    }

    @Test
    public void locationFixReachesTheScriptVisibleLocationProvider() {
        // GPS must be enabled on the shadow LocationManager before startLocationUpdates, which
        // answers a one-element list holding true. Idling then lets the update registration run
        // before the fix is simulated.
        LocationManager lm = (LocationManager) client.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationProvider.registerClass();
        ClientObject provider = ClientObject.getStaticObject("LocationProvider");
        assertEquals(List.of(true), provider.invoke("startLocationUpdates"));
        M2Host.idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.5);
        fix.setLongitude(8.25);
        // The fix time is set in milliseconds and the script-side LocationFix reports seconds:
        // 1766000000000 / 1000 = 1766000000.
        fix.setTime(1766000000000L);
        shadowOf(lm).simulateLocation(fix);
        M2Host.idle();
        LocationFix last = (LocationFix) provider.get("lastKnownLocation");
        assertEquals(8.25, last.getLongitude(), 1e-9);
        assertEquals(1766000000L, last.getTime());
        assertEquals(Boolean.TRUE, provider.get("active"));
        assertEquals(2.0, provider.get("state"));
        // openGPSSettings is checked through the next activity the client started, which must
        // carry the system location-source settings action.
        provider.invoke("openGPSSettings");
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(client).getNextStartedActivity().getAction());
    }
}
