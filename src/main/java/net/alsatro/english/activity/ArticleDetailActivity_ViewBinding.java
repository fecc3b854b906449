/*
 * Binds the pager view of the article detail screen to its field and releases it again. The
 * one-argument constructor searches the window's decor view. unbind nulls the field and drops the
 * target, so a second unbind call throws.
 */
package net.alsatro.english.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.alsatro.english.R;
import net.alsatro.english.ui.widget.AdvancedViewPager;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
    private ArticleDetailActivity target;

    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", AdvancedViewPager.class);
    }

    @Override
    public void unbind() {
        ArticleDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
    }
}
