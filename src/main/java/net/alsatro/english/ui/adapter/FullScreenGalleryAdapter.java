/*
 * ViewPager adapter for a list of image URLs. Each page is inflated, gets its picture through
 * Picasso when the URL is non-empty, and is added to and removed from the container by this
 * adapter. One visibility flag is shared by every page, so a tap on any picture flips the same
 * state and calls visible() or gone() on the listener.
 */
package net.alsatro.english.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.interfaces.OnClickFullScreen;

/**
 * The full-screen gallery: one picture per page. A tap on a picture shows or hides the close button.
 */
public class FullScreenGalleryAdapter extends PagerAdapter {

    private final List<String> urls;
    private final OnClickFullScreen onClickFullScreen;
    /**
     * Starts true, so the first tap on any page calls gone(). Example: a tap on page 1 followed by
     * a tap on page 3 calls gone() and then visible().
     */
    private boolean mControlsVisible = true;

    public FullScreenGalleryAdapter(List<String> urls, OnClickFullScreen onClickFullScreen) {
        this.urls = urls;
        this.onClickFullScreen = onClickFullScreen;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_full_screen_gallery, container, false);
        ImageView imageView = page.findViewById(R.id.full_screen_image);
        String url = urls.get(position);
        if (url != null && !url.isEmpty()) {
            // No fit() or resize is requested, so Picasso loads the picture at its own size.
            Picasso.get().load(url).into(imageView);
        }
        page.setOnClickListener(v -> {
            mControlsVisible = !mControlsVisible;
            if (mControlsVisible) {
                onClickFullScreen.visible();
            } else {
                onClickFullScreen.gone();
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return urls.size();
    }
}
