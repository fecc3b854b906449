// Stand-in for the script engine's platform singleton (platform.Platform2; the client also names
// it hal.Platform2). initialize() creates the HAL objects by reflection from halPackage (class
// names "Android..." under that package, crypto under "crypto.") and hands them out through the
// getters; the HAL's platform object is also the native-object registry. Settings the engine's
// build or scripts would give (menu display, the maps key) are plain fields here.
package com.jallador.m2active.client.platform;

import com.jallador.m2active.client.hal.ConnectionFactory;
import com.jallador.m2active.client.hal.FileManager;
import com.jallador.m2active.client.hal.FontFactory;
import com.jallador.m2active.client.hal.HalAudioPlayer;
import com.jallador.m2active.client.hal.HalBitmapFactory;
import com.jallador.m2active.client.hal.HalDevice;
import com.jallador.m2active.client.hal.HalEmailClient;
import com.jallador.m2active.client.hal.HalFileFactory;
import com.jallador.m2active.client.hal.HalHttpClient;
import com.jallador.m2active.client.hal.Screen;
import com.jallador.m2active.client.hal.VideoPlayer;
import com.jallador.m2active.client.hal.crypto.Crypto;
import com.jallador.m2active.client.ui.BackHandler;

public class Platform2 {
    public static String halPackage;
    private static Platform2 instance;

    public static boolean defaultMenuDisplay = true;
    public static boolean menuAlwaysDisplayed = false;
    /** The build's maps key; the code treats the unfilled placeholder as no key. */
    public static String mapsApiKey = "${app.android.maps.apikey}";

    private Platform platform;
    private Screen screen;
    private HalBitmapFactory bitmapFactory;
    private FontFactory fontFactory;
    private HalFileFactory fileFactory;
    private FileManager fileManager;
    private PersistenceStore persistenceStore;
    private HalDevice device;
    private HalEmailClient emailClient;
    private ConnectionFactory connectionFactory;
    private HalHttpClient httpClient;
    private BackHandler keyboard;
    private LocationDriver locationDriver;
    private Crypto crypto;

    private Platform2() {
    }

    public static void initialize(PlatformActivity activity) {
        instance = new Platform2();
        instance.platform = (Platform) create("AndroidPlatform");
        instance.screen = (Screen) create("AndroidScreen");
        instance.bitmapFactory = (HalBitmapFactory) create("AndroidBitmapFactory");
        instance.fontFactory = (FontFactory) create("AndroidTrueTypeFontFactory");
        instance.fileFactory = (HalFileFactory) create("AndroidFileFactory");
        instance.fileManager = (FileManager) create("AndroidFileManager");
        instance.persistenceStore = (PersistenceStore) create("AndroidPersistenceManager");
        instance.device = (HalDevice) create("AndroidDevice");
        instance.emailClient = (HalEmailClient) create("AndroidEmailClient");
        instance.connectionFactory = (ConnectionFactory) create("AndroidSocketFactory");
        instance.httpClient = (HalHttpClient) create("AndroidHttpClient");
        instance.keyboard = (BackHandler) create("AndroidKeyboardManager");
        instance.locationDriver = (LocationDriver) create("AndroidLocationProvider");
        instance.crypto = (Crypto) create("crypto.AndroidCrypto");
    }

    /** A new instance of halPackage + name. */
    public static Object create(String name) {
        try {
            return Class.forName(halPackage + name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("HAL class " + halPackage + name, e);
        }
    }

    public static Platform2 getInstance() {
        return instance;
    }

    public static void shutdown() {
        instance = null;
    }

    public Platform getPlatform() {
        return platform;
    }

    /** The platform as the source of device facts. */
    public Platform getDeviceInfo() {
        return platform;
    }

    public PlatformCallbacks getNativeRegistry() {
        return (PlatformCallbacks) platform;
    }

    public Screen getScreen() {
        return screen;
    }

    public HalBitmapFactory getBitmapFactory() {
        return bitmapFactory;
    }

    public FontFactory getFontFactory() {
        return fontFactory;
    }

    public HalFileFactory getFileFactory() {
        return fileFactory;
    }

    public FileManager getFileManager() {
        return fileManager;
    }

    public PersistenceStore getPersistenceStore() {
        return persistenceStore;
    }

    public HalDevice getDevice() {
        return device;
    }

    public HalEmailClient getEmailClient() {
        return emailClient;
    }

    public ConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    public HalHttpClient getHttpClient() {
        return httpClient;
    }

    /** A new audio player (one per sound). */
    public HalAudioPlayer createAudioPlayer() {
        return (HalAudioPlayer) create("AndroidAudioPlayer");
    }

    /** A new video player (one per video view). */
    public VideoPlayer createVideoPlayer() {
        return (VideoPlayer) create("AndroidVideo");
    }

    public BackHandler getKeyboard() {
        return keyboard;
    }

    public LocationDriver getLocationDriver() {
        return locationDriver;
    }

    public Crypto getCrypto() {
        return crypto;
    }

    public String getMapsApiKey() {
        return mapsApiKey;
    }

    public boolean isDefaultMenuDisplay() {
        return defaultMenuDisplay;
    }

    public boolean isMenuAlwaysDisplayed() {
        return menuAlwaysDisplayed;
    }
}
