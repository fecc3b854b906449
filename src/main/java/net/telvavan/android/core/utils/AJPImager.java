/*
 * Loads remote images into ImageViews with Picasso, reading each image URL from the view's tag.
 * loadProfileImage and loadRoundedProfileImage show a default resource when the tag is null,
 * rewrite non-cover URLs into thumbnail URLs with getParametrizedURL, and then hand off to
 * loadImage. loadImage either lets Picasso fill the view directly or routes the bitmap through a
 * Target to an ImagerCallback. Callers must set the URL tag first, and loadImage replaces a
 * non-empty URL tag with the Target.
 */
package net.telvavan.android.core.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import net.telvavan.android.core.ContextCreator;

public class AJPImager {
    private static final String TAG = AJPImager.class.getSimpleName();

    /**
     * Query string appended to image URLs; its two slots take the display size and density read
     * from SystemUiHandler.
     */
    private static final String PARAM_DEVICE_SCREEN_METRICS = "?device=android_%s-%s";
    private static final String PARAM_IMAGE_STYLE = "&style=%s";


    public interface ImagerCallback extends Callback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * The tag is cast to String, so it must hold a URL or null when this is called. Because a
     * started load swaps the tag for the Target, the URL has to be set again before the same view
     * is reloaded. Nothing happens when AJPTextUtils.isEmpty rejects the URL, which covers null,
     * empty, "null" and "N/A".
     */
    public static void loadImage(final ImageView imageView, final boolean setBitmap, final ImagerCallback callback) {
        String url = (String) imageView.getTag(); // get image url from image tag
        if (!AJPTextUtils.isEmpty(url)) {
            final Uri imgUri = Uri.parse(url);

            // The Target passes the loaded bitmap to the callback, and to the view only when
            // setBitmap is true. onPrepareLoad does nothing, so no placeholder is shown.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Log.d(TAG, "onBitmapLoaded");
                    if (callback != null) {
                        // onSuccess runs before onBitmapReady, and both run before any
                        // setImageBitmap here. A failed load logs and calls the
                        // callback's onError.
                        callback.onSuccess();
                        callback.onBitmapReady(bitmap);
                    }
                    if (setBitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Log.d(TAG, "bitmap load failed: ");
                    if (callback != null) {
                        callback.onError();
                    }
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            // save reference to target in image view to prevent it from being GC'd
            imageView.setTag(target);

            // load image using Picasso into target
            if (callback == null) { // if bitmap not needed
                ContextCreator.getInstance();
                // With no callback, Picasso fills the view itself: setBitmap is ignored and the
                // Target stored in the tag is never invoked.
                Picasso.with(ContextCreator.getContext()).load(imgUri).into(imageView);
            } else {
                ContextCreator.getInstance();
                // With a callback, the bitmap reaches the view only through the Target, so
                // setBitmap false leaves the view for the callback to fill.
                Picasso.with(ContextCreator.getContext()).load(imgUri).into(target);
            }
        }
    }

    /**
     * Shows default_resource and returns only when the tag is null. Otherwise a non-cover request
     * turns the tag into a "thumbnail" URL before loadImage reads it, and a cover request keeps
     * the URL unchanged.
     */
    public static void loadProfileImage(ImageView colleagueProfilePicture, boolean cover_image, boolean setBitmap, int default_resource, AJPImager.ImagerCallback callback) {
        String colleagueImgURL = (String) colleagueProfilePicture.getTag();

        if (colleagueImgURL == null) {
            colleagueProfilePicture.setImageResource(default_resource);
            return;
        }

        if (!cover_image) {
            String thumbnailUrl = getParametrizedURL(colleagueImgURL, JSONUtil.THUMBNAIL_IMAGE_STYLE);
            colleagueProfilePicture.setTag(thumbnailUrl);
        }

        loadImage(colleagueProfilePicture, setBitmap, callback);
    }

    /**
     * Works like loadProfileImage but always passes a callback with setBitmap false, so the raw
     * bitmap never goes to the view directly and the callback sets a round-masked copy instead.
     */
    public static void loadRoundedProfileImage(final ImageView imageView, boolean coverImage, final int defaultRes, final ProgressBar mLoadingIndicator) {
        String url = (String) imageView.getTag();

        if (url == null) {
            imageView.setImageResource(defaultRes);
            return;
        }

        if (!coverImage) {
            String thumbnailUrl = getParametrizedURL(url, JSONUtil.THUMBNAIL_IMAGE_STYLE);
            imageView.setTag(thumbnailUrl);
        }

        loadImage(imageView, false, new ImagerCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                ContextCreator.getInstance();
                Bitmap roundedImage = UserImageUtil.getRoundMaskImage(bitmap, ContextCreator.getContext());
                // When the mask returns null, the unmasked bitmap is shown, so the view still gets
                // an image.
                if (roundedImage != null) {
                    imageView.setImageBitmap(roundedImage);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
                if (mLoadingIndicator != null)
                    mLoadingIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // On failure the default resource replaces whatever the view showed before.
                Log.d(TAG, "error loading user image");
                imageView.setImageResource(defaultRes);
            }
        });
    }

    /**
     * Appends the device and style parameters to the URL; for example "pic.jpg" with style
     * "thumbnail" becomes "pic.jpg?device=android_<size>-<density>&style=thumbnail". A null URL
     * yields null.
     */
    public static String getParametrizedURL(String url, String style) {
        if (url == null)
            return null;

        StringBuilder builder = new StringBuilder(url);
        builder.append(String.format(PARAM_DEVICE_SCREEN_METRICS,
                SystemUiHandler.getDisplayMetrics().get("size"), SystemUiHandler.getDisplayMetrics().get("density")));
        builder.append(String.format(PARAM_IMAGE_STYLE, style));

        Log.d(TAG, "parametrized URL: " + builder.toString());

        return builder.toString();
    }

    /**
     * Fade in the bitmap using a color matrix animation from black and white
     * to full color.
     *
     * @param imageView The imageView in which the bitmap is being placed.
     * @param bitmap    The bitmap that will be animated into
     */
    private static void animateFadeIn(final ImageView imageView, Bitmap bitmap) {

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }

        // The evaluator owns one ColorMatrix that it rewrites and returns on each evaluate call,
        // so the filter holder and the animator share that single instance.
        AlphaSatColorMatrixEvaluator alphaSatEvaluator = new AlphaSatColorMatrixEvaluator();
        final AnimateColorMatrixColorFilter filter =
                new AnimateColorMatrixColorFilter(alphaSatEvaluator.getColorMatrix());
        imageView.setColorFilter(filter.getColorFilter());
        // ObjectAnimator sets the "colorMatrix" property through setColorMatrix on the holder. The
        // evaluator ignores the start and end values and builds the matrix from the fraction
        // alone.
        ObjectAnimator o = ObjectAnimator.ofObject(filter,
                "colorMatrix", alphaSatEvaluator, alphaSatEvaluator.getColorMatrix());
        // Each animation step builds a new ColorMatrixColorFilter inside the holder, so the view
        // must be given the new filter on every update or it keeps the first one.
        o.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                imageView.setColorFilter(filter.getColorFilter());
            }
        });
        // Over 1500 ms, alpha is full at fraction 2/3 (1000 ms), the colour offsets reach 0 at 5/6
        // (1250 ms), and saturation keeps rising until the end.
        o.setDuration(1500);
        o.start();
    }


    /**
     * Holds a ColorMatrix together with a ColorMatrixColorFilter built from it,
     * so the filter can be replaced whenever a new ColorMatrix value is set.
     */
    private static class AnimateColorMatrixColorFilter {
        private ColorMatrixColorFilter mFilter;
        private ColorMatrix mMatrix;

        public AnimateColorMatrixColorFilter(ColorMatrix m) {
            setColorMatrix(m);
        }

        public ColorMatrixColorFilter getColorFilter() {
            return mFilter;
        }

        public void setColorMatrix(ColorMatrix m) {
            mMatrix = m;
            // A fresh filter is built on each set because a ColorMatrixColorFilter does not follow
            // later changes to the matrix it was made from.
            mFilter = new ColorMatrixColorFilter(m);
        }

        public ColorMatrix getColorMatrix() {
            return mMatrix;
        }
    }
}
