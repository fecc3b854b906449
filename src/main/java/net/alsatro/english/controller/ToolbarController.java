package net.alsatro.english.controller;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import net.alsatro.english.R;
import net.alsatro.english.model.News;

import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

/**
 * The toolbar shared by the screens, placed in their layouts as the fragment R.id.article_toolbar.
 * It has a left (back) button, a title and a right button; its background and title fade in as
 * the content scrolls. Beside the right button, a signed-in user's My Feed button saves the item shown.
 */
public class ToolbarController extends Fragment {

    public static final int MIN_ALPHA = 0;
    public static final int MAX_ALPHA = 255;
    /**
     * The right button's search icon (setIconRight).
     */
    public static final int ICON_SEARCH = 1;
    /**
     * The right button's share icon (setIconRight).
     */
    public static final int ICON_SHARE = 2;

    private Toolbar mToolbar;
    private TextView mTitleTextView;
    private ImageButton mLeftButton;
    private ImageButton mRightButton;
    private ImageButton mFavoriteButton;
    /** The item the My Feed button stands for; answers about an earlier one are dropped. */
    private News mFavoriteNews;
    private ColorDrawable mBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_toolbar, container, false);
        mToolbar = view.findViewById(R.id.toolbar);
        mTitleTextView = view.findViewById(R.id.toolbar_title);
        mLeftButton = view.findViewById(R.id.toolbar_left_button);
        mRightButton = view.findViewById(R.id.toolbar_right_button);
        mFavoriteButton = view.findViewById(R.id.toolbar_favorite_button);
        mBackground = new ColorDrawable(getResources().getColor(R.color.navigation_bar_color));
        mToolbar.setBackground(mBackground);
        mLeftButton.setOnClickListener(v -> getActivity().onBackPressed());
        mRightButton.setVisibility(View.GONE);
        return view;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setTitleListener(String title) {
        mTitleTextView.setText(title);
    }

    public void setTitleTextColor(int color) {
        mTitleTextView.setTextColor(color);
    }

    /**
     * Sets the background colour and keeps the current background alpha.
     */
    public void setBackgroundToolbar(int color) {
        int alpha = mBackground.getAlpha();
        mBackground.setColor(color);
        mBackground.setAlpha(alpha);
    }

    /**
     * Fixes the background alpha (0 to 255) whatever the scroll position.
     */
    public void setAlphaWithoutScroll(int alpha) {
        mBackground.setAlpha(toAlpha(alpha));
    }

    /**
     * The background becomes opaque as the content scrolls down to scrollY = MAX_ALPHA pixels.
     */
    public void setBackgroundNavigationAlphaListener(int scrollY) {
        mBackground.setAlpha(toAlpha(scrollY));
    }

    /**
     * The title fades in as the content scrolls, like the background.
     */
    public void setAlphaListener(int scrollY) {
        mTitleTextView.setAlpha(toAlpha(scrollY) / (float) MAX_ALPHA);
    }

    public void setAlphaLeftButton(int alpha) {
        mLeftButton.setImageAlpha(toAlpha(alpha));
    }

    public void setAlphaRightButton(int alpha) {
        mRightButton.setImageAlpha(toAlpha(alpha));
    }

    public void setLeftButtonEnable(boolean enable) {
        mLeftButton.setEnabled(enable);
    }

    public void setRightButtonEnable(boolean enable) {
        mRightButton.setEnabled(enable);
    }

    public void setLeftButtonVisibility(int visibility) {
        mLeftButton.setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        mRightButton.setVisibility(visibility);
    }

    public void setNavigationIcon(int iconRes) {
        mLeftButton.setImageResource(iconRes);
    }

    /**
     * Shows the right button with the given icon. Without a listener, the search icon opens the
     * search screen.
     */
    public void setIconRight(int icon, View.OnClickListener listener) {
        if (icon == ICON_SEARCH) {
            mRightButton.setImageResource(R.drawable.ic_search);
        } else if (icon == ICON_SHARE) {
            mRightButton.setImageResource(R.drawable.ic_share);
        }
        mRightButton.setImageAlpha(MAX_ALPHA);
        mRightButton.setEnabled(true);
        mRightButton.setVisibility(View.VISIBLE);
        if (listener == null && icon == ICON_SEARCH) {
            listener = v -> SearchController.sendToSearch("");
        }
        mRightButton.setOnClickListener(listener);
    }

    /**
     * Shows, for a signed-in user, the button that saves the item to My Feed (a story, or a
     * collection: following its topic) and removes it again; its icon tells which. Hidden for a
     * null item.
     */
    public void setFavoriteButton(News news, boolean isCollection) {
        mFavoriteNews = news;
        mFavoriteButton.setVisibility(View.GONE);
        if (news == null || news.getGuid() == null || !UserController.isUserSignedIn()) {
            return;
        }
        ArticleController.isFavorite(getContext(), news.getGuid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> showFavorite(news, isCollection, saved),
                        error -> Timber.tag(ToolbarController.class.getSimpleName()).e(error, "setFavoriteButton"));
    }

    private void showFavorite(News news, boolean isCollection, boolean saved) {
        if (news != mFavoriteNews) {
            return;
        }
        mFavoriteButton.setImageResource(saved ? R.drawable.ic_favorite_selected : R.drawable.ic_favorite);
        mFavoriteButton.setEnabled(true);
        mFavoriteButton.setVisibility(View.VISIBLE);
        mFavoriteButton.setOnClickListener(v -> {
            mFavoriteButton.setEnabled(false);
            ArticleController.setFavorite(getContext(), news, isCollection, !saved)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(items -> showFavorite(news, isCollection, !saved), error -> {
                        Timber.tag(ToolbarController.class.getSimpleName()).e(error, "setFavorite");
                        showFavorite(news, isCollection, saved);
                    });
        });
    }

    private static int toAlpha(int value) {
        return Math.max(MIN_ALPHA, Math.min(MAX_ALPHA, value));
    }
}
