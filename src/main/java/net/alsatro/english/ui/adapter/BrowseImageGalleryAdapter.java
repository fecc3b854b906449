/*
 * Pages the given stories through a ViewPager. instantiateItem inflates a page, fills in its title
 * and image and adds it to the container; destroyItem removes it. isViewFromObject matches on
 * identity because the page view itself serves as the key object. The single category title given
 * to the constructor is passed along with every tap, whichever page was tapped.
 */
package net.alsatro.english.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.model.News;
import net.alsatro.english.model.NewsCover;

/**
 * The Browse screen's top pager: one page per story of the first category, its picture and title.
 * A tap hands the story and the category title to the listener.
 */
public class BrowseImageGalleryAdapter extends PagerAdapter implements IconPagerAdapter {

    public interface OnClickItem {
        void onClick(NewsCover newsCover, String categoryTitle);
    }

    private final List<News> content;
    private final String title;
    private final OnClickItem onClickItem;

    public BrowseImageGalleryAdapter(List<News> content, String title, OnClickItem onClickItem) {
        this.content = content;
        this.title = title;
        this.onClickItem = onClickItem;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_browse_gallery, container, false);
        ImageView imageView = page.findViewById(R.id.browse_gallery_image);
        TextView titleTextView = page.findViewById(R.id.browse_gallery_title);
        // The story is captured as final so that this page's click lambda keeps it, independent of
        // the pages created later.
        final News news = content.get(position);
        titleTextView.setText(news.getTitle());
        AlJazeeraTextViewHelper.applyBoldStyle(titleTextView);
        // A null or empty URL skips Picasso and leaves the image view as inflated.
        if (news.getImageUrl() != null && !news.getImageUrl().isEmpty()) {
            // fit() waits for the view's measured size, and centerCrop fills that size, cutting
            // off the picture's extra edges.
            Picasso.get().load(news.getImageUrl()).fit().centerCrop().into(imageView);
        }
        // Each tap wraps the story in a new NewsCover.
        page.setOnClickListener(v -> onClickItem.onClick(new NewsCover(news), title));
        // The page has to be added here, because the pager only shows views that the adapter
        // itself adds to the container.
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
        return content.size();
    }

    @Override
    public int getIconResId(int index) {
        // Every index gets the same drawable, so all indicator dots use the same image.
        return R.drawable.indicator_circle;
    }
}
