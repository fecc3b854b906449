/*
 * Lays out one article on a tablet in two columns. It turns the article JSON into an ordered array
 * of content blocks, then places the blocks one at a time: untagged blocks go into the center
 * column, and tagged blocks go into the left column behind spacer views sized from the current
 * column heights. initArticleView fills the shared News record and calls createElements, which
 * builds the array and starts addBody at index 0. addBody then re-enters itself from posted
 * callbacks, one index per step, and tells the fragment when it is done. setNewsContainers must
 * run first, and isFirstTopic and isAuthorsViewAdded carry state between steps.
 */
package net.alsatro.english.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import net.alsatro.english.R;
import net.alsatro.english.controller.ImageUrlController;
import net.alsatro.english.model.News;
import net.alsatro.english.ui.fragment.ArticleDetailFragment;
import net.alsatro.english.ui.viewholder.articledetail.ViewHolderParent;
import net.alsatro.english.util.ArticleNewsUtil;
import net.alsatro.english.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Class to display the article detail in a tablet view.
 */

public class ArticleDetailTabletAdapter extends ArticleDetailAdapter {
    private static final String TAG = "ArticleDetailTabletAdapter";
    /**
     * Supplies the context and is told through viewsPopulatedForTablet once the placement chain
     * has finished.
     */
    private ArticleDetailFragment mArticleDetailFragment;
    /**
     * Set only by setNewsContainers. mContainer is the inflation parent for view holders and
     * spacers, while mLeftNews and mCenterNews receive the views.
     */
    private ViewGroup mContainer;
    /**
     * Running sum of the heights of blocks placed in the left column, added to after each one is
     * laid out.
     */
    private int mRightContainerDy = 0;
    /**
     * The "article" object taken from the categories JSON, kept so createElements can read it
     * after initArticleView.
     */
    private JSONObject jsonArticle;
    private LinearLayout mLeftNews;
    private LinearLayout mCenterNews;
    /**
     * Set once the tag-3 block has been placed; from then on a tag-2 block no longer gets the
     * large first-topic gap.
     */
    private boolean isAuthorsViewAdded = false;
    private Context mContext;
    /**
     * Break margin in pixels, read at the start of createElements; every spacer height is derived
     * from it.
     */
    private int mBreakSize = 0;
    /**
     * Becomes true after the first tag-2 block takes the large gap, so at most one block gets it.
     */
    private boolean isFirstTopic = false;

    public ArticleDetailTabletAdapter(ArticleDetailFragment articleDetailFragment) {
        super(articleDetailFragment);
        mArticleDetailFragment = articleDetailFragment;
        mContext = mArticleDetailFragment.getContext();
    }

    /**
     * Must be called before initArticleView, because every placement step inflates into and adds
     * views to these containers.
     */
    public void setNewsContainers(ViewGroup container, LinearLayout leftNews, LinearLayout centerNews) {
        mLeftNews = leftNews;
        mCenterNews = centerNews;
        mContainer = container;
    }

    @Override
    public News initArticleView(Bundle intentBundle, String article, String imageUrl, JSONObject articleCategories) {
        // Any failure is logged and the record built so far is still returned, so the caller gets
        // a News object even when the JSON lacks an "article" entry.
        try {
            personalArticle = new News();
            if (intentBundle.containsKey("TOPIC_TITLE"))
                personalArticle.setTopicTitle(intentBundle.getString("TOPIC_TITLE"));
            personalArticle.setDatasource(intentBundle.getString("datasource"));
            personalArticle.setImageUrl(imageUrl);
            jsonArticle = articleCategories.getJSONObject("article");
            if (jsonArticle.has("guid"))
                personalArticle.setGuid(jsonArticle.getString("guid"));
            // The date has its own try, so a non-numeric pubDate only leaves the date unset and
            // the views are still built.
            try {
                if (jsonArticle.has("pubDate")) {
                    personalArticle.setPubDate(Long.parseLong(jsonArticle.getString("pubDate")));
                }
            } catch (Exception e) {
                Timber.tag(TAG).e(e);
            }
            createElements(imageUrl, article);
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
        return personalArticle;
    }

    private void createElements(String imageUrl, String article) {
        try {
            mBreakSize = (int) (mContext.getResources().getDimension(R.dimen.article_detail_break_margin));
            JSONArray jsonArray = new JSONArray();
            // Blocks are appended in display order: title and summary, header, body, footer,
            // people, places, topics, suggested. When the device is online, the array then goes
            // through ArticleNewsUtil.addAdvertisement.
            jsonArray = addTitleAndSummary(jsonArticle, jsonArray);
            JSONObject header = addHeader(imageUrl, jsonArticle);
            if (header != null) {
                jsonArray.put(header);
                // The header's picture replaces the passed URL in this order: thumbnail, url, then
                // the first entry of images rescaled to 640 by 360. An empty images array leaves
                // the URL set in initArticleView, and any read error falls back to imageUrl.
                try {
                    if (header.has("thumbnail")) {
                        String thumbnail = header.getString("thumbnail");
                        personalArticle.setImageUrl(thumbnail);
                    } else if (header.has("url")) {
                        String thumbnail = header.getString("url");
                        personalArticle.setImageUrl(thumbnail);
                    } else if (header.has("images")) {
                        JSONArray images = header.getJSONArray("images");
                        if (images != null && images.length() > 0) {
                            JSONObject image = images.getJSONObject(0);
                            String url = image.getString("url");
                            String resizedUrl = ImageUrlController.replaceUrlDimensions(url, 640, 360);
                            personalArticle.setImageUrl(resizedUrl);
                        }
                    } else {
                        personalArticle.setImageUrl(imageUrl);
                    }
                } catch (Exception e) {
                    Timber.tag(TAG).e(e);
                    personalArticle.setImageUrl(imageUrl);
                }
            }
            jsonArray = addBody(jsonArticle, jsonArray);
            JSONObject footer = addFooter(jsonArticle);
            if (footer != null) {
                jsonArray.put(footer);
            }
            // One keywords object feeds both the people block and the places block.
            JSONObject array = setKeywords(jsonArticle);
            JSONObject posts = addPeople(array);
            if (posts != null) {
                jsonArray.put(posts);
            }
            JSONObject places = addPlaces(array);
            if (places != null) {
                jsonArray.put(places);
            }
            JSONObject topicst = addTopics(jsonArticle);
            if (topicst != null) {
                jsonArray.put(topicst);
            }
            JSONObject suggested = addSuggested(jsonArticle);
            if (suggested != null) {
                jsonArray.put(suggested);
            }
            jsonArray =
                    (Utils.isNetworkConnected(mContext)) ?
                            ArticleNewsUtil.addAdvertisement(jsonArray, article) : jsonArray;
            // Starts the placement chain at index 0. The rest runs from posted callbacks, so this
            // returns before the columns are filled.
            addBody(jsonArray, 0);
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
    }

    /**
     * Places block i and posts the step for i+1, so each height comparison sees the columns with
     * the earlier blocks already laid out. A null view skips straight to the next index without
     * waiting. The step whose index is no longer below the array length notifies the fragment
     * instead of continuing.
     */
    private void addBody(JSONArray postArray, int i) {
        try {
            ViewHolderParent viewHolderParent = mViewHolderManager.getViewHolder(postArray, mContainer, i);
            mViewHolderManager.setNews(personalArticle);
            View holderParentView = mViewHolderManager.setViewHolderInformation(postArray, viewHolderParent, i);
            if (holderParentView != null) {
                // Untagged blocks always go to the center column under a standard spacer; the
                // final step in this branch also adds a double spacer at the bottom.
                if (holderParentView.getTag() == null) {
                    addBreakItem(Utils.pxToDp(mBreakSize, mContext), mCenterNews);
                    mCenterNews.addView(holderParentView);
                    holderParentView.post(() -> {
                        if (i < postArray.length())
                            addBody(postArray, i + 1);
                        else {
                            addBreakItem(Utils.pxToDp(2 * mBreakSize, mContext), mCenterNews);
                            mArticleDetailFragment.viewsPopulatedForTablet();
                        }
                    });
                } else {
                    // Tagged blocks go to the left column. While the center column is no taller
                    // than the left one, a standard spacer is used; otherwise the spacer is sized
                    // from the difference between the columns.
                    if (mCenterNews.getHeight() <= mLeftNews.getHeight()) {
                        addBreakItem(Utils.pxToDp(mBreakSize, mContext), mLeftNews);
                        mLeftNews.addView(holderParentView);
                        mLeftNews.post(() -> {
                            mRightContainerDy += holderParentView.getHeight();
                            if (i < postArray.length())
                                addBody(postArray, i + 1);
                            else {
                                mArticleDetailFragment.viewsPopulatedForTablet();
                            }
                        });

                    } else if (Integer.parseInt(holderParentView.getTag().toString()) == 3) {
                        // The tag-3 block must be measured before its spacer can be sized. It is
                        // added first; once it is laid out, it is removed, a spacer is inserted,
                        // and it is re-added below it. The listener removes itself so this happens
                        // only once.
                        holderParentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                holderParentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                int authorsViewHeight = holderParentView.getHeight();
                                // Example: if pxToDp(45) gives 30, mBreakSize is 16 and totalTopic
                                // is 3, topicsHeight is 90 + 32 = 122. With a center container
                                // height of 900 and a block height of 300, the spacer is 478.
                                int topicsHeight = ((Utils.pxToDp(45, mContext) * totalTopic) + ((totalTopic - 1) * mBreakSize));
                                int breakSpaceSize = getCenterContainerHeight() - authorsViewHeight - topicsHeight;
                                mLeftNews.removeView(holderParentView);
                                addBreakItem(breakSpaceSize, mLeftNews);
                                mLeftNews.addView(holderParentView);
                                isAuthorsViewAdded = true;
                                mLeftNews.post(() -> {
                                    mRightContainerDy += holderParentView.getHeight();
                                    if (i < postArray.length())
                                        addBody(postArray, i + 1);
                                    else {
                                        mArticleDetailFragment.viewsPopulatedForTablet();
                                    }
                                });
                            }
                        });
                        mLeftNews.addView(holderParentView);
                    } else if (Integer.parseInt(holderParentView.getTag().toString()) == 2) {
                        int height;
                        // Example for the large gap: with a center container height of 1000,
                        // pxToDp(80) of 53, mBreakSize 16 and totalTopic 2, the spacer is 1000 -
                        // (106 + 32) = 862.
                        boolean twinColumnBreakValue = (!isFirstTopic) && (!isAuthorsViewAdded);
                        if (twinColumnBreakValue) {
                            isFirstTopic = true;
                            int tempHeight = getCenterContainerHeight();
                            height = tempHeight - (((Utils.pxToDp(80, mContext) * totalTopic) + (mBreakSize * totalTopic)));
                        } else {
                            height = Utils.pxToDp(mBreakSize, mContext);
                        }
                        addBreakItem(height, mLeftNews);
                        mLeftNews.addView(holderParentView);
                        mLeftNews.post(() -> {
                            mRightContainerDy += holderParentView.getHeight();
                            if (i < postArray.length())
                                addBody(postArray, i + 1);
                            else {
                                addBreakItem(Utils.pxToDp(2 * mBreakSize, mContext), mCenterNews);
                                mArticleDetailFragment.viewsPopulatedForTablet();
                            }
                        });
                    } else {
                        // Any other tag gets a spacer equal to the column difference from
                        // getCenterContainerHeight, passed through pxToDp.
                        addBreakItem(Utils.pxToDp(getCenterContainerHeight(), mContext), mLeftNews);
                        mLeftNews.addView(holderParentView);
                        mLeftNews.post(() -> {
                            mRightContainerDy += holderParentView.getHeight();
                            if (i < postArray.length())
                                addBody(postArray, i + 1);
                            else {
                                mArticleDetailFragment.viewsPopulatedForTablet();
                            }
                        });
                    }
                }
            } else {
                // No view for this index, so the chain moves on at once without waiting for a
                // layout pass.
                if (i < postArray.length())
                    addBody(postArray, i + 1);
                else
                    mArticleDetailFragment.viewsPopulatedForTablet();
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
    }

    /**
     * Center column height minus left column height, plus the top margin and one break. Example:
     * center 1200, left 400, margin 20, break 16 gives 800 + 36 = 836. With an empty left column
     * it gives 1200 + 16 + 20 = 1236.
     */
    private int getCenterContainerHeight() {
        int margins = (int) mContext.getResources().getDimension(R.dimen.article_detail_news_container_margin_top);
        int breakHeightVar;
        if (mLeftNews.getHeight() > 0) {
            breakHeightVar = mCenterNews.getHeight() - (mLeftNews.getHeight());
            margins += mBreakSize;
        } else {
            breakHeightVar = mCenterNews.getHeight() + mBreakSize;
        }
        return breakHeightVar + margins;
    }

    private void addBreakItem(int height, LinearLayout container) {
        View aBreak = LayoutInflater.from(mContainer.getContext()).inflate(R.layout.article_detail_break_item, mContainer, false);
        ViewGroup.LayoutParams params = aBreak.getLayoutParams();
        // Heights at or below the standard spacer are raised to it, which includes negative
        // results of the subtractions above. With a standard of 8, -40 becomes 8 and 120 stays
        // 120.
        params.height = height <= Utils.pxToDp(mBreakSize, mContext) ? Utils.pxToDp(mBreakSize, mContext) : height;
        aBreak.setLayoutParams(params);
        aBreak.requestLayout();
        container.addView(aBreak);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolderParent holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolderParent holder) {
        super.onViewDetachedFromWindow(holder);
    }
}
