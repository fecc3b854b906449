/*
 * Acts as the root activity of the client. It starts the platform layer, shows the platform screen
 * inside a layout that also hosts a text field for soft keyboard input, and relays lifecycle
 * events to registered listeners, ForegroundState and BackHandler. The static fields instance,
 * activity and resumed are shared across the process; onCreate runs setup only while activity is
 * null, and onResume calls reset when that setup is missing on the current instance. Push payloads
 * arrive in the "pushMessagePayload" intent extra and go to AndroidPushService, while photo,
 * image, contact, phone number and email picker results return through onActivityResult to
 * PickResultHandler or ContactResult.
 */
package com.jallador.m2active.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;

import com.google.android.maps.MapActivity;
import com.jallador.m2active.client.EmailList;
import com.jallador.m2active.client.android.hal.AndroidFile;
import com.jallador.m2active.client.android.hal.AndroidLocationProvider;
import com.jallador.m2active.client.android.hal.AndroidPlatform;
import com.jallador.m2active.client.android.hal.AndroidPushService;
import com.jallador.m2active.client.android.hal.AndroidScreen;
import com.jallador.m2active.client.android.hal.AndroidVideo;
import com.jallador.m2active.client.contacts.Contact;
import com.jallador.m2active.client.contacts.ContactResult;
import com.jallador.m2active.client.core.ClientLifecycle;
import com.jallador.m2active.client.core.EventDispatcher;
import com.jallador.m2active.client.core.ForegroundState;
import com.jallador.m2active.client.media.ImageData;
import com.jallador.m2active.client.media.PickResultHandler;
import com.jallador.m2active.client.platform.Platform2;
import com.jallador.m2active.client.platform.PlatformActivity;
import com.jallador.m2active.client.ui.BackHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Root activity of the Android client
 */
public class M2ActiveClient extends MapActivity implements PlatformActivity {

    /**
     * Singleton instance
     */
    private static M2ActiveClient instance = null;

    /**
     * Whether the app is resumed or not
     */
    public static boolean resumed = false;

    /**
     * Main application
     */
    public static M2ActiveClient activity;

    /**
     * Platform screen view; it stays null on an instance whose onCreate skipped or aborted setup,
     * which onResume detects in order to call reset.
     */
    AndroidScreen screen;

    /**
     * One listener takes key events from both the screen and inputField, plus text changes from
     * inputField.
     */
    private ClientKeyListener keyListener;

    /**
     * rootLayout holds inputField and the screen; restoreScreen shows it again after another view
     * has replaced it.
     */
    public AbsoluteLayout rootLayout;
    public KeyboardInput inputField;

    /**
     * The application handler
     */
    public Handler handler;

    /**
     * The currently displayed screen
     */
    private View currentView;

    /**
     * List of lifecycle listeners
     */
    public List lifecycleListeners;

    /**
     * Device orientation
     */
    private int orientation = 0;

    /**
     * Get the singleton instance
     *
     * @return the singleton instance
     */
    public static M2ActiveClient getInstance() {
        // instance is set by every onCreate, whereas activity changes only when setup runs in
        // onCreate or reset, or when onDestroy clears it.
        return instance;
    }

    /**
     * Constructor.
     */
    public M2ActiveClient() {
        handler = new MainHandler();
    }

    /**
     * Called when activity is launched
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // A new instance created while activity is still set skips setup and leaves screen null,
        // so its onResume then runs reset.
        if (activity == null) {
            try {
                Log.v("CLIENT", "INIT M2ACTIVE CLIENT on " + Build.MANUFACTURER + " "
                        + Build.PRODUCT + ", " + Build.MODEL + ", " + Build.DEVICE);
                // set activity and platform
                activity = this;
                Platform2.halPackage = "com.jallador.m2active.client.android.hal.";
                Platform2.initialize(this);
                ClientLifecycle.launch();

                // get the screen
                screen = (AndroidScreen) Platform2.getInstance().getScreen();
                // requestWindowFeature must precede setContentView, which setMainView reaches
                // through changeScreen; Android throws if content was already added.
                activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
                keyListener = new ClientKeyListener();
                // add the key listener to the screen
                screen.setOnKeyListener(keyListener);

                // USER orientation lets the device follow the user's rotation preference.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

                ClientLifecycle.afterLaunch();

                // show the screen
                setMainView();
            } catch (Exception ex) {
                // Setup failures are only logged; activity stays set, so a later onResume runs
                // reset only if screen was never assigned.
                Log.e("CLIENT", "Exception", ex);
            }
        }
    }

    private void setMainView() {
        AndroidScreen screen = this.screen;
        rootLayout = new AbsoluteLayout(this);
        inputField = new KeyboardInput(getInstance());
        inputField.setOnKeyListener(keyListener);
        // inputField is added before the screen, which fills the layout, so the screen draws over
        // the field while the field can still hold focus and receive keyboard text.
        rootLayout.addView(inputField);
        rootLayout.addView(screen, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        changeScreen(rootLayout);
    }

    /**
     * Display a soft keyboard with a certain input type
     *
     * @param inputType the input type to use
     */
    public void changeKeyboardToConstraint(int inputType) {
        // The text listener is detached while the field is emptied, so clearing it is not reported
        // to keyListener as typed text.
        inputField.removeTextChangedListener(keyListener);
        inputField.setText("");
        inputField.addTextChangedListener(keyListener);
        inputField.setInputType(inputType);
        inputField.requestFocus();
        InputMethodManager mgr = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput hides the keyboard if it is already showing; otherwise SHOW_FORCED opens
        // it and keeps it open until it is hidden explicitly.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Hide the keyboard
     */
    public void hideKeyboard() {
        // runOnUiThread lets callers on any thread request this; on the UI thread the task runs at
        // once.
        runOnUiThread(new HideKeyboardTask(this));
    }

    /**
     * Receive a message (i.e. push notification) in the client
     *
     * @param extras extra parameters containing message info
     */
    private void handleMessageFromIntent(Bundle extras) {
        // Null or empty extras are ignored.
        if (extras != null && !extras.isEmpty()) {
            if (extras.containsKey("pushMessagePayload")) {
                String message = extras.getString("pushMessagePayload");
                AndroidPushService.processPayload(message);
            }
        }
    }

    /**
     * Display a new screen
     *
     * @param screen the new screen to display
     */
    public void changeScreen(View screen) {
        // The current view is detached from its parent first, so a view shown earlier, such as
        // rootLayout, has no parent when restoreScreen passes it to setContentView again; Android
        // refuses to add a view that still has a parent.
        if (currentView != null) {
            ViewGroup v = (ViewGroup) currentView.getParent();
            if (v != null) {
                v.removeAllViews();
            }
        }
        currentView = screen;
        setContentView(screen);
    }

    public void restoreScreen() {
        changeScreen(rootLayout);
    }

    /**
     * Called when the activity is resumed
     */
    @Override
    protected void onResume() {
        super.onResume();

        // C2DMReceiver reads resumed to choose between starting this activity and posting a
        // notification.
        resumed = true;

        // reset runs when either the static activity or this instance's screen is missing; screen
        // is used right below, so this check must come first.
        if (activity == null || screen == null)
            reset();

        screen.requestRepaint();
        if (lifecycleListeners != null) {
            Iterator i = lifecycleListeners.iterator();
            while (i.hasNext()) {
                ((LifecycleListener) i.next()).onResume();
            }
        }
        // Listeners are told before the foreground state changes, and the BackHandler resume
        // follows 300 ms later through the event dispatcher.
        ForegroundState.enterForeground();

        // run the delayed resume task after 300 ms
        EventDispatcher.getInstance().schedule(new DelayedResumeTask(), 300L);

        // handle launch message object
        handleMessageFromIntent(getIntent().getExtras());
        // The extra is removed after handling, so a later resume with the same launch intent does
        // not process the message twice.
        getIntent().removeExtra("pushMessagePayload");
    }

    /**
     * Runs later on the EventDispatcher schedule rather than inline in onResume.
     */
    private class DelayedResumeTask implements Runnable {
        public void run() {
            BackHandler.getInstance().resume();
        }
    }

    /**
     * Called when the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that push messages arriving during shutdown become notifications instead of
        // starting this activity.
        resumed = false;
        Log.v("CLIENT", "DESTROY M2ACTIVE CLIENT");
        // clean up the platform and close the application
        ClientLifecycle.shutdown();
        Platform2.shutdown();
        AndroidLocationProvider locationProvider = AndroidLocationProvider.getInstance();
        if (locationProvider != null)
            locationProvider.stopLocationUpdates();
        activity = null;
        // exit ends the whole process, so every static field, including instance and activity,
        // starts fresh on the next launch.
        System.exit(0);
    }

    /**
     * Called when the activity is paused
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the listeners run, so push messages arriving from now on become
        // notifications.
        resumed = false;
        if (lifecycleListeners != null) {
            Iterator i = lifecycleListeners.iterator();
            while (i.hasNext()) {
                ((LifecycleListener) i.next()).onPause();
            }
        }
        ForegroundState.enterBackground();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Payloads delivered to an existing activity are handled here; the new intent is not
        // stored with setIntent, so onResume still reads the extras of the launch intent.
        handleMessageFromIntent(intent.getExtras());
    }

    protected boolean isRouteDisplayed() {
        // MapActivity requires this; false reports that no route is being shown.
        return false;
    }

    /**
     * Register a new lifecycle listener
     *
     * @param l the listener to add
     */
    public void addLifecycleListener(LifecycleListener l) {
        // The list is created on first registration, which is why the loops in onResume and
        // onPause check it for null; duplicates are kept, and remove takes out only the first
        // occurrence.
        if (lifecycleListeners == null) {
            lifecycleListeners = new LinkedList();
        }
        lifecycleListeners.add(l);
    }

    /**
     * Remove a lifecycle listener.
     *
     * @param l the listener to remove
     */
    public void removeLifecycleListener(LifecycleListener l) {
        if (lifecycleListeners != null) {
            lifecycleListeners.remove(l);
        }
    }

    /**
     * Open an asset, returning null if it cannot be opened
     */
    @Override
    public InputStream openResource(String path) {
        InputStream result = null;
        try {
            // AssetManager paths are relative to the assets root, so a leading slash is dropped:
            // "/img/logo.png" opens "img/logo.png".
            if (path.startsWith("/")) {
                result = activity.getResources().getAssets().open(path.substring(1));
            } else {
                result = activity.getResources().getAssets().open(path);
            }
        } catch (IOException e) {
            // return null
        }
        // null when the asset is missing or cannot be opened.
        return result;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Shuts the platform down and repeats onCreate's setup on this instance; it is called from
     * onResume when that setup is missing.
     */
    private void reset() {
        // clean up the platform
        ClientLifecycle.shutdown();
        Platform2.shutdown();
        AndroidLocationProvider locationProvider = AndroidLocationProvider.getInstance();
        if (locationProvider != null)
            locationProvider.stopLocationUpdates();

        // set activity and platform
        activity = this;
        Platform2.halPackage = "com.jallador.m2active.client.android.hal.";
        Platform2.initialize(this);
        // Unlike onCreate, a failing launch here is only logged and the rest of the setup still runs.
        try {
            ClientLifecycle.launch();
        } catch (Exception e) {
            Log.e("CLIENT", "Exception", e);
        }

        // get the screen and add the key listener to it
        screen = (AndroidScreen) Platform2.getInstance().getScreen();
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fresh key listener replaces any earlier one, and setMainView then attaches this same
        // listener to inputField.
        screen.setOnKeyListener(keyListener = new ClientKeyListener());

        ClientLifecycle.afterLaunch();

        setMainView();
    }

    /**
     * Called when a resource is returned.
     *
     * @param requestCode the request code
     * @param resultCode the result code
     * @param data result data
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 photo capture, 2 image pick, 3 contact, 4 phone number, 5 email
        // address; any other code goes to the superclass.
        if (requestCode == 1) {
            // For codes 1 and 2, a null data intent is treated as cancellation.
            if (data != null) {
                Uri selectedImage = data.getData();
                // The content URI is resolved to a file path through the media store, so the image
                // size and pixels can be read from disk.
                File file = new File(getRealPathFromURI(selectedImage));

                // photoMaxSize 2 and 3 select 1280 and 1600 pixels for the longer side; any other
                // value keeps 640.
                double maxSize = 640.0; // default to small
                if (AndroidPlatform.photoMaxSize == 2)
                    maxSize = 1280.0; // medium
                else if (AndroidPlatform.photoMaxSize == 3)
                    maxSize = 1600.0; // large

                // determine original image size
                BitmapFactory.Options op = new BitmapFactory.Options();
                // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so
                // the sample factor can be chosen before the full image is loaded.
                op.inJustDecodeBounds = true;
                FileInputStream boundsStream = null;
                try {
                    boundsStream = new FileInputStream(file);
                    BitmapFactory
                            .decodeStream(boundsStream, null, op);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    // A missing file reports cancellation and returns before any decoding.
                    PickResultHandler.getInstance().photoCancelled();
                    return;
                } finally {
                    if (boundsStream != null) {
                        try {
                            boundsStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
                int largest = Math.max(op.outWidth, op.outHeight);

                // determine down sampling degree
                int degree = 1;
                // degree grows until the longer side divided by degree + 1 (integer division) no
                // longer exceeds maxSize: with largest 3264 and maxSize 640, 3264/6 = 544 stops
                // the loop at degree 5.
                while (maxSize < (largest / (degree + 1)))
                    ++degree;

                // load bitmap
                BitmapFactory.Options options = new BitmapFactory.Options();
                // BitmapFactory rounds inSampleSize down to a power of two, so degree 5 decodes at
                // 1/4: a 3264x2448 photo becomes 816x612.
                options.inSampleSize = degree;
                System.out
                        .println("Presampling image with a factor " + degree);
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
                        options);

                // scale
                double scale;
                // The longer side is scaled to exactly maxSize: 816x612 with 640 gives scale 0.784
                // and 640x480; a smaller image is scaled up, so 480x320 becomes 640x427.
                if (bitmap.getWidth() > bitmap.getHeight())
                    scale = maxSize / bitmap.getWidth();
                else
                    scale = maxSize / bitmap.getHeight();

                if (scale != 1.0) {
                    // Adding 0.5 before the cast rounds each dimension to the nearest pixel.
                    int widthTarget = (int) (bitmap.getWidth() * scale + 0.5);
                    int heightTarget = (int) (bitmap.getHeight() * scale + 0.5);

                    System.out.println("Scaling from " + bitmap.getWidth() + "x"
                            + bitmap.getHeight() + " to " + widthTarget + "x"
                            + heightTarget);
                    bitmap = Bitmap.createScaledBitmap(bitmap, widthTarget,
                            heightTarget, true);
                }
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                // photoScale sets JPEG quality as a fraction: 0.8 gives (int)(80.0 + 0.5) = 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG,
                        (int) ((100.0 * AndroidPlatform.photoScale) + 0.5), output);
                // The length passed is that of the original file on disk, not of the compressed
                // bytes.
                ImageData imageData = new ImageData(1,
                        (int) file.length(), output.toByteArray());

                try {
                    output.close();
                } catch (IOException e) {
                }
                // The pixel buffer is freed once the JPEG bytes have been written out.
                bitmap.recycle();
                PickResultHandler.getInstance().photoTaken(imageData);

            } else {
                PickResultHandler.getInstance().photoCancelled();
            }
        } else if (requestCode == 2) {
            if (data != null) {
                Uri selectedImage = data.getData();
                File file = new File(getRealPathFromURI(selectedImage));
                // A picked image is not decoded; its file, length and content URI are passed on
                // for later reading.
                ImageData imageData = new ImageData(2,
                        (int) file.length(), new AndroidFile(file), data.getData().toString());
                PickResultHandler.getInstance().imagePicked(imageData);
            } else {
                PickResultHandler.getInstance().imagePickCancelled();
            }
        } else if (requestCode == 3
                || requestCode == 4
                || requestCode == 5) {

            // Contact requests answer only on OK or CANCELED; any other result code sends nothing
            // to ContactResult.
            switch (resultCode) {
                case Activity.RESULT_OK:

                    if (data != null) {
                        Cursor cursor;
                        switch (requestCode) {
                            case 3:
                                // Get the URI that points to the selected contact
                                Uri contactUri = data.getData();
                                // managedQuery returns a cursor managed by this activity's
                                // lifecycle; an empty cursor counts as cancellation.
                                cursor = managedQuery(contactUri, null, null, null, null);
                                if (cursor.moveToFirst()) {
                                    // read contact info and send back to client
                                    Contact contact = AndroidPlatform
                                            .getContactDetailsFromCursor(cursor);
                                    ContactResult.contactPicked(contact);
                                } else {
                                    ContactResult.cancelled();
                                }
                                break;
                            case 4:
                                // get phone number directly
                                contactUri = data.getData();
                                // The last path segment of the contact URI is used as the ID for
                                // the phone number lookup; a null number reports cancellation.
                                String id = contactUri.getLastPathSegment();
                                activity.getContentResolver();
                                String number = AndroidPlatform.getPhoneNumber(id);
                                if (number != null)
                                    ContactResult.phoneNumberPicked(number);
                                else
                                    ContactResult.cancelled();
                                break;
                            case 5:
                                // Get the URI that points to the selected contact
                                contactUri = data.getData();
                                cursor = managedQuery(contactUri, null, null, null, null);
                                if (cursor.moveToFirst()) {
                                    // collect the contact's email addresses
                                    Contact contact = AndroidPlatform
                                            .getContactDetailsFromCursor(cursor);
                                    EmailList emails = new EmailList();
                                    // Only the values of the emailAddresses map are collected, in
                                    // the order its keys are enumerated.
                                    Enumeration e = contact.emailAddresses.keys();
                                    while (e.hasMoreElements()) {
                                        String key = (String) e.nextElement();
                                        emails.add(contact.emailAddresses.get(key));
                                    }
                                    // No address cancels, a single address is returned at once,
                                    // and two or more open a chooser dialog.
                                    if (emails.size() == 0) {
                                        ContactResult.cancelled();
                                    } else if (emails.size() == 1) {
                                        ContactResult.emailPicked((String) emails.first());
                                    } else {
                                        // show dialog
                                        CharSequence[] addresses = new CharSequence[emails.size()];
                                        for (int i = 0; i < emails.size(); ++i)
                                            addresses[i] = (CharSequence) emails.get(i);
                                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                        builder.setTitle("Please select an email address:");
                                        // The choice listener receives the same array that the
                                        // dialog lists; backing out of the dialog reaches
                                        // EmailCancelListener instead.
                                        builder.setItems(addresses,
                                                new EmailChoiceListener(this, addresses));
                                        builder.setOnCancelListener(new EmailCancelListener(this));
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                } else {
                                    ContactResult.cancelled();
                                }
                                break;
                        }
                    } else {
                        ContactResult.cancelled();
                    }
                    break; // result ok
                case Activity.RESULT_CANCELED:
                    ContactResult.cancelled();
                    break;
                default:
                    // result unknown: ignoring
                    break;
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Get device orientation
     */
    public int getOrientation() {
        // 0 until the first configuration change reaches onConfigurationChanged, then the
        // orientation value from that Configuration.
        return orientation;
    }

    /**
     * Get real path from file
     *
     * @param contentUri uri
     * @return content path
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {
            MediaStore.Images.Media.DATA
        };
        // Queries only the media store's DATA column, which holds the file path, and reads it from
        // the first row.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores the new orientation for getOrientation and passes the configuration on to
        // AndroidVideo.
        orientation = newConfig.orientation;
        AndroidVideo.configurationChanged(newConfig);
        Platform2.getInstance().getScreen();
    }

}
