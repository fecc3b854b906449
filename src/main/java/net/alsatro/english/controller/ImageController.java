package net.alsatro.english.controller;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.alsatro.english.base.AlJazeeraApplication;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public final class ImageController {

    private static final String TAG = ImageController.class.getSimpleName();

    private ImageController() {
    }

    /**
     * Download and write run on the io scheduler. Download and write errors are logged and then
     * delivered through onError, so no URI is emitted for them.
     */
    static Observable<Uri> getLoadImage(final String imageUrl) {
        return Observable.fromCallable(() -> {
            // The image is saved first, so loadImageFromStorage() returns
            // the URI of the freshly written file.
            saveImage(imageUrl);

            return loadImageFromStorage();
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
    }

    private static void saveImage(String imageUrl) {
        try {
            Bitmap image = Picasso.get().load(imageUrl).get();
            saveToInternalStorage(image);
        } catch (IOException e) {
            Timber.tag(TAG).e(e);
            throw new RuntimeException(e);
        }
    }

    private static void saveToInternalStorage(Bitmap bitmapImage){
        // The same file is overwritten on every call. PNG is lossless, so the quality value of 100
        // has no effect.
        try (OutputStream fos = new FileOutputStream(getFileImage())) {
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            Timber.tag(TAG).d("saveToInternalStorage: %s", getFileImage().getPath());
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "error saving image");
            throw new RuntimeException(e);
        }
    }

    /**
     * One shared file in the cache directory, and each save replaces the previous one.
     */
    public static File getFileImage() {
        return new File(AlJazeeraApplication.getInstance().getCacheDir(),"share_image.jpg");
    }

    private static Uri loadImageFromStorage() {
        Timber.tag(TAG).d("loadImageFromStorage: %s", getContentUri(getFileImage()));
        return getContentUri(getFileImage());
    }

    /**
     * The authority must match the FileProvider declared for the app, or getUriForFile throws.
     */
    private static Uri getContentUri(File imagePath) {
        return FileProvider.getUriForFile(
                AlJazeeraApplication.getInstance().getApplicationContext(),
                "net.alsatro.english.fileprovider",
                imagePath);
    }
}
