/*
 * Implements the Android side of the client's platform interface, turning requests from the shared
 * client code into Android calls: native web and map views, pickers, contacts, intents, device
 * facts and payload decryption. Native views are built on the UI thread and handed back through a
 * shared lock and a one-slot field that the requesting thread waits on. Date and time pickers run
 * on the UI thread, and the results come back through the listener methods into the shared
 * date-time channel. Photo, video and contact picks start activities with distinct request codes
 * and return at once. Contact details are read through ContentResolver queries.
 */
package com.jallador.m2active.client.android.hal;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.maps.MapView;
import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.core.ClientLifecycle;
import com.jallador.m2active.client.contacts.Contact;
import com.jallador.m2active.client.file.FileEntry;
import com.jallador.m2active.client.media.ImageData;
import com.jallador.m2active.client.platform.Platform;
import com.jallador.m2active.client.platform.Platform2;
import com.jallador.m2active.client.platform.PlatformCallbacks;
import com.jallador.m2active.client.ui.DateTimeChannel;
import com.jallador.m2active.client.ui.NativeView;
import com.jallador.m2active.client.ui.map.MapRequest;
import script.engine.runtime.core.Bytecode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Android specific platform methods */
public class AndroidPlatform implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, Platform, PlatformCallbacks {

    /**
     * Lock shared by every instance; it guards the nativeView handoff between the UI-thread
     * loaders and the thread waiting in getNativeView.
     */
    private static Object viewLock = new Object();
    private AndroidPushService pushService;
    /**
     * One-slot handoff: a loader fills it on the UI thread and getNativeView empties it after
     * reading.
     */
    NativeView nativeView = null;
    /**
     * Calendar that the picker listeners build their result on; it is reset to null after each
     * delivered result.
     */
    Calendar pickerCalendar = null;
    /**
     * Open picker dialog, if any; the listeners clear it after a result.
     */
    Dialog dialog = null;

    /**
     * Posts a loader to the activity handler and blocks until that loader publishes a view. The
     * calling thread must not be the one the handler runs on, or the loader could never run.
     * Throws IllegalArgumentException for any id other than "WebView" or "MapView".
     */
    @Override
    public NativeView getNativeView(String viewId, Object[] parameters) {
        if (viewId.equals("WebView")) {
            synchronized (AndroidPlatform.viewLock) {
                M2ActiveClient.activity.handler.post(new WebViewLoader());
                // An interrupt is swallowed and the loop waits again, so only a published view
                // ends the wait.
                while (nativeView == null)
                    try {
                        AndroidPlatform.viewLock.wait();
                    } catch (InterruptedException ie) {
                    }
                NativeView view = this.nativeView;
                // Clearing the slot makes the next request wait for its own loader instead of
                // picking up this view.
                this.nativeView = null;
                return view;
            }
        } else if (viewId.equals("MapView")) {
            synchronized (AndroidPlatform.viewLock) {
                // MapView expects parameters[0] to be a MapRequest and parameters[1] a Double zoom
                // level; other types fail with ClassCastException.
                M2ActiveClient.activity.handler.post(new MapViewLoader((MapRequest) parameters[0], (Double) parameters[1]));
                while (nativeView == null)
                    try {
                        AndroidPlatform.viewLock.wait();
                    } catch (InterruptedException ie) {
                    }
                NativeView view = this.nativeView;
                this.nativeView = null;
                return view;
            }
        }

        throw new IllegalArgumentException();
    }

    /**
     * Only the WebView "deleteCookies" function does anything: it removes all cookies and saved
     * web-form usernames and passwords. Every call returns null.
     */
    public Object callFunction(String nativeViewId, String function, Object[] parameters) {
        if (nativeViewId.equals("WebView") && function.equals("deleteCookies")) {
            // The CookieSyncManager instance is created before CookieManager is used, as older
            // WebView versions require.
            CookieSyncManager.createInstance(M2ActiveClient.activity);
            CookieManager.getInstance().removeAllCookie();
            WebViewDatabase wvd = WebViewDatabase.getInstance(M2ActiveClient.activity);
            wvd.clearUsernamePassword();
        }
        return null;
    }

    /**
     * "DatePicker" is matched case-sensitively, while "context" and "PushService" ignore case;
     * unknown ids give null.
     */
    @Override
    public Object getNativeObject(String componentId) {
        if ("DatePicker".equals(componentId))
            return this;

        if ("context".equalsIgnoreCase(componentId))
            return M2ActiveClient.activity;

        if ("PushService".equalsIgnoreCase(componentId)) {
            // The push service is created on first request and the same instance is returned
            // afterwards.
            if (pushService == null)
                pushService = new AndroidPushService();
            return pushService;
        }

        return null;
    }

    /**
     * Expects ciphertext followed by 32 trailing key bytes and returns the plaintext, or null when
     * any listed crypto exception occurs.
     */
    @Override
    public byte[] decrypt(byte[] subject) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

            // The key is stored in the last 32 bytes as pairs that are XORed together
            byte[] key = new byte[0x10];
            // For a 100-byte subject, kpos is 68: key byte 0 comes from bytes 68 and 69, key byte
            // 15 from bytes 98 and 99. An input shorter than 32 bytes makes this index negative
            // and throws an uncaught ArrayIndexOutOfBoundsException.
            int kpos = subject.length - 0x20;
            for (int i = 0; i < 0x10; i++)
                key[i] = (byte) (subject[kpos + i * 2] ^ subject[kpos + i * 2 + 1]);

            // The same 16 bytes serve as both the AES-128 key and the CBC initialization vector.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            // Only the bytes before the key block are decrypted; PKCS5 padding is stripped from
            // the result.
            return cipher.doFinal(subject, 0, subject.length - 0x20);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the platform name
     */
    @Override
    public String getPlatformName() {
        return "android";
    }

    /**
     * Returns whether or not the platform requires an explicit way to exit the application.
     */
    @Override
    public boolean requiresExitKey() {
        return true;
    }

    /** Exits the application. */
    @Override
    public void exitApplication() {
        ClientLifecycle.shutdown();
        System.exit(0);
    }

    /**
     * Returns the device name
     */
    @Override
    public String getDeviceName() {
        return Build.PRODUCT;
    }

    /** OS Version */
    @Override
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Returns the active connection type */
    @Override
    public int getActiveConnection() {
        // Maps the active network to 0 for Wi-Fi and 2 for mobile, and to 128 when there is no
        // active network or it is of any other type.
        ConnectivityManager cm = (ConnectivityManager) M2ActiveClient.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null)
            return 128;
        switch (networkInfo.getType()) {
        case ConnectivityManager.TYPE_WIFI:
            return 0;
        case ConnectivityManager.TYPE_MOBILE:
            return 2;
        }
        return 128;
    }

    /**
     * Returns a unique device id
     */
    @Override
    public String getUniqueDeviceId() {
        String id = Settings.Secure.getString(M2ActiveClient.activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        // For this particular id, fall back to the Wi-Fi MAC address
        if ("9774d56d682e549c".equals(id)) {
            WifiManager wm = (WifiManager) M2ActiveClient.activity.getSystemService(Context.WIFI_SERVICE);
            id = wm.getConnectionInfo().getMacAddress();
        }

        return id;
    }

    /** Opens the specified entry using an "ACTION_VIEW" intent from the platform's operating system */
    @Override
    public boolean invokeApplicationForFile(FileEntry fileEntry) {

		// The file entry must wrap an AndroidFile; any other implementation throws
		// ClassCastException here.
		Uri uri = Uri.fromFile(((AndroidFile) fileEntry.getFile()).file);
		boolean ok = true;
			
		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setDataAndType(uri, fileEntry.getMimeType());

        // FLAG_ACTIVITY_CLEAR_TOP is set so an existing copy of the target activity is brought
        // forward instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		try {
			M2ActiveClient.getInstance().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No application available to open the file
			ok = false;
		}

		return ok;
    }
    
    /**
     * Returns true once a viewer activity is started, and false when no viewer exists, the
     * temporary file cannot be written or the type is neither 1 nor 2.
     */
    @Override
    public boolean invokeApplicationForMedia(ImageData imageData) {
    	boolean ok = true;

    	// Type 1 carries raw jpeg data, type 2 a uri
    	if (imageData.getType() == 1)
    		try {
				// A world-readable file in the app's private storage lets the external viewer app
				// read the image. The same name is used each time, so each call overwrites the
				// previous image.
				FileOutputStream fos = M2ActiveClient.activity.openFileOutput("m2active-tmp.jpg", Context.MODE_WORLD_READABLE);
				try {
					fos.write(imageData.getData());
				} finally {
					fos.close();
				}

				// Rebuilds the path that openFileOutput wrote to, so the URI points at the bytes
				// just saved.
				File photo = new File(M2ActiveClient.activity.getFilesDir(), "m2active-tmp.jpg");
		        // The file is only marked for deletion when the process exits, so the viewer can
		        // still open it after this method returns.
		        photo.deleteOnExit();
					
				Uri uri = Uri.fromFile(photo);

				Intent intent = new Intent(Intent.ACTION_VIEW);
		        intent.setDataAndType(uri, "image/jpeg"); 

		        M2ActiveClient.getInstance().startActivity(intent);
			}
			catch (ActivityNotFoundException e) {
				// No application available to show image
				ok = false;
			}
			catch (IOException e) {
				ok = false;
			}
    	else if (imageData.getType() == 2) {
        	// Hands the stored URI string to Uri.parse; a malformed string is not checked here.
        	Intent intent = new Intent(Intent.ACTION_VIEW);
        	intent.setData(Uri.parse(imageData.getUri())); 
        	
        	try {
        		M2ActiveClient.getInstance().startActivity(intent);
        	} catch (ActivityNotFoundException e) {
        		// No application available to show image
        		ok = false;
        	}
    	}
    	else
    		ok = false;

    	return ok;
	}


    /**
     * Returns whether or not the specified native component is supported by the platform
     */
    @Override
    public boolean supportsNativeComponent(String componentId) {
        // PushService is reported as supported only from API level 8; DatePicker is always
        // supported.
        if ("DatePicker".equals(componentId))
            return true;
        if ("PushService".equals(componentId))
            return Build.VERSION.SDK_INT >= 8;

        return false;
    }

    /**
     * Returns whether or not the specified native view is supported
     */
    @Override
    public boolean supportsNativeView(String viewId) {
        if ("WebView".equals(viewId) || "MapView".equals(viewId))
            return true;

        return false;
    }

    /**
     * Photo pick limits are kept in static fields, because the pick itself finishes later in the
     * activity result and not in this call.
     */
    public static int photoMaxSize;
    public static double photoScale;

    /**
     * Prompts the user to select an existing photo from this device
     */
    @Override
    public void pickPhoto(int maxSize, double scale, Bytecode callback) {
        photoMaxSize = maxSize;
        photoScale = scale;
        Intent photoIntent = new Intent(Intent.ACTION_PICK);
        photoIntent.setType("image/*");
        // Request code 1 marks photo picks when the activity result comes back; video uses 2 and
        // contacts use 3 to 5.
        M2ActiveClient.activity.startActivityForResult(photoIntent, 1);
    }

    /**
     * Prompts the user to select an existing video from this device
     */
    @Override
    public void pickVideo(int maxSize, int maxDuration, Bytecode callback) {
     	Intent videoIntent = new Intent(Intent.ACTION_PICK);
    	videoIntent.setType("video/*");

    	M2ActiveClient.activity.startActivityForResult(videoIntent, 2);
    }

    /**
     * Opens a dialog to pick a date
     */
    @Override
    public void pickDate(int mode, int min, boolean minSet, int max, boolean maxSet, String name) {
        // The dialog is built in a runnable on the UI thread, which Android requires for dialogs.
        // Only the mode and name are passed, so the min and max bounds have no effect here.
        M2ActiveClient.activity.runOnUiThread(new DatePickRunnable(this, mode, name));
    }

    /**
     * Opens a dialog to pick a time
     */
    @Override
    public void pickTime(int mode, String name, int dateField) {
        M2ActiveClient.activity.runOnUiThread(new TimePickRunnable(this, mode, name));
    }

    /**
     * Opens a dialog to pick a date and time
     */
    @Override
    public void pickDateTime(int mode, int min, boolean minSet, int max, boolean maxSet, String name, int dateField) {
        M2ActiveClient.activity.runOnUiThread(new DateTimePickRunnable(this, mode, name));
    }

    /**
     * DatePicker reports months as 0 to 11, the same as Calendar.MONTH, so the value is stored
     * unchanged. An existing calendar, such as one left from a combined date-time pick, keeps its
     * time fields.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (pickerCalendar == null)
            pickerCalendar = Calendar.getInstance();

        pickerCalendar.set(Calendar.YEAR, year);
        pickerCalendar.set(Calendar.MONTH, month);
        pickerCalendar.set(Calendar.DATE, day);
        DateTimeChannel.getInstance().onDateTimePicked(pickerCalendar.getTimeInMillis());

        pickerCalendar = null;
        dialog = null;
    }

    /**
     * Seconds are set to zero so the picked time falls on a whole minute; the date part stays as
     * the existing calendar, or today, had it.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        if (pickerCalendar == null)
            pickerCalendar = Calendar.getInstance();

        pickerCalendar.set(Calendar.HOUR_OF_DAY, hour);
        pickerCalendar.set(Calendar.MINUTE, minute);
        pickerCalendar.set(Calendar.SECOND, 0);
        DateTimeChannel.getInstance().onDateTimePicked(pickerCalendar.getTimeInMillis());

        pickerCalendar = null;
        dialog = null;
    }

    /**
     * After a pick has delivered its result the dialog is null, so dismissing then does nothing.
     */
    @Override
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public String getLocaleLanguageCode() {
        return java.util.Locale.getDefault().getLanguage();
    }

    @Override
    public String getLocaleCountryCode() {
        return java.util.Locale.getDefault().getCountry();
    }

    /**
     * Returns the same default-locale language as getLocaleLanguageCode.
     */
    @Override
    public String getDeviceLanguageCode() {
        return java.util.Locale.getDefault().getLanguage();
    }

    /**
     * Reads versionName for this app's own package. The result is null if the package lookup fails
     * or no version name is declared.
     */
    @Override
    public String getBundleVersion() {
        M2ActiveClient activity = M2ActiveClient.getInstance();
        String version = null;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    /**
     * The object must be a java.util.Calendar, or the cast throws ClassCastException.
     */
    public void setCalendarTimeInMillis(Object calendar, long millis) {
        ((Calendar) calendar).setTimeInMillis(millis);
    }

    /**
     * Mode 1 picks a single phone-number row (request 4); mode 2 picks a contact (request 5); any
     * other mode also picks a contact but uses request 3, so the result handler can tell the modes
     * apart.
     */
    @Override
    public void pickContact(int mode, Bytecode callback) {
        Intent intent;
        int req;
        switch (mode) {
        case 1:
            intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            req = 4;
            break;
        case 2:
            intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            req = 5;
            break;
        default:
            intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            req = 3;
        }

        M2ActiveClient.getInstance().startActivityForResult(intent, req);
    }

    /**
     * The id is the _ID of a phone data row, as returned from the mode 1 contact pick, not a
     * contact id. Returns that row's number, or null if no row matches; the cursor is closed on
     * both paths.
     */
    @SuppressWarnings("deprecation")
    public static String getPhoneNumber(String id) {
        ContentResolver contentResolver = M2ActiveClient.activity.getContentResolver();
        Cursor cursor = contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, null, CommonDataKinds.Phone._ID + " = ?",
                new String[] { id }, null);

        try {
            if (cursor.moveToFirst())
                return getCursorField(cursor, Phone.NUMBER);
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A column missing from the cursor yields an empty string rather than an exception; a present
     * column that holds null still yields null.
     */
    private static String getCursorField(Cursor cursor, String field) {
        int idx = cursor.getColumnIndex(field);

        return (idx >= 0 ? cursor.getString(idx) : "");
    }

    /**
     * Expects a cursor already positioned on a contacts row and builds a Contact with its names
     * plus phone and email tables queried by that contact's id. Name columns absent from the
     * cursor come back as empty strings.
     */
    @SuppressWarnings("deprecation")
    public static Contact getContactDetailsFromCursor(Cursor cursor) {
        ContentResolver contentResolver = M2ActiveClient.activity.getContentResolver();

        Contact contact = new Contact();
        // StructuredName._ID is the shared _ID column name, so on a contacts row this reads the
        // contact id used by the phone and email queries.
        String contactId = getCursorField(cursor, StructuredName._ID);

        contact.displayName = getCursorField(cursor, ContactsContract.Contacts.DISPLAY_NAME);
        contact.firstName = getCursorField(cursor, StructuredName.GIVEN_NAME);
        contact.lastName = getCursorField(cursor, StructuredName.FAMILY_NAME);

        String hasPhone = getCursorField(cursor, StructuredName.HAS_PHONE_NUMBER);

        Hashtable<String, String> phone = new Hashtable<String, String>();
        // Phone rows are only queried when the contact reports having a phone number, which the
        // provider returns as the string "1".
        if ("1".equals(hasPhone)) {
            Cursor pCur = contentResolver.query(CommonDataKinds.Phone.CONTENT_URI, null,
                    CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
            int ctr = 0;
            while (pCur.moveToNext()) {
                String phoneType = getCursorField(pCur, Phone.TYPE);

                int phoneTypeLabel;
                try {
                    // A missing or non-numeric type parses as an error and is treated as
                    // TYPE_OTHER.
                    phoneTypeLabel = Integer.valueOf(phoneType);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    phoneTypeLabel = Phone.TYPE_OTHER;
                }

                String number = getCursorField(pCur, Phone.NUMBER);

                // Home, mobile and work each keep one number, so a second number of the same type
                // replaces the first.
                switch (phoneTypeLabel) {
                case Phone.TYPE_HOME:
                    phone.put("home", number);
                    break;

                case Phone.TYPE_MOBILE:
                    phone.put("mobile", number);
                    break;

                case Phone.TYPE_WORK:
                    phone.put("work", number);
                    break;

                default:
                    // Unlabelled numbers get numbered keys: the first is "other", the second
                    // "other2" (ctr is 1, so 1+1), the third "other3".
                    phone.put((ctr > 0 ? "other" + (ctr + 1) : "other"), number);
                    ctr++;
                }
            }
            pCur.close();
        }

        Hashtable<String, String> email = new Hashtable<String, String>();
        // Emails are queried for every contact, as there is no email flag to check first.
        Cursor emails = contentResolver.query(CommonDataKinds.Email.CONTENT_URI, null,
                CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { contactId }, null);
        int ctr = 0;
        while (emails.moveToNext()) {
            String emailType = getCursorField(emails, Email.TYPE);
            int emailTypeLabel;
            try {
                emailTypeLabel = Integer.valueOf(emailType);
            } catch (Exception ex) {
                ex.printStackTrace();
                emailTypeLabel = Email.TYPE_OTHER;
            }
            String emailAddr = getCursorField(emails, Email.DATA);

            // Only home and work get their own keys; every other email type, mobile included, gets
            // a numbered "other" key from its own counter.
            switch (emailTypeLabel) {
            case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                email.put("home", emailAddr);
                break;
            case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                email.put("work", emailAddr);
                break;
            default:
                email.put((ctr > 0 ? "other" + (ctr + 1) : "other"), emailAddr);
                ctr++;
            }
        }
        emails.close();

        contact.phoneNumbers = phone;
        contact.emailAddresses = email;

        return contact;
    }

    /**
     * Returns every contact, ordered by display name, each filled in by
     * getContactDetailsFromCursor. This runs two extra queries per contact, so cost grows with the
     * address book.
     */
    @Override
    public Contact[] getContactList() {
        ContentResolver cr = M2ActiveClient.activity.getContentResolver();
        Vector<Contact> contactList = new Vector<Contact>();

        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME);
        while (cur.moveToNext()) {
            contactList.add(getContactDetailsFromCursor(cur));
        }
        cur.close();

        // Copies the Vector into a plain array in the same order; with no contacts the array is
        // empty.
        Contact[] c = new Contact[contactList.size()];
        for (int i = 0; i < contactList.size(); i++)
            c[i] = contactList.elementAt(i);

        return c;
    }

    /**
     * Runs on the UI thread: it builds a web view, attaches it to the root layout hidden, then
     * publishes it and wakes the thread waiting in getNativeView.
     */
    private class WebViewLoader implements Runnable {
        public WebViewLoader() {
        }

        @Override
        public void run() {
            WebView webView = new ClientWebView(M2ActiveClient.activity);
            // The view is added as GONE, so it takes no space and stays hidden until other code
            // shows it.
            webView.setVisibility(View.GONE);
            M2ActiveClient.activity.rootLayout.addView(webView);

            // Publishing and notifying under the same lock the waiter uses makes sure the waiting
            // thread sees the new value.
            synchronized (AndroidPlatform.viewLock) {
                AndroidPlatform.this.nativeView = new NativeViewWrapper(webView);
                AndroidPlatform.viewLock.notify();
            }
        }
    }

    /**
     * Runs on the UI thread to publish a map view, or a text view explaining that no Maps API key
     * is set.
     */
    private class MapViewLoader implements Runnable {
        private MapRequest mapSource;
        private double zoomLevel;

        public MapViewLoader(MapRequest mapSource, Double zoomLevel) {
            this.mapSource = mapSource;
            // The Double is unboxed here, so a null zoom level throws NullPointerException when
            // the loader is built.
            this.zoomLevel = zoomLevel.doubleValue();
        }

        @Override
        public void run() {
            boolean mapInitialized = false;
            MapView mv = null;

            // The unreplaced build placeholder text is treated the same as a missing key.
            String mapKey = Platform2.getInstance().getMapsApiKey();
            if (mapKey == null || "${app.android.maps.apikey}".equals(mapKey)) {
                TextView txt = new TextView(M2ActiveClient.activity);
                txt.setText("No Google maps API key provisioned. Please add app.android.maps.apikey=<apikey> to your projectbuild.properties");

                synchronized (AndroidPlatform.viewLock) {
                    AndroidPlatform.this.nativeView = new NativeViewWrapper(txt);
                    AndroidPlatform.viewLock.notify();
                }

                return;
            }

            // Reuse a map view that was already added to the layout
            for (int i = 0; i < M2ActiveClient.activity.rootLayout.getChildCount(); i++) {
                // Only the first ApiMapView child is reused, and the map source and zoom of this
                // request are not applied to it.
                if (M2ActiveClient.activity.rootLayout.getChildAt(i) instanceof ApiMapView) {
                    mv = (MapView) M2ActiveClient.activity.rootLayout.getChildAt(i);
                    mapInitialized = true;
                    break;
                }
            }

            if (!mapInitialized) {
                mv = new ApiMapView(M2ActiveClient.activity, mapKey, mapSource, zoomLevel);
                mv.setEnabled(true);
                mv.setClickable(true);
                mv.setBuiltInZoomControls(true);
                // The controller zoom is set to 2 after the zoom level has already been passed to
                // the constructor.
                mv.getController().setZoom(2);
                mv.setVisibility(View.GONE);
                M2ActiveClient.activity.rootLayout.addView(mv);
            }

            // Both the reused view and the new one are published through the same lock-and-notify
            // handoff as the web view.
            synchronized (AndroidPlatform.viewLock) {
                AndroidPlatform.this.nativeView = new NativeViewWrapper(mv);
                AndroidPlatform.viewLock.notify();
            }
        }
    }
}
