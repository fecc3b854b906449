/*
 * Changes the network image view in two places. A null loader passed to setImageUrl is replaced by
 * the application-wide loader before the request. Each non-null bitmap set afterwards starts a
 * fade from transparent to opaque.
 */
package net.alsatro.english.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import net.alsatro.english.base.AlJazeeraApplication;

/**
 * NetworkImageView that fades the picture in once it has loaded. Given no ImageLoader it uses the
 * application's one.
 */
public class FadeInNetworkImageView extends NetworkImageView {

    /**
     * Length of the fade, in milliseconds.
     */
    private static final int FADE_IN_TIME_MS = 250;

    public FadeInNetworkImageView(Context context) {
        super(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        super.setImageUrl(url, imageLoader != null ? imageLoader : AlJazeeraApplication.getInstance().getImageLoader());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap is set without a fade.
        if (bm != null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(FADE_IN_TIME_MS);
            startAnimation(fadeIn);
        }
    }
}
