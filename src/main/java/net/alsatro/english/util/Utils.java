/*
 * Static helpers shared across the app: reading the stored settings and bundled JSON, hashing and
 * percent-escaping strings, network and display checks, system bar styling, version comparison and
 * analytics screen names. The ad path is the most involved. getAdUnitForScreen and getAdUnit read
 * the settings held by the application instance and find an AdUnit, partly by serializing settings
 * sections to JSON with Gson and looking values up by key. They then fill in its AdSize through
 * getAdSize and its full unit id through getFullAdUrl, with getAdUrlForCollection choosing the
 * path for collections and articles. loadAdUnit applies the finished unit to an AdView. Methods
 * that depend on settings return null or a default when settings are absent or a step throws.
 */
package net.alsatro.english.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.brightcove.player.model.Video;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.urbanairship.UAirship;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.model.article.ArticleOffline;
import net.alsatro.english.model.article.Image;
import net.alsatro.english.model.responses.SettingsResponseModel;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Utils {

    /**
     * Log tag used for every Timber call in this class.
     */
    private static final String TAG = Utils.class.getSimpleName();
    private static final String PATTERN_EMAIL = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * UTF-8, used to decode raw resources and to turn strings into bytes before escaping.
     */
    private static final Charset CHARSET = Charset.forName("UTF-8");
    /**
     * Reflected handle to the private static sCached field of android.text.TextLine, or null if
     * the lookup failed at class load.
     */
    private static final Field TEXT_LINE_CACHED;

    static {
        // The field is resolved once, when the class loads. Any failure is logged and leaves the
        // handle null, which makes clearTextLineCache a no-op.
        Field cached = null;
        try {
            Field temp = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            temp.setAccessible(true);
            cached = temp;
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "error initializing Utils");
        }
        TEXT_LINE_CACHED = cached;
    }

    /**
     * Only static members, so no instances are created.
     */
    private Utils() {
    }

    /**
     * Returns null when the "APP_SERVICES" preference is missing, cannot be decrypted by
     * AESCrypt.decrypt with the key from PrivateKey.decrypt, or does not parse into
     * SettingsResponseModel; every such failure is caught and logged.
     */
    public static SettingsResponseModel getSettingPreferences(Context context) {
        SettingsResponseModel responseModel = null;
        try {
            String decodedString = AESCrypt.decrypt(PrivateKey.decrypt(), PreferenceHelper.getStringPreference("APP_SERVICES", context));
            Gson gson = new Gson();
            responseModel = gson.fromJson(decodedString, SettingsResponseModel.class);
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "Problem loading setting values from preferences.");
        }
        return responseModel;
    }

    /**
     * The pattern is compiled on each call. matches() requires the whole string to fit, and a null
     * argument throws from Pattern.matcher.
     */
    public static boolean validateEmail(String mail) {
        Pattern pattern = Pattern.compile(PATTERN_EMAIL);
        Matcher matcher = pattern.matcher(mail);
        return matcher.matches();
    }

    /**
     * Reads the raw resource in 1024-char chunks decoded as UTF-8. On an IOException it returns
     * whatever text was read so far, which may be empty. An invalid resource id throws from
     * openRawResource, which sits outside the try.
     */
    public static String jsonFromRawPath(Context context, int mock) {
        InputStream inputStream = context.getResources().openRawResource(mock);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        // try-with-resources closes the reader and, through it, the resource stream.
        try (Reader reader = new BufferedReader(
                new InputStreamReader(inputStream, CHARSET)
        )) {
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            return writer.toString();
        } catch (IOException e) {
            Timber.tag(TAG).e(e);
            return writer.toString();
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset, unlike md5, which uses UTF-8.
     * Returns lowercase hex, or an empty string if MD5 is unavailable.
     */
    public static String encryptMD5(String what) {
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            md.update(what.getBytes());
            byte[] digest = md.digest();
            for (byte b : digest) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading one, so
                // byte 0x0A gives 266, then "10a", then "0a".
                hexString.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
        } catch (NoSuchAlgorithmException e) {
            Timber.tag(TAG).e(e);
        }
        return hexString.toString();
    }

    public static void openGooglePlay(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        }
    }

    /**
     * Resolves the given value as a pixel dimension through the display metrics.
     */
    public static int pxToDp(int px, Context context) {
        // With COMPLEX_UNIT_PX the value passes through unscaled, so 10 yields 10 at any density.
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px, r.getDisplayMetrics());
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     */
    public static int dpToPx(int dp, Context context) {
        Resources r = context.getResources();
        // Scales by display density and truncates, so at density 2.0, 16 dp becomes 32 px, and at
        // 1.5, 5 dp becomes 7.5 and then 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Works on UTF-8 bytes, so each byte of a multi-byte character is escaped separately: 'é'
     * becomes "%C3%A9".
     */
    public static String stringByAddingPercentEscapesUsingEncoding(String str) {
        byte[] bytes = str.getBytes(CHARSET);
        StringBuilder stringBuilder = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            // Java bytes are signed, so adding 256 maps -61 to 195 before formatting as "%C3".
            int n = b;
            if (n < 0) {
                n += 256;
            }
            // Printable bytes above 32 and below 127 are copied as-is, except for the listed
            // codes, which are escaped along with space, control bytes and every byte of 127 or
            // more.
            if (n > 32 && n < 127 && n != 34 && n != 37 && n != 60 && n != 62 && n != 32 && n != 91 && n != 92 && n != 93 && n != 94 && n != 96 && n != 123 && n != 124 && n != 125) {
                stringBuilder.append((char) n);
            } else {
                // "%%" emits a literal percent sign, and "%02X" gives two uppercase hex digits, so
                // a space (32) becomes "%20".
                stringBuilder.append(String.format("%%%02X", n));
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Sets every slot of the reflected TextLine cache array to null, dropping the cached
     * instances. It returns quietly if the field was never resolved or its value cannot be read.
     */
    public static void clearTextLineCache() {
        Field cached = TEXT_LINE_CACHED;
        if (cached == null) {
            return;
        }
        Object value = null;
        try {
            value = cached.get(null);
        } catch (Exception e) {
        }
        if (value == null) {
            return;
        }
        final int size = Array.getLength(value);
        for (int i = 0; i < size; i++) {
            Array.set(value, i, null);
        }
    }

    /**
     * True only when the active network exists and reports connected. A missing
     * ConnectivityManager counts as offline.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Runs only on API 26 and up. setSystemUiVisibility replaces the whole flag set with light
     * status and navigation bar flags, so dark icons show on the white bars.
     */
    public static void setLightSystemNavigationBar(Window window, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decor = window.getDecorView();
            window.setNavigationBarColor(ContextCompat.getColor(context, R.color.white));
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.white));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    /**
     * Limited to API 23–25, so together with setLightSystemNavigationBar each version from 23 up
     * gets exactly one of the two stylings.
     */
    public static void setLightSystemStatusBar(Window window, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            View decor = window.getDecorView();
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.white));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Returns the index of the first article whose guid equals articleGuid. A null list or no
     * match gives 0, which cannot be told apart from a match at the first position. An article
     * with a null guid throws.
     */
    public static int getCurrentItemIndex(List<ArticleOffline> articles, String articleGuid) {
        int currentItem = 0;
        if (articles == null) return currentItem;
        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).getGuid().equals(articleGuid)) {
                currentItem = i;
                break;
            }
        }
        return currentItem;
    }

    public static boolean shouldAutoplayVideo(Context context) {
        // Check video auto play settings
        if (null == context)
            return false;
        // Maps the stored "video-autoplay" int to a setting. A value that is none of ALWAYS, NEVER
        // or WIFI falls through to false.
        Constants.VideoAutoPlay videoAutoplaySetting = Constants.VideoAutoPlay.valueOf(PreferenceHelper.getIntPreference("video-autoplay", context));
        if (videoAutoplaySetting == Constants.VideoAutoPlay.ALWAYS) {
            return true;
        } else if (videoAutoplaySetting == Constants.VideoAutoPlay.NEVER) {
            return false;
        } else if (videoAutoplaySetting == Constants.VideoAutoPlay.WIFI) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return false;
            // Now only on android M api
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and up, only the active network's capabilities are checked. If they
                // are null, there is no autoplay.
                NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(
                        connectivityManager.getActiveNetwork());
                if (nc != null) {
                    return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                } else return false;
            } else {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            }
        }
        return false;
    }

    // The methods below involve the AD Units
    // A screen's AD Unit is looked up in the ads settings by its name with the spaces removed
    public static SettingsResponseModel.Advertisement.AdUnit getAdUnitForScreen(String screenName) {
        SettingsResponseModel.Advertisement.AdUnit adUnit = null;
        screenName = screenName.replaceAll(" ", "");

        try {
            SettingsResponseModel setting = AlJazeeraApplication.getInstance().getSettingResponse();

            if (null != setting) {
                SettingsResponseModel.Advertisement ads = setting.data.ads;
                // The ads section is turned into JSON so a screen can be found by key; the key
                // must equal the serialized name of an ads field.
                JSONObject jsonAds = new JSONObject(new Gson().toJson(ads));
                if (jsonAds.has(screenName)) {
                    JSONObject ad = (JSONObject) jsonAds.get(screenName);
                    // The parsed unit is a fresh copy, so setting its size and url below leaves
                    // the stored settings unchanged.
                    adUnit = new Gson().fromJson(ad.toString(), SettingsResponseModel.Advertisement.AdUnit.class);

                    if (adUnit.enabled) {
                        adUnit.adSize = getAdSize(setting, adUnit.size);
                        adUnit.url = getFullAdUrl(setting, adUnit.url);
                    } else {
                        adUnit = null;
                    }
                }
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }

        return adUnit;
    }

    /**
     * Unlike getAdUnitForScreen, this returns the unit object held inside the settings and writes
     * url and adSize onto it, so each call overwrites the values from the previous one. A missing
     * section throws, is caught, and gives null.
     */
    public static SettingsResponseModel.Advertisement.AdUnit getAdUnit(String previousScreen, boolean isCollection) {
        SettingsResponseModel.Advertisement.AdUnit adUnit = null;

        try {
            SettingsResponseModel setting = AlJazeeraApplication.getInstance().getSettingResponse();

            if (null != setting) {
                if (isCollection) {
                    adUnit = setting.data.ads.collection;
                } else {
                    adUnit = setting.data.ads.article;
                }
                if (adUnit.enabled) {
                    adUnit.url = getAdUrlForCollection(setting, previousScreen, isCollection);
                    adUnit.adSize = getAdSize(setting, adUnit.size);
                } else {
                    adUnit = null;
                }
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }

        return adUnit;
    }

    /**
     * Four cases. If commonUrls has previousScreen as a key, a collection uses that value directly
     * and an article puts it into the article template's {PreviousScreen}. Otherwise a collection
     * uses defaultCollection. An article uses the url of the screen's own ad unit, looked up with
     * spaces removed, in the template, or defaultArticle if there is none. Every result then gets
     * the device prefix.
     */
    private static String getAdUrlForCollection(SettingsResponseModel setting, String previousScreen, boolean isCollection) throws JSONException {
        String adUrl;
        SettingsResponseModel.Advertisement.CommonUrls commonUrls = setting.data.ads.commonUrls;
        JSONObject jsonCommonUrls = new JSONObject(new Gson().toJson(commonUrls));
        // This first lookup uses the name with its spaces; only the article fallback below strips
        // them.
        if (jsonCommonUrls.has(previousScreen)) {
            if (isCollection) {
                adUrl = jsonCommonUrls.getString(previousScreen);
            } else {
                adUrl = commonUrls.article.replace("{PreviousScreen}", jsonCommonUrls.getString(previousScreen));
            }
        } else {
            if (isCollection) {
                adUrl = commonUrls.defaultCollection;
            } else {
                SettingsResponseModel.Advertisement ads = setting.data.ads;
                JSONObject jsonAds = new JSONObject(new Gson().toJson(ads));
                previousScreen = previousScreen.replaceAll(" ", "");
                if (jsonAds.has(previousScreen)) {
                    JSONObject ad = (JSONObject) jsonAds.get(previousScreen);
                    String name = ad.getString("url");
                    adUrl = commonUrls.article.replace("{PreviousScreen}", name);
                } else {
                    adUrl = commonUrls.defaultArticle;
                }
            }
        }

        adUrl = getFullAdUrl(setting, adUrl);
        return adUrl;
    }

    /**
     * Prepends the phone or tablet prefix, so prefix P and path U give P followed by U. A null
     * prefix throws.
     */
    private static String getFullAdUrl(SettingsResponseModel setting, String adUrl) {
        String fullAdUrl = setting.data.ads.prefix.phone;
        if (ScreenController.isTablet()) {
            fullAdUrl = setting.data.ads.prefix.tablet;
        }
        fullAdUrl = fullAdUrl.concat(adUrl);
        return fullAdUrl;
    }

    /**
     * size is a key into the phone or tablet size map. Its value "small", "medium" or
     * "leaderboard" picks the AdSize; a missing key, another value or any exception gives BANNER.
     */
    private static AdSize getAdSize(SettingsResponseModel setting, String size) {
        try {
            SettingsResponseModel.Advertisement.Sizes sizes = setting.data.ads.sizes;
            JSONObject jsonSizes;
            if (ScreenController.isTablet()) {
                jsonSizes = new JSONObject(new Gson().toJson(sizes.tablet));
            } else {
                jsonSizes = new JSONObject(new Gson().toJson(sizes.phone));
            }

            if (jsonSizes.has(size)) {
                switch (jsonSizes.getString(size)) {
                    case "small":
                        return AdSize.BANNER;
                    case "medium":
                        return AdSize.MEDIUM_RECTANGLE;
                    case "leaderboard":
                        return AdSize.LEADERBOARD;
                }
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }

        return AdSize.BANNER;
    }

    /**
     * Expects a non-null unit with adSize and url already set, as returned by getAdUnit or
     * getAdUnitForScreen. Both of those can return null.
     */
    public static void loadAdUnit(AdView adView, SettingsResponseModel.Advertisement.AdUnit adUnit) {
        adView.setAdSize(adUnit.adSize);
        adView.setAdUnitId(adUnit.url);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Registers this device as an ad test device using the uppercase MD5 hex of its ANDROID_ID.
     * Any failure is logged and the builder is left unchanged.
     */
    private static void addMeAsTestDevice(Context context, AdRequest.Builder adRequestBuilder) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String md5AndroidId = md5(androidId);
            if (md5AndroidId != null) {
                String adId = md5AndroidId.toUpperCase(Locale.ENGLISH);
                adRequestBuilder.addTestDevice(adId);
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
    }

    /**
     * Hex-encodes the UTF-8 MD5 digest, or returns null if hashing fails.
     */
    private static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest)
                hexString.append(Integer.toHexString(0xFF & aMessageDigest | 0x100).substring(1));
            return hexString.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Timber.tag(TAG).e(e);
        }
        return null;
    }

    /**
     * True only when settings exist, shouldUpdate is set, and versionCompare reports the installed
     * versionName as lower than the store version (result 2). Any exception, such as a missing
     * section, gives false.
     */
    public static boolean isAppUpdateAvailable() {
        SettingsResponseModel setting = AlJazeeraApplication.getInstance().getSettingResponse();
        if (null != setting) {
            try {
                SettingsResponseModel.UpdateApp appUpdate = setting.data.updateApp.android;
                if (appUpdate.shouldUpdate) {
                    String playStoreVersion = appUpdate.version;
                    String appVersion = AlJazeeraApplication.getInstance().getPackageManager()
                            .getPackageInfo(UAirship.getPackageName(), 0).versionName;
                    return Utils.versionCompare(appVersion, playStoreVersion) == 2;
                }
            } catch (Exception e) {
                Timber.tag(TAG).e(e);
            }
        }
        return false;
    }

    /**
     * Compares two version strings.
     * <p>
     * Use this instead of String.compareTo() for a non-lexicographical
     * comparison that works for version strings. e.g. "1.10".compareTo("1.6").
     * Letters in a part are encoded as two-digit positions counted from 'a'.
     *
     * @param str1 a string of ordinal numbers separated by decimal points.
     * @param str2 a string of ordinal numbers separated by decimal points.
     * @return 0 if the strings are identical, 1 if str1 is _numerically_ greater than str2,
     * 2 if str1 is _numerically_ less than str2, -1 if the strings are _numerically_ equal.
     */
    public static int versionCompare(String str1, String str2) {
        // The count of dots decides how many ".0" parts the shorter version needs.
        final int count1 = StringUtils.countMatches(str1, ".");
        final int count2 = StringUtils.countMatches(str2, ".");
        StringBuilder zeros1 = new StringBuilder();
        StringBuilder zeros2 = new StringBuilder();

        // Pad the shorter version with ".0" parts so both have the same number of parts
        if (count1 != count2) {
            final int absCount = Math.abs(count1 - count2);
            if (count1 > count2) {
                zeros2.append(str2);
                for (int i = 1; i <= absCount; i++) {
                    zeros2.append(".0");
                }
            } else {
                zeros1.append(str1);
                for (int i = 1; i <= absCount; i++) {
                    zeros1.append(".0");
                }
            }
        }

        // Compares the unpadded inputs, so 0 is returned only for textually identical strings.
        if (str1.equals(str2)) {
            return 0;
        }

        String[] vals1 = StringUtils.split(zeros1.length() > 0 ? zeros1.toString() : str1, ".");
        String[] vals2 = StringUtils.split(zeros2.length() > 0 ? zeros2.toString() : str2, ".");

        for (int i = 0; i < vals1.length; i++) {
            zeros1.setLength(0);
            zeros2.setLength(0);
            // Letters become two-digit positions from 'a', so 'a' gives "01", 'b' gives "02" and
            // 'j' gives "10". For example, "2b" becomes "202".
            for (char c : vals1[i].toCharArray()) {
                if (Character.isLetter(c)) {
                    int n = c - 'a' + 1;
                    if (n < 10) {
                        zeros1.append("0").append(n);
                    } else {
                        zeros1.append(n);
                    }
                } else {
                    zeros1.append(c);
                }
            }

            for (char c : vals2[i].toCharArray()) {
                if (Character.isLetter(c)) {
                    int n = c - 'a' + 1;
                    if (n < 10) {
                        zeros2.append("0").append(n);
                    } else {
                        zeros2.append(n);
                    }
                } else {
                    zeros2.append(c);
                }
            }
            // The leading "1" keeps leading zeros significant: "01" becomes 101 and "1" becomes
            // 11, so they count as different. Tracing "1.10" against "1.6", part 0 gives 11 and
            // 11, and part 1 gives 110 and 16, so the result is 1.
            vals1[i] = "1" + zeros1;
            vals2[i] = "1" + zeros2;

            int int1 = Integer.parseInt(vals1[i]);
            int int2 = Integer.parseInt(vals2[i]);
            if (int1 != int2) {
                return int1 > int2 ? 1 : 2;
            }
        }
        return -1;
    }

    /**
     * Load the configuration from the local files
     */
    public static JSONObject loadConfigurationFromLocalFile(Context context, String filename) {
        // Lines are joined without their breaks before parsing. Returns null if the asset cannot
        // be read or is not a JSON object.
        JSONObject conf = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename)))) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            conf = new JSONObject(stringBuilder.toString());
        } catch (IOException | JSONException ex) {
            Timber.tag(TAG).e(ex, "error loading configuration from files");
        }
        return conf;
    }

    /**
     * Only length is checked: any string of 14 or more characters passes.
     */
    public static boolean isValidGuid(String articleGuid) {
        if (null == articleGuid)
            return false;
        if (articleGuid.length() >= 14) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Get the screen name for a full screen video.
     *
     * @param videoScreenType Type we get directly from the views
     * @param video           video source
     * @return video screen
     */

    public static String getScreenNameForVideo(Video video, String videoScreenType) {
        // The screen type wins over the video id, and the id wins over the name. Only the
        // name-based result is cut to the analytics length limit. A null id throws from this
        // condition, outside the try.
        if (null != videoScreenType && !videoScreenType.equals("")) {
            return "Full screen video".concat("-").concat(videoScreenType);
        } else if (null != video && !video.getId().equals("")) {
            return "Full screen video".concat("-").concat(video.getId());
        }
        try {
            // With no video this yields "Full screen video-". A null name makes concat throw, and
            // the plain name below is returned.
            String videoName = video != null ? video.getName() : "";
            return Utils.limitScreenNameForFirebase("Full screen video".concat("-").concat(videoName));
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
        // We always use the same screen type if there is no name
        return "Full screen video";
    }

    public static String getScreenNameForImage(List<Image> images) {
        if (null != images && !images.isEmpty()) {
            try {
                Image imageAssets = images.get(0);
                String imageUrl = imageAssets.getUrl();
                // The greedy prefix leaves the last four path segments in group 1, so
                // ".../a/b/c/d/e.jpg" gives "b/c/d/e.jpg".
                Pattern p = Pattern.compile(".+/(.+/.+/.+/.+)$");
                Matcher m = p.matcher(imageUrl);
                if (m.find()) {
                    return "Full screen image".concat("-").concat(m.group(1));
                }
            } catch (Exception e) {
                Timber.tag(TAG).e(e);
            }
        }
        // We always use the same screen type if there is no name
        return "Full screen image";
    }

    /**
     * The same name for a gallery given by its image URLs.
     */
    public static String getScreenNameForImage(ArrayList<String> urls) {
        // A null list becomes an empty one, which yields the plain "Full screen image".
        List<Image> images = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                images.add(new Image(url));
            }
        }
        return getScreenNameForImage(images);
    }

    /**
     * Does nothing if the input method service or the view is missing. The 0 flags hide the
     * keyboard unconditionally.
     */
    public static void hideSoftKeyBoard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Null becomes "". Longer than 100 characters is cut to the first 99, so a 150-character name
     * returns 99 characters.
     */
    public static String limitScreenNameForFirebase(String screenName) {
        if (null == screenName) {
            return "";
        } else if (screenName.length() > 100) {
            return screenName.substring(0, 99);
        } else {
            return screenName;
        }
    }
}
