/*
 * Exercises image handling with real pixels under Robolectric's native graphics. One test records
 * the URL that AJPImager requests for a profile image and checks that the loaded bitmap ends up in
 * the view. The other logs in, rounds a red bitmap with UserImageUtil, uploads it, and reads it
 * back from the served URL and from a view. Each test gets a fresh content server in setUp, which
 * tearDown stops.
 */
package net.telvavan.android.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.AJPBuildConfig;
import net.telvavan.android.core.CoreTestSupport;
import net.telvavan.android.core.auth.AuthData;
import net.telvavan.android.core.rest.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * AJPImager's sized request and UserImageUtil's round, saved and uploaded profile image, with real
 * pixels. UserImageUtil keeps the AuthData of the first application it meets, so only one test in
 * this (native graphics) sandbox may use it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ImagesTest {
    /**
     * Its base URL prefixes every image URL the tests expect.
     */
    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "large-xhdpi")
    public void imagerAsksForTheScreensSizeAndDensity() {
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        // Replaces the Picasso singleton with one whose request transformer records each requested
        // URI and passes the request on unchanged, so the test can assert what AJPImager asked
        // for.
        Picasso.setSingletonInstance(new Picasso.Builder(context).requestTransformer(request -> {
            asked.add(request.uri.toString());
            return request;
        }).build());
        ImageView view = new ImageView(context);
        // The view's tag holds the image URL, and the asserted request below is built from it.
        view.setTag(server.getBaseUrl() + "/media/blue.png");
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        AJPImager.loadProfileImage(view, false, true, 0, new AJPImager.ImagerCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                loaded.set(bitmap);
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });
        // Picasso delivers the bitmap through the callback, so the test waits until onBitmapReady
        // has stored one.
        CoreTestSupport.await(loaded::get);
        // The large-xhdpi qualifiers on this test appear as the device parameter, together with
        // style=thumbnail, and the list shows that exactly one request was made.
        assertEquals(Collections.singletonList(server.getBaseUrl() + "/media/blue.png?device=android_large-xhdpi&style=thumbnail"), asked);
        assertEquals(loaded.get(), ((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    @Test
    public void userImageIsRoundedUploadedAndSaved() throws Exception {
        RestClient client = new RestClient(AJPBuildConfig.AJP_BASE_URL);
        CoreTestSupport.login(client, "amal", "amal-pass");
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Bitmap round = UserImageUtil.getRoundMaskImage(photo, context);
        // Pixel (0,0) lies outside the circle in the 40x30 image, so it must be transparent, while
        // the centre (20,15) keeps the red.
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        assertEquals(Color.RED, round.getPixel(20, 15));

        AtomicReference<Boolean> uploaded = new AtomicReference<>();
        // uploaded::set receives the upload result, and await returns it once it is no longer
        // null.
        UserImageUtil.uploadUserImage(context, new AJPBuildConfig(), round, uploaded::set);
        assertTrue(CoreTestSupport.await(uploaded::get));
        // No file_cached files may remain in the cache directory once the upload has finished.
        assertEquals(0, context.getCacheDir().list((dir, name) -> name.startsWith("file_cached")).length);
        // The profile image URL is polled from a new AuthData until it is set; it must point at
        // picture 1 on the same server.
        String url = CoreTestSupport.await(() -> new AuthData().getProfileImageUrl());
        assertEquals(server.getBaseUrl() + "/v2/pictures/1.png", url);
        try (InputStream in = new URL(url).openStream()) {
            // Decoding the served bytes shows that the transparent corner survived, so the rounded
            // bitmap itself was stored.
            assertEquals(Color.TRANSPARENT, BitmapFactory.decodeStream(in).getPixel(0, 0));
        }

        ImageView view = new ImageView(context);
        // The drawable is read straight after this call with no wait, so the image must be set
        // synchronously.
        UserImageUtil.loadCurrentUserImage(view, 0, null);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Width 40 and a transparent pixel at (39,0) show that the view holds the full rounded
        // image.
        assertEquals(40, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(20, 15));
        assertEquals(Color.TRANSPARENT, shown.getPixel(39, 0));
    }
}
