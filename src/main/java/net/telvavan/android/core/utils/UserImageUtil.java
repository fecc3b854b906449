/*
 * Stores, reads, shapes and uploads the user's profile picture. A picture is uploaded over REST
 * with uploadUserImage; once the server accepts it, the fresh profile URL goes into the shared
 * AuthData and the bitmap is written to one private PNG file. loadCurrentUserImage later reads
 * that file back, crops it to a circle and shows it, or falls back to AJPImager when no file
 * exists. createImageThumbnail and rotateImage prepare a picture taken from a file path before it
 * is uploaded.
 */
package net.telvavan.android.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.telvavan.android.core.AJPBuildConfig;
import net.telvavan.android.core.ContextCreator;
import net.telvavan.android.core.auth.AuthData;
import net.telvavan.android.core.model.AJPProfileInfo;
import net.telvavan.android.core.rest.AJPRetrofitCallback;
import net.telvavan.android.core.rest.PostResponseCallback;
import net.telvavan.android.core.rest.RestClient;
import net.telvavan.android.core.rest.RestResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Class for creating and working with user profile images
 */
public class UserImageUtil {

    private static final String TAG = "UserImageUtil";

    // Context
    private static final Context mAppContext;

    /**
     * Created once when the class loads and shared by every call, so the stored profile URL and
     * credentials are read from the same object each time.
     */
    private static final AuthData mAuthData;

    // Alpha mask for 'round' profile images
    private static final int ALPHA_MASK = 0xff << 24;

    /**
     * One file name in app-private storage, used for writing, reading and deleting, so only one
     * saved user image exists at a time.
     */
    private static final String USERIMAGE = "userimage.png";

    static {
        // Both static fields are fixed when the class loads, so ContextCreator must already be
        // able to supply a context by then.
        ContextCreator.getInstance();
        mAppContext = ContextCreator.getContext();
        mAuthData = new AuthData();
    }


    private static void saveUserImage(Bitmap bmp, Context context) {
        writeToFile(bmp, context);
    }


    /**
     * Deletes any existing file first and then writes the bitmap as PNG, which is lossless, so the
     * quality value of 100 has no effect. Any failure is only printed and the caller is not told.
     */
    private static void writeToFile(Bitmap bmp, Context context) {
        FileOutputStream out = null;

        try {
            // delete the previous user image file (the default one)
            context.deleteFile(USERIMAGE);
            out = context.openFileOutput(USERIMAGE, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteUserImage(Context context) {
        context.deleteFile(USERIMAGE);
    }


    /**
     * Tries sources in order: the saved file cropped to a circle, then the saved file uncropped,
     * then a network load through AJPImager. The tag set on the view just before each AJPImager
     * call holds the URL to use, and any exception is logged rather than thrown.
     */
    public static void loadCurrentUserImage(ImageView image, int imageResourceId, AJPProfileInfo userInfo) {
        Bitmap defaultProfileImg = readProfilePicture(mAppContext);
        Bitmap roundProfileImg = getRoundMaskImage(defaultProfileImg, mAppContext);
        String localProfileImageUrl = mAuthData.getProfileImageUrl();
        try {
            if (roundProfileImg != null) {
                image.setImageBitmap(roundProfileImg);
            } else if (defaultProfileImg != null){
                image.setImageBitmap(defaultProfileImg);
            }
            else if (userInfo == null || userInfo.getProfileImageUrl() == null) {
                image.setTag(localProfileImageUrl);
                AJPImager.loadRoundedProfileImage(image, userInfo == null || userInfo.isImageExternal(),
                        imageResourceId, null);
            } else {
                // Prefers the URL stored in AuthData and uses the profile's own URL only when the
                // stored one is empty.
                image.setTag(AJPTextUtils.isEmpty(localProfileImageUrl) ? userInfo.getProfileImageUrl() : localProfileImageUrl);
                AJPImager.loadRoundedProfileImage(image, userInfo.isImageExternal(), imageResourceId, null);
            }

        } catch (Exception e) {
            Log.d(TAG, "Error loading current user image: " + e.getMessage());
        }
    }

    /**
     * Returns null when no image has been saved, because FileNotFoundException is caught here.
     * Setting the density to the device's dpi keeps the drawing code from rescaling the bitmap.
     */
    private static Bitmap readProfilePicture(final Context context) {
        Bitmap profilePicture = null;
        FileInputStream f = null;
        try {
            f = context.openFileInput(USERIMAGE);
            profilePicture = BitmapFactory.decodeStream(f);
            if (profilePicture != null) {
                profilePicture.setDensity(context.getResources().getDisplayMetrics().densityDpi);
            }

        } catch (FileNotFoundException e) {
            Log.d(TAG, "createProfilePicture file not found: " + e.getMessage());
        } finally {
            try {
                if (f != null) {
                    f.close();
                }
            } catch (IOException e) {
                Log.d(TAG, "createProfilePicture");
            }
        }

        return profilePicture;
    }

    /**
     * Reads the file twice: first only its bounds, then the pixels at a reduced sample size. It
     * returns null for a null path or an IO error.
     */
    public static Bitmap createImageThumbnail(String pictureFile) {
        Bitmap thumbnail = null;

        try {
            // Get the source image's dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            FileInputStream imgStream = pictureFile != null ? new FileInputStream(pictureFile) : null;

            if (imgStream != null) {
                BitmapFactory.decodeStream(imgStream, null, options);
                imgStream.close();
                int scale = 1;
                // Doubles the scale while both halved dimensions stay at least 150 px, so the
                // decoded result keeps each side near or above 150 px. Example: 1200x800 gives
                // 1→2→4, then 800/4/2 = 100 stops the loop, so scale is 4 and the result is about
                // 300x200.
                while (options.outWidth / scale / 2 >= 150
                        && options.outHeight / scale / 2 >= 150) {
                    scale *= 2;
                }

                // Decode with inSampleSize
                BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
                scaleOptions.inSampleSize = scale;
                scaleOptions.inMutable = true;
                FileInputStream scaledStream = new FileInputStream(pictureFile);
                thumbnail = BitmapFactory.decodeStream(scaledStream, null,
                        scaleOptions);
                scaledStream.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "error creating image thumbnail: " + e.getMessage());
        }

        return thumbnail;
    }

    /**
     * Draws the drawable into a bitmap at its intrinsic size. It then paints an opaque circle on a
     * transparent canvas and draws the bitmap over it with SRC_IN, which keeps only the pixels
     * inside the circle. Returns null on null input, running out of memory or any exception.
     */
    private static Drawable getRoundMaskImage(Drawable img, Context context) {
        Drawable mask = null;
        if (img != null && context != null) {
            try {
                int width = img.getIntrinsicWidth();
                int height = img.getIntrinsicHeight();

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                img.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                img.draw(canvas);

                final Bitmap output = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                final Canvas canvas2 = new Canvas(output);

                canvas2.drawARGB(0, 0, 0, 0);

                final Paint paint = new Paint();
                paint.setAntiAlias(true);
                // ALPHA_MASK is 0xFF000000, fully opaque black. Only the alpha of the circle
                // matters, because SRC_IN keeps the source pixels wherever the circle is opaque.
                paint.setColor(ALPHA_MASK); // Always use opaque draw color
                // (alpha
                // component is ignored)

                final float factor = 0f; // Select size of the outline in px
                // With factor 0 the radius is half the shorter side. Example: 200x120 gives a
                // circle of radius 60 centred at (100, 60), so the left and right edges are cut
                // away.
                final int radius = (Math.min(width / 2, height / 2) - (int) factor);

                canvas2.drawCircle(width / 2, height / 2, radius, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                final Rect src = new Rect(0, 0, width, height);
                final Rect dst = src;

                canvas2.drawBitmap(bitmap, src, dst, paint);

                mask = new BitmapDrawable(context.getResources(), output);

            } catch (OutOfMemoryError e) {
                Log.d(TAG, "OUT OF MEMORY WHILE GENERATING ROUND MASK.", e);
            } catch (Exception e) {
                Log.d(TAG, "EXCEPTION WHILE GENERATING ROUND MASK: ", e);
            }
        } else {
            Log.e(TAG, "getRoundMaskImage - ImageView and/or Context NULL, returning.");
            return null;
        }
        return mask;
    }

    /**
     * Maps the EXIF orientation values 6, 3 and 8 to clockwise turns of 90, 180 and 270 degrees.
     * Any other value keeps the identity matrix, but a new bitmap is still created. On any
     * exception it returns null, not the original bitmap.
     */
    public static Bitmap rotateImage(Bitmap bmp, String pictureFile) {
        try {
            ExifInterface exif = new ExifInterface(pictureFile);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            Log.d(TAG, "Exif orientation: " + orientation);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

        } catch (Exception e) {
            bmp = null;
            Log.d(TAG, "Error in rotating image. " + e.toString());
        }
        return bmp;
    }

    /**
     * Wraps the bitmap in a BitmapDrawable with the context's resources, so context must be
     * non-null. Returns the masked bitmap, or null when masking fails.
     */
    public static Bitmap getRoundMaskImage(Bitmap image, Context context) {

        Bitmap mask = null;
        Drawable roundMask = getRoundMaskImage(new BitmapDrawable(context.getResources(), image),
                context);
        if (roundMask != null)
        {
            mask =  ((BitmapDrawable) roundMask).getBitmap();
        }
        return mask;
    }

    /**
     * Returns without calling uploadListener when the cookie or token in AuthData is empty. The
     * appBuildCfg parameter is not read; the base URL comes from the static AJP_BASE_URL.
     */
    public static void uploadUserImage(final Context context, final AJPBuildConfig appBuildCfg, final Bitmap userBitmap, final UserImageUtilListener uploadListener) {
        final RestClient restClient = new RestClient(AJPBuildConfig.AJP_BASE_URL);

        String authCookie = mAuthData.getDrupalCookie();
        String drupalToken = mAuthData.getDrupalToken();

        if (TextUtils.isEmpty(authCookie) || TextUtils.isEmpty(drupalToken)) {
            return;
        }

        restClient.setHeaderContentType("multipart/form-data");

        restClient.sendPostMultipartRequest("/v2/account/update-picture", userBitmap, new PostResponseCallback() {
            @Override
            protected void onDataReceived(RestResponse response) {
                if (response != null && response.getResponseCode() == 200) {
                    // Only after a 200 response is the profile fetched, to get the server's new
                    // image URL. Saving the bitmap locally happens inside that callback, so a
                    // failed profile fetch leaves the old file in place.
                    restClient.getAJPUserProfile(mAuthData.getUserUid(), new AJPRetrofitCallback<AJPProfileInfo>() {
                        @Override
                        public void success(AJPProfileInfo userProfile, Response response) {
                            if (userProfile != null) {
                                String profileImage = userProfile.getProfileImageUrl();
                                if (profileImage != null)
                                    mAuthData.setProfileImageUrl(profileImage);

                                saveUserImage(userBitmap, context);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Log.d(TAG, "error uploading user image: " + error.getMessage());
                            super.failure(error);
                        }
                    });

                    // Runs right after the profile request is started, so the listener hears of
                    // success before the new URL and local file are stored.
                    uploadListener.onImageUploaded(true);
                } else {
                    Log.e(TAG, "DRUPAL_UPLOAD_USERIMAGE has failed");
                    uploadListener.onImageUploaded(false);
                }
            }
        });

    }

    /**
     * Receives the upload result: true only for a 200 response, false for any other response or a
     * null one.
     */
    public interface UserImageUtilListener {
        void onImageUploaded(boolean success);
    }
}
