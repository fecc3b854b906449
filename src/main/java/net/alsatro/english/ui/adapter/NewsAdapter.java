/*
 * Builds the home news feed as a RecyclerView with a synthetic header row at position 0, followed
 * by one row per Block. Each block's id is resolved to layout rules through
 * AlJazeeraApplication.getPhoneRulesForBlock. The rule's blockDesignTemplate picks a view type in
 * getItemViewType. That type then picks a layout and view holder in onCreateViewHolder, and
 * onBindViewHolder fills the holder with the rules and the block. On tablets, setData pulls every
 * "defaultTopic" block out of the list and replaces them with one placeholder block. That
 * placeholder is rendered as a single tabbed regional collection. Call setNewsFragment before rows
 * are created so that QID holders receive the fragment.
 */
package net.alsatro.english.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.interfaces.FillableView;
import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.Block;
import net.alsatro.english.model.settings.Grid;
import net.alsatro.english.model.settings.TabBlockLayout;
import net.alsatro.english.ui.fragment.navigator.NewsFragment;
import net.alsatro.english.ui.viewholder.home.AdHomeScreenViewHolder;
import net.alsatro.english.ui.viewholder.home.CollectionHomeScreenFlexViewHolder;
import net.alsatro.english.ui.viewholder.home.DefaultHomeScreenFlexViewHolder;
import net.alsatro.english.ui.viewholder.home.FeaturedTopicHomeScreenFlexViewHolder;
import net.alsatro.english.ui.viewholder.home.HeaderViewHolder;
import net.alsatro.english.ui.viewholder.home.HomeViewHolderWrapper;
import net.alsatro.english.ui.viewholder.home.QIDHomeScreenFlexViewHolder;
import net.alsatro.english.ui.viewholder.home.RegionalHomeScreenFlexViewHolder;
import net.alsatro.english.ui.viewholder.home.TabCollectionHomeScreenFlexViewHolder;
import net.alsatro.english.ui.viewholder.home.TrendingStoriesHomeScreenFlexViewHolder;
import net.alsatro.english.ui.viewholder.home.TrendingTopicsHomeScreenFlexViewHolder;

import timber.log.Timber;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = NewsAdapter.class.getSimpleName();




    /**
     * Template names that are public are matched against Grid.Blocks.blockDesignTemplate in both
     * switches below, just like the private ones.
     */
    public static final String EDITORS_PICKS_STRING = "editorsPicks";
    public static final String QID_STRING = "default-qid";



    /**
     * Most of these are matched against blockDesignTemplate. CUSTOM_AD_BLOCK is instead compared
     * with a block's id, and DUMMY_REPLACEMENT_DEFAULT_TOPIC_STRING with a block's type.
     * COLLECTION_STRING is compared with a rule's navigationView.
     */
    private static final String DEFAULT_STRING = "default";
    private static final String DEFAULT_TOPIC_STRING = "defaultTopic";
    private static final String COLLECTION_STRING = "collection";
    private static final String FEATURED_TOPIC_STRING = "featuredTopic";
    private static final String TRENDING_TOPICS_STRING = "trendingTopics";
    private static final String TRENDING_STORIES_STRING = "trendingStories";
    private static final String AD_STRING = "default-ad";
    private static final String CUSTOM_AD_BLOCK = "blk-ad";
    private static final String DUMMY_REPLACEMENT_DEFAULT_TOPIC_STRING = "replacementDefaultTopic";
    private static final String LARGE_DEFAULT_TOPIC_STRING="largeDefaultTopic";

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     * ITEM_TYPE_NULL covers unknown templates and failed lookups, and it yields an empty view.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_DEFAULT_FLEXI_HOLDER = 1;
    private static final int ITEM_TYPE_COLLECTION_FLEXI_HOLDER = 2;
    private static final int ITEM_TYPE_FEATURED_TOPIC_FLEXI_HOLDER = 3;
    private static final int ITEM_TYPE_TRENDING_TOPICS_FLEXI_HOLDER = 4;
    private static final int ITEM_TYPE_TRENDING_STORIES_FLEXI_HOLDER = 5;
    private static final int ITEM_TYPE_REGION_COLLECTION_TAB = 6;
    private static final int ITEM_TYPE_AD = 7;
    private static final int ITEM_TYPE_EDITORS_PICKS = 8;
    private static final int ITEM_TYPE_REGIONAL_FLEXI_HOLDER = 9;
    private static final int ITEM_TYPE_QID_CARD = 10;
    private static final int ITEM_TYPE_NULL = -1;


    private Context mContext;
    /**
     * Holds blocks only, without the header. Adapter position p maps to index p - 1 in this list.
     */
    private List<Block> mItems = new ArrayList<>();
    private OnUIThreadViewFunctions mOnUIThreadViewFunctions;
    /**
     * Only set on tablets, by setData. These are the defaultTopic blocks removed from mItems, and
     * the placeholder row shows them together.
     */
    private List<Block> listOfDefaultTopicsForTablets;
    private NewsFragment mNewsFragment;

    /**
     * Read once here and used to test whether a block id belongs to the region collection when a
     * view type is chosen.
     */
    private TabBlockLayout mTabBlockLayout;

    public NewsAdapter(Context context, OnUIThreadViewFunctions iOnUIThreadViewFunctions) {
        mContext = context;
        mOnUIThreadViewFunctions = iOnUIThreadViewFunctions;
        mTabBlockLayout = TabBlockLayout.readTabBlockLayout(mContext);
    }

    /**
     * The fragment is handed only to QID holders, and only when they are created. A holder created
     * before this call keeps a null fragment.
     */
    public void setNewsFragment(NewsFragment newsFragment) {
        mNewsFragment = newsFragment;
    }


    /**
     * Keeps the caller's list itself. On tablets the tablet pass below removes blocks from it and
     * inserts a placeholder into it, so the caller's list changes too.
     */
    public void setData(List<Block> items) {
        mItems = items;
        if (ScreenController.isTablet()) {
            listOfDefaultTopicsForTablets = getListOfDefaultTopicsForTablets();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A bare View wrapper, used for the header, for ITEM_TYPE_NULL and for any type that no
        // case below returns a holder for.
        HomeViewHolderWrapper emptyView = new HomeViewHolderWrapper(new View(mContext));
        boolean isTablet = ScreenController.isTablet();
        View view = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                return emptyView;

            case ITEM_TYPE_DEFAULT_FLEXI_HOLDER:
                view = inflate(isTablet ? R.layout.fragment_top_story_empty_grid_tab :
                        R.layout.fragment_top_story_empty_recycler, parent);
                return new DefaultHomeScreenFlexViewHolder(view, mContext, mOnUIThreadViewFunctions);

            case ITEM_TYPE_REGIONAL_FLEXI_HOLDER:
                view = inflate(isTablet ? R.layout.fragment_regional_story_empty_grid_tab :
                        R.layout.fragment_top_story_empty_recycler, parent);
                return new RegionalHomeScreenFlexViewHolder(view, mContext, mOnUIThreadViewFunctions);

            // Collection rows get a holder only on phones. On tablets the break leads to the empty
            // view at the end.
            case ITEM_TYPE_COLLECTION_FLEXI_HOLDER:
                if (!isTablet) {
                    view = inflate(R.layout.fragment_top_story_default_collection_container, parent);
                    return new CollectionHomeScreenFlexViewHolder(view, mContext, mOnUIThreadViewFunctions);
                }
                break;

            case ITEM_TYPE_FEATURED_TOPIC_FLEXI_HOLDER:
                view = inflate(R.layout.fragment_top_story_featured_topic_large, parent);
                return new FeaturedTopicHomeScreenFlexViewHolder(view, mContext, mOnUIThreadViewFunctions);
            case ITEM_TYPE_TRENDING_TOPICS_FLEXI_HOLDER:
                view = inflate(isTablet ? R.layout.fragment_top_story_trending_topics_large_tab :
                        R.layout.fragment_top_story_trending_topics_large, parent);
                return new TrendingTopicsHomeScreenFlexViewHolder(view, mContext, mOnUIThreadViewFunctions);
            case ITEM_TYPE_TRENDING_STORIES_FLEXI_HOLDER:
                view = inflate(R.layout.fragment_top_story_trending_stories_large, parent);
                return new TrendingStoriesHomeScreenFlexViewHolder(view, mContext, mOnUIThreadViewFunctions);
            case ITEM_TYPE_REGION_COLLECTION_TAB:
                view = inflate(R.layout.fragment_top_story_empty_linear_layout_gray_tab, parent);
                return new TabCollectionHomeScreenFlexViewHolder(view, mContext, mOnUIThreadViewFunctions);
            case ITEM_TYPE_NULL:
                return emptyView;

            case ITEM_TYPE_AD:
                view = inflate(R.layout.adapter_ad, parent);
                return new AdHomeScreenViewHolder(view,"TopStories");
            // Tablets get a dedicated QID grid holder. Phones reuse the default holder. Both
            // receive the NewsFragment set earlier.
            case ITEM_TYPE_QID_CARD:
                if (isTablet) {
                    view = inflate(R.layout.fragment_qid_grid_tab, parent);
                    QIDHomeScreenFlexViewHolder viewHolder = new QIDHomeScreenFlexViewHolder(view, mContext, mOnUIThreadViewFunctions);
                    viewHolder.setNewsFragment(mNewsFragment);
                    return viewHolder;
                } else {
                    view = inflate(R.layout.fragment_top_story_empty_recycler, parent);
                    DefaultHomeScreenFlexViewHolder viewHolder = new DefaultHomeScreenFlexViewHolder(view, mContext, mOnUIThreadViewFunctions);
                    viewHolder.setNewsFragment(mNewsFragment);
                    return viewHolder;
                }
            case ITEM_TYPE_EDITORS_PICKS:
                view = inflate(R.layout.fragment_top_story_empty_recycler, parent);
                return new DefaultHomeScreenFlexViewHolder(view, mContext, mOnUIThreadViewFunctions);

        }

        // Reached for unknown view types and for collection rows on tablets.
        return emptyView;
    }

    private View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Labels rows "card_N" with N = position + 1. The header is "card_1", and the first block
        // is "card_2".
        holder.itemView.setContentDescription("card_"+ (position + 1));
        // Position 0 is the header, which has nothing to bind
        if (position > 0) {
            // Shifts by one for the header, so position 1 binds mItems[0].
            Block block = mItems.get(position - 1);

            if (!DUMMY_REPLACEMENT_DEFAULT_TOPIC_STRING.equals(block.getBlockType())) {
                String blockId = block.getBlockId();
                // Custom ad blocks are recognised by id alone and filled without any rules,
                // matching the ITEM_TYPE_AD choice in getItemViewType.
                if (CUSTOM_AD_BLOCK.equals(blockId)) {
                    ((AdHomeScreenViewHolder) holder).fillView(null, block);
                } else {
                    Grid.Blocks blocks = AlJazeeraApplication.getInstance().getPhoneRulesForBlock(blockId);
                    // Without rules for this id the row stays unbound. getItemViewType will
                    // already have sent such a block to the empty view.
                    if (blocks == null) return;

                    boolean isTablet = ScreenController.isTablet();

                    // Additional rules
                    if (!isTablet && holder instanceof FillableView) {
                        String navType = blocks.navigationView;
                        if (COLLECTION_STRING.equals(navType)) {
                            ((FillableView) holder).fillView(blocks, block);
                        }
                    }

                    String blockDesignTemplate = blocks.blockDesignTemplate;
                    switch (blockDesignTemplate) {
                        case EDITORS_PICKS_STRING:
                        case QID_STRING:
                        case AD_STRING:
                        case FEATURED_TOPIC_STRING:
                        case LARGE_DEFAULT_TOPIC_STRING:
                        case TRENDING_TOPICS_STRING:
                        case TRENDING_STORIES_STRING:
                        case DEFAULT_TOPIC_STRING:
                        case DEFAULT_STRING:
                            // Known templates fill any holder that implements FillableView. The
                            // empty header and null-type holders are skipped by the instanceof
                            // check.
                            if (holder instanceof FillableView)
                                ((FillableView) holder).fillView(blocks, block);
                            break;
                        default:
                            // Unknown templates are filled only when the holder is a
                            // DefaultHomeScreenFlexViewHolder.
                            if (holder instanceof DefaultHomeScreenFlexViewHolder)
                                ((FillableView) holder).fillView(blocks, block);
                            break;
                    }
                }
            } else {
                // Only the tablet placeholder block reaches this branch. It is drawn as one tabbed
                // regional collection from the removed defaultTopic blocks and the region tab
                // rules.
                TabBlockLayout.LayoutRules listOfTabs =
                        TabBlockLayout.readTabBlockLayout(mContext)
                                .collections
                                .regions;
                ((TabCollectionHomeScreenFlexViewHolder) holder)
                        .fillView(listOfDefaultTopicsForTablets, listOfTabs);
            }
        }
    }

    /**
     * Collects every block whose template is "defaultTopic", removes them from mItems and inserts
     * one placeholder at the index of the first match. For example, [A default, B defaultTopic, C
     * trendingTopics, D defaultTopic] gives positionToAdd 1 and returns [B, D]. mItems becomes [A,
     * C] and then [A, placeholder, C]. If nothing matches, mItems is unchanged and an empty list
     * is returned.
     */
    private List<Block> getListOfDefaultTopicsForTablets() {
        List<Block> defaultTopics = new ArrayList<>();
        int positionToAdd = -1;
        int position = 0;
        for (Block block : mItems) {
            String blockId = block.getBlockId();
            Grid.Blocks blocks = AlJazeeraApplication.getInstance().getPhoneRulesForBlock(blockId);
            if (blocks != null && blocks.blockDesignTemplate.equals(DEFAULT_TOPIC_STRING)) {
                if (positionToAdd == -1)
                    positionToAdd = position;
                defaultTopics.add(block);
            }
            ++position;
        }

        // Only blocks at or after positionToAdd are removed, so that index is still the correct
        // insertion point after removal.
        mItems.removeAll(defaultTopics);
        if (positionToAdd > -1) {
            Block block1 = new Block();
            block1.setBlockType(DUMMY_REPLACEMENT_DEFAULT_TOPIC_STRING);
            mItems.add(positionToAdd, block1);
        }

        return defaultTopics;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header row.
        if (position == 0) {

            return ITEM_TYPE_HEADER;
        } else {
            try {
                Block block = mItems.get(position - 1);

                if (!DUMMY_REPLACEMENT_DEFAULT_TOPIC_STRING.equals(block.getBlockType())) {

                    String blockId = block.getBlockId();
                    // Custom ad blocks are detected by id before any rules lookup.
                    if (CUSTOM_AD_BLOCK.equals(blockId)) return ITEM_TYPE_AD;

                    // If no rules exist for the id, or the template is null, the next steps throw.
                    // The catch below then logs the error and the row becomes ITEM_TYPE_NULL.
                    Grid.Blocks blocks = AlJazeeraApplication.getInstance().getPhoneRulesForBlock(blockId);
                    String blockDesignTemplate = blocks.blockDesignTemplate;

                    switch (blockDesignTemplate) {
                        case AD_STRING:
                            return ITEM_TYPE_AD;
                        case QID_STRING:
                            return ITEM_TYPE_QID_CARD;
                        case EDITORS_PICKS_STRING:
                            return ITEM_TYPE_EDITORS_PICKS;
                        case DEFAULT_STRING:
                        case DEFAULT_TOPIC_STRING:
                            // A default block listed among the region collection blocks and having
                            // a navigation view is shown as a collection. Any other default block
                            // uses the default holder.
                            if (blocks.navigationView != null
                                    && mTabBlockLayout.collections.regions.blocks.contains(blocks.blockId)) {
                                return ITEM_TYPE_COLLECTION_FLEXI_HOLDER;
                            }
                            return ITEM_TYPE_DEFAULT_FLEXI_HOLDER;
                        case FEATURED_TOPIC_STRING:
                            return ITEM_TYPE_FEATURED_TOPIC_FLEXI_HOLDER;
                        case LARGE_DEFAULT_TOPIC_STRING:
                            // Large default blocks in the region collection become a regional grid
                            // on tablets and a collection on phones.
                            if (blocks.navigationView != null
                                    && mTabBlockLayout.collections.regions.blocks.contains(blocks.blockId)) {
                                if (ScreenController.isTablet()) {
                                    return ITEM_TYPE_REGIONAL_FLEXI_HOLDER;
                                }
                                return ITEM_TYPE_COLLECTION_FLEXI_HOLDER;
                            }
                            return ITEM_TYPE_DEFAULT_FLEXI_HOLDER;
                        case TRENDING_TOPICS_STRING:
                            return ITEM_TYPE_TRENDING_TOPICS_FLEXI_HOLDER;
                        case TRENDING_STORIES_STRING:
                            return ITEM_TYPE_TRENDING_STORIES_FLEXI_HOLDER;
                        default:
                            return ITEM_TYPE_NULL;
                    }

                } else {
                    return ITEM_TYPE_REGION_COLLECTION_TAB;
                }
            } catch (Exception e) {
                Timber.tag(TAG).e(e);
            }
        }

        return ITEM_TYPE_NULL;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty mItems still shows one row.
        return mItems.size() + 1;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Ad holders are told when they become visible and hidden, so they can react to each
        // change.
        if(holder instanceof AdHomeScreenViewHolder) {
            ((AdHomeScreenViewHolder) holder).onViewAttachedToWindow();
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if(holder instanceof AdHomeScreenViewHolder) {
            ((AdHomeScreenViewHolder) holder).onViewDetachedFromWindow();
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).onViewDetachedFromWindow();
        }
        super.onViewDetachedFromWindow(holder);
    }
}
