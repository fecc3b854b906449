package com.jallador.m2active.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jallador.m2active.client.android.hal.AndroidBitmap;
import com.jallador.m2active.client.android.hal.AndroidGraphics;
import com.jallador.m2active.client.android.hal.AndroidScreen;
import com.jallador.m2active.client.core.EventDispatcher;
import com.jallador.m2active.client.core.errors.ReadException;
import com.jallador.m2active.client.file.FileEntry;
import com.jallador.m2active.client.file.FileLocation;
import com.jallador.m2active.client.hal.FileManager;
import com.jallador.m2active.client.hal.Font;
import com.jallador.m2active.client.hal.HalBitmapFactory;
import com.jallador.m2active.client.hal.HalGraphics;
import com.jallador.m2active.client.hal.StretchableImage;
import com.jallador.m2active.client.hal.crypto.Crypto;
import com.jallador.m2active.client.hal.crypto.Mac2;
import com.jallador.m2active.client.media.ImageData;
import com.jallador.m2active.client.platform.PersistenceStore;
import com.jallador.m2active.client.platform.Platform2;
import com.jallador.m2active.client.ui.BackHandler;
import com.jallador.m2active.client.ui.ClientContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import a.a.a.a.b_2;
import a.a.a.a.d;

/** The HAL's local services, taken from Platform2 and called as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HalServicesTest {
    private ActivityController<M2ActiveClient> controller;
    private Platform2 platform;

    @Before
    public void launch() {
        controller = M2Host.launch(M2Host.launchIntent());
        platform = Platform2.getInstance();
    }

    @After
    public void destroy() {
        M2Host.destroy(controller);
    }

    @Test
    public void screenPaintsThroughAndroidGraphicsAndTouchesBecomePointerEvents() throws Exception {
        AndroidScreen screen = (AndroidScreen) platform.getScreen();
        ClientContext.getInstance().addLayer(g -> {
            g.setBackgroundColor(0xFFFF0000);
            g.translate(10, 10);
            g.reduceClip(0, 0, 5, 5);
            g.drawRect(0, 0, 20, 20);
        });
        Bitmap png = M2Host.png(screen, "test-graphics");
        assertEquals(0xFFFF0000, png.getPixel(78, 78));
        assertEquals(ClientContext.BACKGROUND, png.getPixel(110, 78));

        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 63, 126, 0));
        List<Object> events = EventDispatcher.getInstance().events();
        assertEquals("PointerEvent[0 at 10.0,20.0 mm]", events.get(events.size() - 1).toString());
    }

    @Test
    public void bitmapsScaleByTheDpiInTheirNameAndTile() {
        HalBitmapFactory bitmaps = platform.getBitmapFactory();
        AndroidBitmap logo = (AndroidBitmap) bitmaps.createBitmapFromSource("images/logo.240.png", M2Host.asset("images/logo.240.png"));
        assertEquals(32, logo.getPixelsWidth());
        AndroidBitmap tiled = (AndroidBitmap) bitmaps.tileImage(bitmaps.createBitmap(M2Host.asset("images/tile.160.png")), 20, 20);
        assertEquals(125, tiled.getPixelsWidth());
        assertEquals(tiled.bitmap.getPixel(1, 1), tiled.bitmap.getPixel(121, 121));
        assertFalse(tiled.bitmap.getPixel(1, 1) == tiled.bitmap.getPixel(5, 1));
    }

    @Test
    public void ninePatchGuidesGivePaddingAndStretchOnlyTheMarkedMiddle() {
        StretchableImage panel = (StretchableImage) platform.getBitmapFactory()
                .createBitmapFromSource("images/panel.160.9.png", M2Host.asset("images/panel.160.9.png"));
        double mm = 1 / platform.getScreen().getScaleFactor();
        assertEquals(mm, panel.getPaddingLeft(), 1e-9);
        assertEquals(mm, panel.getPaddingTop(), 1e-9);
        assertEquals(10 * mm, panel.getMinimumWidth(), 1e-9);
        Bitmap stretched = ((AndroidBitmap) panel.getStretchedInstance(30.5 * mm, 10.5 * mm)).bitmap;
        assertEquals(30, stretched.getWidth());
        int border = 0xFF6A1B9A;
        int fill = 0xFFE1BEE7;
        assertEquals(Arrays.asList(border, fill, fill, border, border),
                Arrays.asList(stretched.getPixel(0, 5), stretched.getPixel(1, 5), stretched.getPixel(15, 5),
                        stretched.getPixel(29, 5), stretched.getPixel(15, 0)));
    }

    @Test
    public void stretchableBitmapWithoutGuidesStretchesWhole() {
        StretchableImage tile = platform.getBitmapFactory().createStretchableBitmap(M2Host.asset("images/tile.160.png"),
                new int[0], new int[0], 0, 0, 0, 0);
        Bitmap stretched = ((AndroidBitmap) tile.getStretchedInstance(2 * tile.getMinimumWidth(), 2 * tile.getMinimumHeight())).bitmap;
        assertEquals(16, stretched.getHeight());
    }

    @Test
    public void lineWidthOutlivesAPushPopPush() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        AndroidGraphics g = new AndroidGraphics(new Canvas(bitmap));
        double px = 1 / platform.getScreen().getScaleFactor();
        g.setForegroundColor(0xFF000000);
        g.setLineWidth(8 * px);
        g.pushState();
        g.popState();
        g.pushState();
        g.drawLine(0, 20 * px, 40 * px, 20 * px);
        assertEquals(0xFF000000, bitmap.getPixel(20, 23));
    }

    @Test
    public void fontFromTheAssetsWrapsLongTextAndEllipsizesWhatDoesNotFit() {
        Font font = platform.getFontFactory().createFont("mono", "fonts/DejaVuSansMono", 9, true);
        HalGraphics g = platform.getBitmapFactory().createBitmap(50.0, 30.0).getGraphics();
        g.setFont(font);
        String text = "A line long enough to need wrapping within thirty millimetres.";
        double one = g.getLayedoutTextHeight(g.layoutText("Engine", 30, 30, 0));
        assertTrue(g.getLayedoutTextHeight(g.layoutText(text, 30, 30, 0)) > 3 * one);
        assertEquals(one, g.getLayedoutTextHeight(g.layoutText(text, 30, 5, 0x80)), 1e-6);
        assertEquals(2 * font.stringWidth("Eng"), font.stringWidth("EngEng"), 1e-6);
    }

    @Test
    public void fileManagerSavesAndLoadsTextJsonXmlAndJpegOnEachRoot() {
        FileManager fm = platform.getFileManager();
        assertTrue(fm.listDir(new FileLocation(2, "", "")).rawget(3.0).toString().endsWith("readme.txt"));
        assertTrue(fm.fileExists(new FileLocation(2, "readme.txt", "")));
        assertFalse(fm.fileExists(new FileLocation(2, "missing.txt", "")));
        assertTrue(fm.isDir(new FileLocation(2, "", "")));
        FileEntry json = fm.openFile(new FileLocation(2, "data.json", ""));
        FileEntry xml = fm.openFile(new FileLocation(2, "data.xml", ""));
        for (int root = 3; root <= 5; root++) {
            FileLocation dir = new FileLocation(root, "m2", "");
            assertEquals(0, fm.newDir(dir));
            FileEntry txt = fm.openFile(new FileLocation(root, "m2/a.txt", ""));
            FileEntry js = fm.openFile(new FileLocation(root, "m2/a.json", ""));
            FileEntry xm = fm.openFile(new FileLocation(root, "m2/a.xml", ""));
            FileEntry jpg = fm.openFile(new FileLocation(root, "m2/a.jpg", ""));
            byte[] jpeg = M2Host.jpeg(8, 8);
            assertEquals(0, fm.saveFile(txt, "text") + fm.saveFile(js, json) + fm.saveFile(xm, xml)
                    + fm.saveFile(jpg, new ImageData(1, jpeg.length, jpeg)));
            assertEquals("text", fm.loadFile(txt));
            assertEquals(2.0, ((b_2) fm.loadFile(js)).rawget("count"));
            assertEquals("catalog", ((b_2) fm.loadFile(xm)).rawget("name"));
            assertTrue(Arrays.equals(jpeg, fm.loadBytes(jpg)));
            assertTrue(fm.deleteFile(dir));
            assertFalse(fm.fileExists(dir));
        }
    }

    @Test
    public void fileManagerResultCodes() {
        FileManager fm = platform.getFileManager();
        assertEquals("bundled content is read-only", 4, fm.newDir(new FileLocation(2, "x", "")));
        assertEquals(0, fm.newDir(new FileLocation(3, "codes", "")));
        assertEquals("exists", 7, fm.newDir(new FileLocation(3, "codes", "")));
        FileEntry jpg = fm.openFile(new FileLocation(3, "codes/p.jpg", ""));
        FileEntry txt = fm.openFile(new FileLocation(3, "codes/t.txt", ""));
        assertEquals("text into a JPEG", 4, fm.saveFile(jpg, "text"));
        assertEquals("an image into text", 4, fm.saveFile(txt, new ImageData(1, 1, new byte[1])));
        assertEquals("an image by URI", 4, fm.saveFile(jpg, new ImageData(2, 1, null, "content://x")));
        assertEquals("a missing source", 5, fm.saveFile(txt, fm.openFile(new FileLocation(3, "codes/none.txt", ""))));
        assertEquals("no folder", 6, fm.saveFile(fm.openFile(new FileLocation(3, "none/t.txt", "")), "x"));
    }

    @Test
    public void persistenceStoresAndRetrievesTablesBytesAndBitmaps() throws Exception {
        PersistenceStore store = platform.getPersistenceStore();
        b_2 table = new d();
        b_2 inner = new d();
        inner.rawset(1.0, true);
        table.rawset("inner", inner);
        table.rawset("name", "m2");
        store.store("t", table);
        assertEquals("{inner={1.0=true}, name=m2}", store.retrieve("t").toString());
        script.vm.Archive archive = new script.vm.Archive();
        archive.bytecode.write(new byte[] {7, 8});
        store.store("code", archive);
        assertTrue(Arrays.equals(new byte[] {7, 8}, store.retrieveBytecode("code")));
        byte[] png = M2Host.asset("images/tile.160.png");
        store.store("icon", com.jallador.m2active.client.core.resources.ResourceTypes.Bitmap2.fromBytes(png));
        assertTrue(Arrays.equals(png, store.retrieveBitmap("icon").toBytes()));
        store.deleteFile("icon");
        try {
            store.retrieveBitmap("icon");
            assertTrue(false);
        } catch (ReadException expected) {
        }
    }

    @Test
    public void deviceOpensUrlsAndDialsAndTheEmailClientOffersAChooser() {
        M2ActiveClient client = controller.get();
        assertTrue(platform.getDevice().openUrl("http://example.org/m2"));
        assertEquals("http://example.org/m2", shadowOf(client).getNextStartedActivity().getDataString());
        assertTrue(platform.getDevice().callPhoneNumber("0441234567"));
        assertEquals("tel:0441234567", shadowOf(client).getNextStartedActivity().getDataString());
        platform.getEmailClient().openNativeEmailClient("reader@example.org", null, "Plain", null);
        Intent mail = shadowOf(client).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("reader@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Plain", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAViewerOrADialerTheCallsReportFailure() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(platform.getDeviceInfo().invokeApplicationForMedia(new ImageData(2, 1, null, "content://media/x/1")));
        assertFalse(platform.getDevice().callPhoneNumber("0441234567"));
    }

    @Test
    public void noNetworkAndNoCanvasAreNotErrors() {
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(128, platform.getDeviceInfo().getActiveConnection());
        new AndroidGraphics(null).fillGradient(0, 0, 10, 10, 0xFF000000, 0xFFFFFFFF);
    }

    @Test
    public void keyboardShowsTheTypeAskedAndBackDismissesIt() {
        M2ActiveClient client = controller.get();
        BackHandler keyboard = platform.getKeyboard();
        keyboard.showKeyboard(5);
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, client.inputField.getInputType());
        assertTrue(keyboard.hasBackAction());
        assertTrue(((AndroidScreen) platform.getScreen()).onKeyPreIme(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(keyboard.hasBackAction());
    }

    @Test
    public void cryptoDigestsMacsSignsAndRoundTripsAes() throws Exception {
        Crypto crypto = platform.getCrypto();
        Mac2 mac = crypto.getHMacSHA1();
        mac.init("key".getBytes());
        mac.update("The quick brown fox jumps over the lazy dog".getBytes());
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out);
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9", String.format("%040x", new BigInteger(1, out)));
        com.jallador.m2active.client.core.KeyPairData pair = crypto.generateKeyPair(1024);
        java.security.Signature verify = java.security.Signature.getInstance("SHA1withRSA");
        verify.initVerify(java.security.KeyFactory.getInstance("RSA")
                .generatePublic(new java.security.spec.X509EncodedKeySpec(pair.getPublicKey())));
        verify.update("m".getBytes());
        assertTrue(verify.verify(crypto.signature("m".getBytes(), pair.getPrivateKey())));
        byte[] key = "0123456789abcdef".getBytes();
        byte[] secret = crypto.aesEncrypt("a secret".getBytes(), key, key);
        assertEquals(16, secret.length);
        assertEquals("a secret", new String(crypto.aesDecrypt(secret, key, key)));
    }
}
