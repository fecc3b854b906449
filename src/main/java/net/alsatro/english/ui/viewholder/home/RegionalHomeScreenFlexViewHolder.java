/*
 * Renders one home-screen block as a section title plus a nested list of story cells, with each
 * cell's layout chosen from a per-device grid rule. fillView stores the block and rule, sets the
 * title, and attaches a fresh inner adapter with a layout manager for phone, tablet editorsPicks
 * or the tablet staggered grid. For each position the inner adapter asks getBlockItemForPosition
 * for the matching rule item, turns its design template into a view type, inflates the matching
 * cell holder and fills it from the block content. On tablets, large cells record their measured
 * height once before drawing, and the cell flagged last starts a pass over the recorded sizes. The
 * adapter reads the outer fields mBlock, mPhoneRule and listOfCellSizes when it is called, so
 * fillView must set them before the list lays out.
 */
package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import net.alsatro.english.AJRecylerviewCellSize;
import net.alsatro.english.R;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.interfaces.FillableView;
import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.Block;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.settings.Grid;
import net.alsatro.english.model.settings.TabBlockLayout;
import net.alsatro.english.ui.decorators.GridLayoutManagerItemDecorator;
import net.alsatro.english.ui.widget.recyclerView.SingleDecorationRecyclerView;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.Utils;

import timber.log.Timber;

/**
 * Implements FillableView, so callers hand it a grid rule and a block through fillView. As a
 * RecyclerView holder it can be bound to one block after another, so each fill overwrites the
 * per-block fields that the inner adapter reads.
 */
public class RegionalHomeScreenFlexViewHolder extends RecyclerView.ViewHolder implements FillableView {

    /**
     * Tag passed to Timber when the pre-draw listener or the size pass logs a caught exception.
     */
    private static final String TAG = RegionalHomeScreenFlexViewHolder.class.getSimpleName();
    /**
     * Cell heights recorded by the pre-draw listeners, each paired with its holder. Only the
     * tablet staggered-grid branch of fillView replaces it with a new empty list; the other paths
     * leave it as it was.
     */
    private List<AJRecylerviewCellSize> listOfCellSizes;
    /**
     * Passed to phone large and small holders through setShowAuthor. It is private and only the
     * constructor assigns it, so it stays true.
     */
    private boolean mShowAuthor;

    /**
     * Section title view. fillView writes the block title both here and into the "more" text view.
     */
    @BindView(R.id.section_name)
    TextView sectionNameView;

    @BindView(R.id.section_more)
    TextView sectionMoreNameView;

    /**
     * The block being shown. The inner adapter reads it on every getItemCount, getItemViewType and
     * bind, so replacing it changes what any attached adapter reports from then on.
     */
    private Block mBlock;

    /**
     * Handed to every cell through setIsCollection, and used on phones to choose the white
     * program-episode layout. Only the constructor assigns it, and it assigns false.
     */
    private boolean mIsCollection;

    /**
     * Nested list for the phone and tablet editorsPicks layouts. The tablet staggered grid uses a
     * separate view and leaves this field unchanged.
     */
    protected SingleDecorationRecyclerView mRecyclerView;

    /**
     * Spacing between grid cells in dp. Utils.dpToPx converts it to pixels before it reaches the
     * decorator.
     */
    private static final int DECORATION_SIZE = 20;

    /**
     * Callbacks shared with the header and cell holders, and used to wire the more container to
     * the block's topic.
     */
    protected OnUIThreadViewFunctions mOnUIThreadViewFunctions;

    /**
     * Used to inflate cells, build layout managers, read integer resources and load the tablet
     * layout rules.
     */
    protected Context mContext;

    // Keeps track of how many view holder items have been inflated
    private int viewHolderPosition = 0;
    /**
     * Tablet layout rules keyed by block id. They are read once in the constructor and consulted
     * for the staggered grid's column count.
     */
    private TabBlockLayout mTabBlockLayout;
    /**
     * Rule for the block being shown. Only the non-empty fillView path sets it, before the adapter
     * is attached, because getBlockItemForPosition reads its items.
     */
    private Grid.Blocks mPhoneRule;


    /**
     * Binds the annotated views first, so the title views are looked up before fillView runs.
     * Loads the tablet block layout rules once per holder rather than once per fill, and sets the
     * fixed collection and author flags.
     */
    public RegionalHomeScreenFlexViewHolder(final View itemView, final Context context, final OnUIThreadViewFunctions onUIThreadViewFunctions) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mContext = context;
        mTabBlockLayout = TabBlockLayout.readTabBlockLayout(mContext);
        mOnUIThreadViewFunctions = onUIThreadViewFunctions;
        mIsCollection = false;
        // These two flags are the only per-holder display options the adapter forwards to cells.
        mShowAuthor = true;

    }

    /**
     * Both paths update mBlock and wire the more container, but only non-empty blocks get a new
     * adapter. Any state added here needs handling on both paths.
     */
    @Override
    public void fillView(Grid.Blocks phoneRule, Block aBlock) {
        // An empty block returns early, after its title is shown and the previous block's nested
        // lists are detached.
        if (aBlock.getContent().isEmpty()) {
            // mBlock is updated even for an empty block, but mPhoneRule keeps the rule from the
            // previous non-empty fill.
            mBlock = aBlock;
            if (sectionNameView != null && sectionMoreNameView != null) {
                sectionNameView.setText(aBlock.getTitle());
                sectionMoreNameView.setText(aBlock.getTitle());
            }
            // Wires the more container to this block's topic, passing two null trailing arguments,
            // the same call the non-empty path makes.
            mOnUIThreadViewFunctions.viewOpenNewsDetail(itemView.findViewById(R.id.more_container), aBlock.getTopicGuid(), phoneRule, null, null);
            // Both nested lists are checked because the phone and editorsPicks layouts use
            // recycler_view and the tablet grid uses recycler_view_tab. findViewById returns null
            // for an id the item view lacks, hence the null check.
            for (int listId : new int[] {R.id.recycler_view, R.id.recycler_view_tab}) {
                RecyclerView list = (RecyclerView) itemView.findViewById(listId);
                if (list != null) {
                    // Clearing the adapter stops the list from showing the cells of the block this
                    // holder displayed before.
                    list.setAdapter(null);
                }
            }
            return;
        }
        // Stored before the adapter is created and attached, because the adapter's lookups read
        // mPhoneRule.
        mPhoneRule = phoneRule;
        // A fresh adapter for each fill. It keeps no data of its own and reads the outer fields
        // when it is called.
        HomeFlexiRecyclerAdapter homeScreenRecyclerAdapter = new HomeFlexiRecyclerAdapter();
        mBlock = aBlock;
        // A null title is allowed here; it just leaves the previous text in the two views.
        String storyBlockTitle = mBlock.getTitle();

        if (storyBlockTitle != null) {
            if (sectionNameView != null && sectionMoreNameView != null) {
                sectionNameView.setText(storyBlockTitle);
                sectionMoreNameView.setText(storyBlockTitle);
            }
        }
        // Same wiring as on the empty path, now with the stored block's topic.
        mOnUIThreadViewFunctions.viewOpenNewsDetail(itemView.findViewById(R.id.more_container), mBlock.getTopicGuid(), phoneRule,null,null);

        // ScreenController.isTablet() picks the layout manager here and is also checked separately
        // by onCreateViewHolder, onBindViewHolder and getItemViewType. All of these calls must
        // agree, or the view types and holders would not match.
        if (ScreenController.isTablet()) {

            // The block design template defines the layout type on tablets:
            // editorsPicks uses a two column grid, anything else the staggered tablet grid.
            if ("editorsPicks".equals(phoneRule.blockDesignTemplate)) {
                // The cast requires recycler_view in this layout to be a
                // SingleDecorationRecyclerView, the type that provides setSoleDecorator.
                mRecyclerView = (SingleDecorationRecyclerView) itemView.findViewById(R.id.recycler_view);

                // The decorator below uses the same count, 2, so spacing is laid out for the
                // columns this manager creates.
                mRecyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
                mRecyclerView.setAdapter(homeScreenRecyclerAdapter);
                // 20 dp of spacing is converted to pixels. The argument list matches the
                // staggered-grid decorator except for the column count and the sixth flag, which
                // is false here and true there.
                GridLayoutManagerItemDecorator decorator = new GridLayoutManagerItemDecorator(2, Utils.dpToPx(DECORATION_SIZE, mContext), true, 0, mContext, false, false);
                mRecyclerView.setSoleDecorator(decorator);

            } else {
                // The tablet grid is a separate view from mRecyclerView, so this branch never
                // touches that field.
                SingleDecorationRecyclerView tabRecyclerView = (SingleDecorationRecyclerView) itemView.findViewById(R.id.recycler_view_tab);
                // The background is set to white on every fill of the tablet grid.
                tabRecyclerView.setBackgroundColor(Color.WHITE);
                tabRecyclerView.setAdapter(null);
                // A new size list for this block, so heights recorded from the previous block's
                // cells are not mixed in.
                listOfCellSizes = new ArrayList<>();

                StaggeredGridLayoutManager gridLayoutManager = null;
                // The previous adapter is detached above, which removes its children, so the
                // tablet grid is set up again for every block with that block's column count.
                if (tabRecyclerView.getChildCount() < 1) {
                    // the column count comes from mTabBlockLayout when it has a rule for this block
                    int columns = mContext.getResources().getInteger(R.integer.tab_default_columns);
                    // Example: with a rule for this block id whose layout has 3 columns, the
                    // layout manager and the decorator both get 3. Without a rule, both get the
                    // tab_default_columns resource value.
                    if (mTabBlockLayout.layoutRules.containsKey(mBlock.getBlockId())) {
                        columns = mTabBlockLayout.layoutRules.get(mBlock.getBlockId()).layout.columns;
                    }
                    // A vertical staggered grid, so cells of different heights stack in each
                    // column independently.
                    gridLayoutManager = new StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
                    GridLayoutManagerItemDecorator decorator = new GridLayoutManagerItemDecorator(columns, Utils.dpToPx(DECORATION_SIZE, mContext), true, 0, mContext, true, false);

                    // The decorator's column count must match the layout manager's, which is why
                    // both take columns.
                    tabRecyclerView.setSoleDecorator(decorator);

                    tabRecyclerView.setLayoutManager(gridLayoutManager);
                    // Attaches this fill's adapter, which reads listOfCellSizes from the line
                    // above through its pre-draw listeners.
                    tabRecyclerView.setAdapter(homeScreenRecyclerAdapter);
                }

            }
        } else {
            // Phones show one vertical, non-reversed column, and no decorator is set on this
            // branch.
            mRecyclerView = (SingleDecorationRecyclerView) itemView.findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            // The adapter is replaced on every phone fill, so cells from the previous block are
            // never reused through the old adapter.
            mRecyclerView.setAdapter(homeScreenRecyclerAdapter);
        }

    }

    /**
     * Returns the first rule item whose inclusive positionStart to positionEnd range holds
     * position and whose storyMode and storyType equal those of the content at that position, or
     * null if none does. Example: with items covering 0..0 and 1..5 with the same mode and type,
     * position 3 skips the first item and returns the second. Every getItemViewType and bind calls
     * it, so the cost grows with the rule's item count.
     */
    protected Grid.Blocks.BlockItems getBlockItemForPosition (int position){
        // position must be a valid index into the block content. The adapter only passes positions
        // below getItemCount.
        final BlockContent content = mBlock.getContent().get(position);
        int match = -1;
        // Items are checked in list order, so when several items match, the earliest one wins.
        for (int i = 0; i < mPhoneRule.items.size(); i++){
            Grid.Blocks.BlockItems item = mPhoneRule.items.get(i);

            // Both bounds are inclusive and are compared as Integer values. Example: start 2 and
            // end 4 cover positions 2, 3 and 4.
            if (Integer.valueOf(item.positionStart) <= position && Integer.valueOf(item.positionEnd) >= position){

                // A matching range is not enough: the content's mode and type must also match, so
                // two rule items can cover the same positions for different kinds of story.
                if (item.storyMode.equals(content.getStoryMode())
                        && item.storyType.equals(content.getStoryType())) {
                    match = i;
                    break;
                }
            }
        }
        if (match > -1) {
            return mPhoneRule.items.get(match);
        }
        // null makes getItemViewType return ITEM_TYPE_NULL and makes onBindViewHolder return
        // without binding.
        return null;
    }
    /**
     * Inner adapter over the current block's content. It is non-static and reads the holder's
     * fields, so it follows whatever fillView stored last.
     */
    private class HomeFlexiRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Counts holders created through this outer holder. The counter is an outer field, so
            // a new adapter continues from the previous count.
            viewHolderPosition++;

            // Placeholder holder wrapping an empty View. It is returned for ITEM_TYPE_NULL and for
            // any view type without a case below.
            View v = new View(mContext);
            HomeViewHolderWrapper viewHolder = new HomeViewHolderWrapper(v);
            // We need to know when the last item is inflated
            boolean isLastItem = viewHolderPosition == getItemCount();

            // ITEM_TYPE_NULL comes from getItemViewType when no rule item matches the position or
            // the template is not listed. Such positions keep the empty placeholder.
            if (viewType != Constants.ITEM_TYPE_NULL) {
                View view;
                // Each tablet case must create the holder class that onBindViewHolder casts to for
                // the same view type, otherwise binding throws ClassCastException.
                if (ScreenController.isTablet()) {
                    switch (viewType) {
                        case Constants.ITEM_TYPE_HEADER:
                            view = LayoutInflater.from(mContext).inflate(R.layout.live_news_header_widget_holder, parent, false);
                            // Header cells use the same layout and holder on tablet and phone.
                            viewHolder = new HeaderViewHolder(view, mOnUIThreadViewFunctions);
                            break;
                        // Medium breaking news uses the large breaking-news layout with a medium
                        // holder, and it still registers for height measurement.
                        case Constants.ITEM_TAB_BREAKING_NEWS_MEDIUM:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_breaking_news_large, parent, false);
                            viewHolder = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            // Registers a pre-draw listener that records this cell's height.
                            // Passing isLastItem lets the holder created last start the size pass.
                            onPreDrawLargeCellUIUpdates(view, viewHolder, isLastItem);
                            break;
                        case Constants.ITEM_TAB_BREAKING_NEWS_XLARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_breaking_news_xlarge_tab, parent, false);
                            viewHolder = new BreakingNewsLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            onPreDrawXLargeCellUIUpdates(view, viewHolder, isLastItem);
                            break;
                        case Constants.ITEM_TAB_DEVELOPING_STORY_LARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_developing_story_large_card_tab, parent, false);
                            viewHolder = new DevelopingStoryLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            onPreDrawLargeCellUIUpdates(view, viewHolder, isLastItem);
                            break;
                        // Developing-story medium cells are not measured, unlike the large and
                        // xlarge developing-story cells.
                        case Constants.ITEM_TAB_DEVELOPING_STORY_MEDIUM:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_developing_story_medium_card_tab, parent, false);
                            viewHolder = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        case Constants.ITEM_TAB_DEVELOPING_STORY_XLARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_developing_story_xlarge_tab, parent, false);
                            viewHolder = new DevelopingStoryLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            onPreDrawXLargeCellUIUpdates(view, viewHolder, isLastItem);
                            break;
                        case Constants.ITEM_TAB_NEWS_LARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_large_card_tab, parent, false);
                            viewHolder = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            onPreDrawLargeCellUIUpdates(view, viewHolder, isLastItem);
                            break;
                        // News medium and picture-gallery medium share one layout and one holder.
                        case Constants.ITEM_TAB_NEWS_MEDIUM:
                        case Constants.ITEM_TAB_PICTURE_GALLERY_MEDIUM:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_medium_card_tab, parent, false);
                            viewHolder = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        case Constants.ITEM_TAB_NEWS_XLARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_xlarge_tab, parent, false);
                            viewHolder = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            onPreDrawXLargeCellUIUpdates(view, viewHolder, isLastItem);
                            break;
                        case Constants.ITEM_TAB_OPINION_MEDIUM:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_medium_card_tab, parent, false);
                            viewHolder = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        case Constants.ITEM_TAB_OPINION_XLARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_xlarge_tab, parent, false);
                            viewHolder = new OpinionLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            onPreDrawXLargeCellUIUpdates(view, viewHolder, isLastItem);
                            break;
                        case Constants.ITEM_TAB_PROGRAM_EPISODE_LARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_large_card_tab, parent, false);
                            viewHolder = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            onPreDrawLargeCellUIUpdates(view, viewHolder, isLastItem);
                            break;
                        case Constants.ITEM_TAB_PROGRAM_EPISODE_MEDIUM:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_medium_card_tab, parent, false);
                            viewHolder = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        case Constants.ITEM_TAB_PROGRAM_EPISODE_XLARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_xlarge_tab, parent, false);
                            viewHolder = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            onPreDrawXLargeCellUIUpdates(view, viewHolder, isLastItem);
                            break;
                        // Apart from breaking news, reporters-notebook medium is the only medium
                        // type that registers for measurement.
                        case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_MEDIUM:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_medium_card_tab, parent, false);
                            viewHolder = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            onPreDrawLargeCellUIUpdates(view, viewHolder, isLastItem);
                            break;
                        case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_XLARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_xlarge_tab, parent, false);
                            viewHolder = new ReportersNotebookLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            onPreDrawXLargeCellUIUpdates(view, viewHolder, isLastItem);
                            break;
                        case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_LARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_large_card_tab, parent, false);
                            viewHolder = new ReportersNotebookLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            onPreDrawLargeCellUIUpdates(view, viewHolder, isLastItem);
                            break;
                        case Constants.ITEM_TAB_OPINION_LARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_large_card_tab, parent, false);
                            viewHolder = new OpinionLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            onPreDrawLargeCellUIUpdates(view, viewHolder, isLastItem);
                            break;
                        case Constants.ITEM_TAB_NEWS_NOIMAGE:
                        case Constants.ITEM_TAB_NEWS_SMALL:
                        case Constants.ITEM_TAB_OPINION_NOIMAGE:
                        case Constants.ITEM_TAB_OPINION_SMALL:
                        case Constants.ITEM_TAB_PICTURE_GALLERY_SMALL:
                        case Constants.ITEM_TAB_PROGRAM_EPISODE_NOIMAGE:
                        case Constants.ITEM_TAB_PROGRAM_EPISODE_SMALL:
                        case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_NOIMAGE:
                        case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_SMALL:
                        case Constants.ITEM_TAB_DEVELOPING_STORY_SMALL:
                            // small and no-image cells share the default small layout
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_small, parent, false);
                            viewHolder = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        // Any view type not listed above keeps the placeholder, and
                        // onBindViewHolder's default case leaves it empty.
                        default:
                            break;
                    }
                } else {
                    // The phone set is smaller, registers no pre-draw listeners and uses
                    // DefaultSmallViewHolder for small cells.
                    switch (viewType) {
                        case Constants.ITEM_TYPE_HEADER:
                            view = LayoutInflater.from(mContext).inflate(R.layout.live_news_header_widget_holder, parent, false);
                            viewHolder = new HeaderViewHolder(view, mOnUIThreadViewFunctions);
                            break;
                        case Constants.ITEM_TYPE_DEFAULT_LARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_large, parent, false);
                            viewHolder = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        case Constants.ITEM_TYPE_PICTURE_GALLERY_LARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_picture_gallery_large, parent, false);
                            viewHolder = new PictureGalleryLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        // These five small phone types share the default small layout and holder.
                        case Constants.ITEM_TYPE_DEFAULT_COLLECTION_SMALL:
                        case Constants.ITEM_TYPE_DEFAULT_SMALL:
                        case Constants.ITEM_TYPE_PICTURE_GALLERY_SMALL:
                        case Constants.ITEM_TYPE_DEFAULT_SMALL_NO_PIC:
                        case Constants.ITEM_TYPE_PICTURE_GALLERY_SMALL_NO_PIC:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_small, parent, false);
                            viewHolder = new DefaultSmallViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        case Constants.ITEM_TYPE_OPINION_LARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_large, parent, false);
                            viewHolder = new OpinionLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        case Constants.ITEM_TYPE_PROGRAM_EPISODE_LARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_large, parent, false);
                            viewHolder = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        case Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_LARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_large, parent, false);
                            viewHolder = new ReportersNotebookLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        // Opinion small with or without a picture shares the opinion small layout.
                        // The holder receives the view type and can tell the two apart.
                        case Constants.ITEM_TYPE_OPINION_SMALL:
                        case Constants.ITEM_TYPE_OPINION_SMALL_NO_PIC:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_small, parent, false);
                            viewHolder = new DefaultSmallViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        case Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_SMALL:
                        case Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_SMALL_NO_PIC:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_small, parent, false);
                            viewHolder = new DefaultSmallViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        // Both program-episode small types take the white layout when
                        // mIsCollection is set, and the regular layout otherwise.
                        case Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_NO_PIC:
                        case Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_BLACK:
                            view = mIsCollection
                                    ? LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_small_white, parent, false)
                                    : LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_small, parent, false);
                            viewHolder = new DefaultSmallViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        case Constants.ITEM_TYPE_DEVELOPING_STORY_LARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_developing_story_large, parent, false);
                            viewHolder = new DevelopingStoryLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        case Constants.ITEM_TYPE_BREAKING_NEWS_LARGE:
                            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_breaking_news_large, parent, false);
                            viewHolder = new BreakingNewsLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
                            break;
                        default:
                            break;
                    }
                }
            }

            // Returns the placeholder unless a case above replaced it.
            return viewHolder;
        }

        /**
         * Looks up the rule item again and returns early when none matches. Otherwise it casts the
         * holder by view type, sets its options and fills it with the content at this position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int itemViewType = getItemViewType(position);
            // Based on position, unlike the creation count in onCreateViewHolder. Example: with 4
            // items, only position 3 is last.
            boolean isLastItem = position == getItemCount() - 1;
            // Recomputed on each bind rather than cached, so the result follows the current
            // mPhoneRule and mBlock.
            Grid.Blocks.BlockItems blockItem = getBlockItemForPosition(position);
            if (blockItem == null) {
                return;
            }
            BlockContent content = mBlock.getContent().get(position);

            if (ScreenController.isTablet()) {
                switch (itemViewType) {
                    // Header holders are nudged on every bind and are given no content.
                    case Constants.ITEM_TYPE_HEADER:
                        ((HeaderViewHolder) holder).nudgeView();
                        break;
                    case Constants.ITEM_TAB_BREAKING_NEWS_MEDIUM:
                    case Constants.ITEM_TAB_DEVELOPING_STORY_MEDIUM:
                    case Constants.ITEM_TAB_NEWS_MEDIUM:
                    case Constants.ITEM_TAB_OPINION_MEDIUM:
                    case Constants.ITEM_TAB_PICTURE_GALLERY_MEDIUM:
                    case Constants.ITEM_TAB_PROGRAM_EPISODE_MEDIUM:
                    // All tablet medium types bind the same way through DefaultMediumViewHolder.
                    case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_MEDIUM: {
                        DefaultMediumViewHolder mediumHolder = (DefaultMediumViewHolder) holder;
                        mediumHolder.setIsCollection(mIsCollection);
                        mediumHolder.fillView(content, blockItem, mContext);
                        break;
                    }
                    // Tab size, the last-item flag and the collection flag are set before fillView
                    // on every bind, because a recycled holder may last have been bound at another
                    // position.
                    case Constants.ITEM_TAB_BREAKING_NEWS_XLARGE: {
                        BreakingNewsLargeViewHolder breakingHolder = (BreakingNewsLargeViewHolder) holder;
                        breakingHolder.setTabSize(DefaultLargeViewHolder.TabSize.XLARGE);
                        breakingHolder.setIsLastItem(isLastItem);
                        breakingHolder.setIsCollection(mIsCollection);
                        breakingHolder.fillView(content, blockItem, mContext);
                        breakingHolder.setIsLastItem(isLastItem);
                        break;
                    }
                    case Constants.ITEM_TAB_DEVELOPING_STORY_LARGE:
                    case Constants.ITEM_TAB_DEVELOPING_STORY_XLARGE: {
                        // Example: ITEM_TAB_DEVELOPING_STORY_XLARGE gives XLARGE, and
                        // ITEM_TAB_DEVELOPING_STORY_LARGE gives LARGE.
                        DefaultLargeViewHolder.TabSize size = itemViewType == Constants.ITEM_TAB_DEVELOPING_STORY_XLARGE
                                ? DefaultLargeViewHolder.TabSize.XLARGE
                                : DefaultLargeViewHolder.TabSize.LARGE;
                        DevelopingStoryLargeViewHolder developingHolder = (DevelopingStoryLargeViewHolder) holder;
                        developingHolder.setTabSize(size);
                        developingHolder.setIsLastItem(isLastItem);
                        developingHolder.setIsCollection(mIsCollection);
                        developingHolder.fillView(content, blockItem, mContext);
                        developingHolder.setIsLastItem(isLastItem);
                        break;
                    }
                    case Constants.ITEM_TAB_NEWS_LARGE:
                    case Constants.ITEM_TAB_NEWS_XLARGE:
                    case Constants.ITEM_TAB_PROGRAM_EPISODE_LARGE:
                    case Constants.ITEM_TAB_PROGRAM_EPISODE_XLARGE: {
                        // Only the news and program-episode XLARGE types choose XLARGE. Their
                        // large counterparts choose LARGE.
                        DefaultLargeViewHolder.TabSize size = itemViewType == Constants.ITEM_TAB_NEWS_XLARGE || itemViewType == Constants.ITEM_TAB_PROGRAM_EPISODE_XLARGE
                                ? DefaultLargeViewHolder.TabSize.XLARGE
                                : DefaultLargeViewHolder.TabSize.LARGE;
                        DefaultLargeViewHolder largeHolder = (DefaultLargeViewHolder) holder;
                        largeHolder.setTabSize(size);
                        largeHolder.setIsLastItem(isLastItem);
                        largeHolder.setIsCollection(mIsCollection);
                        largeHolder.fillView(content, blockItem, mContext);
                        largeHolder.setIsLastItem(isLastItem);
                        break;
                    }
                    case Constants.ITEM_TAB_OPINION_XLARGE:
                    case Constants.ITEM_TAB_OPINION_LARGE: {
                        // Opinion cells follow the same rule: the XLARGE view type gives XLARGE,
                        // anything else here gives LARGE.
                        DefaultLargeViewHolder.TabSize size = itemViewType == Constants.ITEM_TAB_OPINION_XLARGE
                                ? DefaultLargeViewHolder.TabSize.XLARGE
                                : DefaultLargeViewHolder.TabSize.LARGE;
                        OpinionLargeViewHolder opinionHolder = (OpinionLargeViewHolder) holder;
                        opinionHolder.setTabSize(size);
                        opinionHolder.setIsLastItem(isLastItem);
                        opinionHolder.setIsCollection(mIsCollection);
                        opinionHolder.fillView(content, blockItem, mContext);
                        opinionHolder.setIsLastItem(isLastItem);
                        break;
                    }
                    case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_XLARGE:
                    case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_LARGE: {
                        // Reporters-notebook cells get the same size rule as opinion cells.
                        DefaultLargeViewHolder.TabSize size = itemViewType == Constants.ITEM_TAB_REPORTERS_NOTEBOOK_XLARGE
                                ? DefaultLargeViewHolder.TabSize.XLARGE
                                : DefaultLargeViewHolder.TabSize.LARGE;
                        ReportersNotebookLargeViewHolder notebookHolder = (ReportersNotebookLargeViewHolder) holder;
                        notebookHolder.setTabSize(size);
                        notebookHolder.setIsLastItem(isLastItem);
                        notebookHolder.setIsCollection(mIsCollection);
                        notebookHolder.fillView(content, blockItem, mContext);
                        notebookHolder.setIsLastItem(isLastItem);
                        break;
                    }
                    case Constants.ITEM_TAB_NEWS_NOIMAGE:
                    case Constants.ITEM_TAB_NEWS_SMALL:
                    case Constants.ITEM_TAB_OPINION_NOIMAGE:
                    case Constants.ITEM_TAB_OPINION_SMALL:
                    case Constants.ITEM_TAB_PICTURE_GALLERY_SMALL:
                    case Constants.ITEM_TAB_PROGRAM_EPISODE_NOIMAGE:
                    case Constants.ITEM_TAB_PROGRAM_EPISODE_SMALL:
                    case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_NOIMAGE:
                    case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_SMALL:
                    case Constants.ITEM_TAB_DEVELOPING_STORY_SMALL: {
                        DefaultMediumViewHolder smallHolder = (DefaultMediumViewHolder) holder;
                        smallHolder.setIsCollection(mIsCollection);
                        // small opinion and program episode cells override the title
                        smallHolder.mOverrideTitle = itemViewType == Constants.ITEM_TAB_OPINION_SMALL || itemViewType == Constants.ITEM_TAB_PROGRAM_EPISODE_SMALL || itemViewType == Constants.ITEM_TAB_OPINION_NOIMAGE;
                        // mOverrideTitle is assigned true or false on every bind before fillView,
                        // so a recycled holder never keeps the value from its previous item.
                        smallHolder.fillView(content, blockItem, mContext);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                // Phone binds also pass mShowAuthor to most holders. The picture-gallery large
                // holder gets only the collection flag.
                switch (itemViewType) {
                    case Constants.ITEM_TYPE_HEADER:
                        ((HeaderViewHolder) holder).nudgeView();
                        break;
                    // Top-Topic and News-Large templates both arrive here as
                    // ITEM_TYPE_DEFAULT_LARGE.
                    case Constants.ITEM_TYPE_DEFAULT_LARGE:
                    case Constants.ITEM_TYPE_PROGRAM_EPISODE_LARGE: {
                        DefaultLargeViewHolder largeHolder = (DefaultLargeViewHolder) holder;
                        largeHolder.setIsLastItem(isLastItem);
                        largeHolder.setIsCollection(mIsCollection);
                        largeHolder.setShowAuthor(mShowAuthor);
                        largeHolder.fillView(content, blockItem, mContext);
                        break;
                    }
                    // The gallery holder gets neither a last-item flag nor an author flag, only
                    // the collection flag.
                    case Constants.ITEM_TYPE_PICTURE_GALLERY_LARGE: {
                        PictureGalleryLargeViewHolder galleryHolder = (PictureGalleryLargeViewHolder) holder;
                        galleryHolder.setIsCollection(mIsCollection);
                        galleryHolder.fillView(content, blockItem, mContext);
                        break;
                    }
                    // Every phone small type, including the no-picture and black program-episode
                    // variants, binds through DefaultSmallViewHolder.
                    case Constants.ITEM_TYPE_DEFAULT_COLLECTION_SMALL:
                    case Constants.ITEM_TYPE_DEFAULT_SMALL:
                    case Constants.ITEM_TYPE_OPINION_SMALL:
                    case Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_SMALL:
                    case Constants.ITEM_TYPE_PICTURE_GALLERY_SMALL:
                    case Constants.ITEM_TYPE_DEFAULT_SMALL_NO_PIC:
                    case Constants.ITEM_TYPE_OPINION_SMALL_NO_PIC:
                    case Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_NO_PIC:
                    case Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_SMALL_NO_PIC:
                    case Constants.ITEM_TYPE_PICTURE_GALLERY_SMALL_NO_PIC:
                    case Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_BLACK: {
                        DefaultSmallViewHolder smallHolder = (DefaultSmallViewHolder) holder;
                        smallHolder.setIsCollection(mIsCollection);
                        smallHolder.setShowAuthor(mShowAuthor);
                        smallHolder.fillView(content, blockItem, mContext);
                        break;
                    }
                    // Phone large holders other than the gallery all get the last-item, collection
                    // and author flags before fillView.
                    case Constants.ITEM_TYPE_OPINION_LARGE: {
                        OpinionLargeViewHolder opinionHolder = (OpinionLargeViewHolder) holder;
                        opinionHolder.setIsLastItem(isLastItem);
                        opinionHolder.setIsCollection(mIsCollection);
                        opinionHolder.setShowAuthor(mShowAuthor);
                        opinionHolder.fillView(content, blockItem, mContext);
                        break;
                    }
                    case Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_LARGE: {
                        ReportersNotebookLargeViewHolder notebookHolder = (ReportersNotebookLargeViewHolder) holder;
                        notebookHolder.setIsLastItem(isLastItem);
                        notebookHolder.setIsCollection(mIsCollection);
                        notebookHolder.setShowAuthor(mShowAuthor);
                        notebookHolder.fillView(content, blockItem, mContext);
                        break;
                    }
                    case Constants.ITEM_TYPE_DEVELOPING_STORY_LARGE: {
                        DevelopingStoryLargeViewHolder developingHolder = (DevelopingStoryLargeViewHolder) holder;
                        developingHolder.setIsLastItem(isLastItem);
                        developingHolder.setIsCollection(mIsCollection);
                        developingHolder.setShowAuthor(mShowAuthor);
                        developingHolder.fillView(content, blockItem, mContext);
                        break;
                    }
                    case Constants.ITEM_TYPE_BREAKING_NEWS_LARGE: {
                        BreakingNewsLargeViewHolder breakingHolder = (BreakingNewsLargeViewHolder) holder;
                        breakingHolder.setIsLastItem(isLastItem);
                        breakingHolder.setIsCollection(mIsCollection);
                        breakingHolder.setShowAuthor(mShowAuthor);
                        breakingHolder.fillView(content, blockItem, mContext);
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        /**
         * Both size entry points run the same listener.
         */
        private void onPreDrawXLargeCellUIUpdates(View view, RecyclerView.ViewHolder holder, boolean isLastItem) {
            onPreDraw(view, holder, isLastItem);
        }

        private void onPreDrawLargeCellUIUpdates(View view, RecyclerView.ViewHolder holder, boolean isLastItem) {
            onPreDraw(view, holder, isLastItem);
        }

        // Records the cell height once it is measured; the last cell starts the layout adjustment
        private void onPreDraw(final View currentItemView, final RecyclerView.ViewHolder viewHolder, final boolean isLastItem) {
            // Registered while the holder is being created, before layout, so the listener waits
            // for the first pre-draw pass, when getHeight returns the laid-out height.
            currentItemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    try {
                        // Each measured cell adds one entry, holding its height and holder, to the
                        // list that fillView created for the current block.
                        listOfCellSizes.add(new AJRecylerviewCellSize(currentItemView.getHeight(), viewHolder));
                        // Removed right after recording, so later redraws such as those during
                        // scrolling do not add the same cell again.
                        currentItemView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Only the holder flagged as last starts the pass, which then covers every
                        // height recorded so far.
                        if (isLastItem) {
                            startCellsLayoutAdjustmentProcess();
                        }
                    } catch (Exception e) {
                        Timber.tag(TAG).e(e);
                    }
                    // Returning true lets the current frame draw; returning false would cancel it.
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows mBlock's content list, so the count changes if fillView stores a different
            // block while this adapter is attached.
            return mBlock.getContent().size();
        }

        @Override
        public int getItemViewType(int position) {
            // Maps the item design template to a view type; tablets and phones use different cell sets.
            Grid.Blocks.BlockItems blockItem = getBlockItemForPosition(position);
            // Defaults to ITEM_TYPE_NULL, which is also the result for a template that neither
            // switch lists.
            int viewType = Constants.ITEM_TYPE_NULL;
            if (blockItem == null) {
                // Without a rule item there is no template to map, so the position gets the
                // placeholder holder.
                return Constants.ITEM_TYPE_NULL;
            }
            if (ScreenController.isTablet()) {
                // Template names must match exactly, including case. A switch on a null String
                // throws NullPointerException.
                switch (blockItem.itemDesignTemplate) {
                    case "Breaking-News-Medium":
                        viewType = Constants.ITEM_TAB_BREAKING_NEWS_MEDIUM;
                        break;
                    case "Breaking-News-XLarge":
                        viewType = Constants.ITEM_TAB_BREAKING_NEWS_XLARGE;
                        break;
                    case "Developing-Story-Large":
                        viewType = Constants.ITEM_TAB_DEVELOPING_STORY_LARGE;
                        break;
                    case "Developing-Story-Medium":
                        viewType = Constants.ITEM_TAB_DEVELOPING_STORY_MEDIUM;
                        break;
                    case "Developing-Story-XLarge":
                        viewType = Constants.ITEM_TAB_DEVELOPING_STORY_XLARGE;
                        break;
                    case "Feature-Topic-Story":
                        viewType = Constants.ITEM_TAB_FEATURE_TOPIC_STORY;
                        break;
                    case "News-Large":
                        viewType = Constants.ITEM_TAB_NEWS_LARGE;
                        break;
                    case "News-Medium":
                        viewType = Constants.ITEM_TAB_NEWS_MEDIUM;
                        break;
                    case "News-NoImage":
                        viewType = Constants.ITEM_TAB_NEWS_NOIMAGE;
                        break;
                    case "News-Small":
                        viewType = Constants.ITEM_TAB_NEWS_SMALL;
                        break;
                    case "News-XLarge":
                        viewType = Constants.ITEM_TAB_NEWS_XLARGE;
                        break;
                    case "Opinion-Medium":
                        viewType = Constants.ITEM_TAB_OPINION_MEDIUM;
                        break;
                    case "Opinion-NoImage":
                        viewType = Constants.ITEM_TAB_OPINION_NOIMAGE;
                        break;
                    case "Opinion-Small":
                        viewType = Constants.ITEM_TAB_OPINION_SMALL;
                        break;
                    case "Opinion-XLarge":
                        viewType = Constants.ITEM_TAB_OPINION_XLARGE;
                        break;
                    case "Opinion-Large":
                        viewType = Constants.ITEM_TAB_OPINION_LARGE;
                        break;
                    case "Picture-Gallery-Medium":
                        viewType = Constants.ITEM_TAB_PICTURE_GALLERY_MEDIUM;
                        break;
                    case "Picture-Gallery-NoImage":
                        viewType = Constants.ITEM_TAB_PICTURE_GALLERY_NOIMAGE;
                        break;
                    case "Picture-Gallery-Small":
                        viewType = Constants.ITEM_TAB_PICTURE_GALLERY_SMALL;
                        break;
                    case "Picture-Gallery-XLarge":
                        viewType = Constants.ITEM_TAB_PICTURE_GALLERY_XLARGE;
                        break;
                    case "Program-Episode-Large":
                        viewType = Constants.ITEM_TAB_PROGRAM_EPISODE_LARGE;
                        break;
                    case "Program-Episode-Medium":
                        viewType = Constants.ITEM_TAB_PROGRAM_EPISODE_MEDIUM;
                        break;
                    case "Program-Episode-NoImage":
                        viewType = Constants.ITEM_TAB_PROGRAM_EPISODE_NOIMAGE;
                        break;
                    case "Program-Episode-Small":
                        viewType = Constants.ITEM_TAB_PROGRAM_EPISODE_SMALL;
                        break;
                    case "Program-Episode-XLarge":
                        viewType = Constants.ITEM_TAB_PROGRAM_EPISODE_XLARGE;
                        break;
                    case "Reporters-Notebook-Medium":
                        viewType = Constants.ITEM_TAB_REPORTERS_NOTEBOOK_MEDIUM;
                        break;
                    case "Reporters-Notebook-NoImage":
                        viewType = Constants.ITEM_TAB_REPORTERS_NOTEBOOK_NOIMAGE;
                        break;
                    case "Reporters-Notebook-Small":
                        viewType = Constants.ITEM_TAB_REPORTERS_NOTEBOOK_SMALL;
                        break;
                    case "Reporters-Notebook-XLarge":
                        viewType = Constants.ITEM_TAB_REPORTERS_NOTEBOOK_XLARGE;
                        break;
                    case "Reporters-Notebook-Large":
                        viewType = Constants.ITEM_TAB_REPORTERS_NOTEBOOK_LARGE;
                        break;
                    case "Top-Topic":
                        viewType = Constants.ITEM_TAB_TOP_TOPIC;
                        break;
                    case "Trending-Story":
                        viewType = Constants.ITEM_TAB_TRENDING_STORY;
                        break;
                    default:
                        break;
                }
            } else {
                // The phone set is smaller. Top-Topic shares the default large type with
                // News-Large, and Developing-Story-Small shares the default small type with
                // News-Small.
                switch (blockItem.itemDesignTemplate) {
                    case "Developing-Story-Large":
                        viewType = Constants.ITEM_TYPE_DEVELOPING_STORY_LARGE;
                        break;
                    // The phone template is plain Breaking-News, while tablets use
                    // Breaking-News-Medium and Breaking-News-XLarge.
                    case "Breaking-News":
                        viewType = Constants.ITEM_TYPE_BREAKING_NEWS_LARGE;
                        break;
                    case "News-Large":
                    case "Top-Topic":
                        viewType = Constants.ITEM_TYPE_DEFAULT_LARGE;
                        break;
                    case "Opinion-Large":
                        viewType = Constants.ITEM_TYPE_OPINION_LARGE;
                        break;
                    case "Program-Episode-Large":
                        viewType = Constants.ITEM_TYPE_PROGRAM_EPISODE_LARGE;
                        break;
                    case "Reporters-Notebook-Large":
                        viewType = Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_LARGE;
                        break;
                    case "Picture-Gallery-Large":
                        viewType = Constants.ITEM_TYPE_PICTURE_GALLERY_LARGE;
                        break;
                    case "Developing-Story-Small":
                    case "News-Small":
                        viewType = Constants.ITEM_TYPE_DEFAULT_SMALL;
                        break;
                    case "Opinion-Small":
                        viewType = Constants.ITEM_TYPE_OPINION_SMALL;
                        break;
                    case "Reporters-Notebook-Small":
                        viewType = Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_SMALL;
                        break;
                    case "Picture-Gallery-Small":
                        viewType = Constants.ITEM_TYPE_PICTURE_GALLERY_SMALL;
                        break;
                    case "News-NoImage":
                        viewType = Constants.ITEM_TYPE_DEFAULT_SMALL_NO_PIC;
                        break;
                    case "Opinion-NoImage":
                        viewType = Constants.ITEM_TYPE_OPINION_SMALL_NO_PIC;
                        break;
                    case "Program-Episode-NoImage":
                        viewType = Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_NO_PIC;
                        break;
                    case "Program-Episode-Small-Black":
                        viewType = Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_BLACK;
                        break;
                    case "Reporters-Notebook-NoImage":
                        viewType = Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_SMALL_NO_PIC;
                        break;
                    case "Picture-Gallery-NoImage":
                        viewType = Constants.ITEM_TYPE_PICTURE_GALLERY_SMALL_NO_PIC;
                        break;
                    default:
                        break;
                }
            }
            return viewType;
        }

        /**
         * Walks the recorded heights after the holder flagged last has drawn. Large-family holders
         * whose tab size is not XLARGE have their size read, as do medium holders; any exception
         * ends the walk and is logged.
         */
        private void startCellsLayoutAdjustmentProcess() {
            try {
                // Iterates in recording order, which is the order in which cells first reached
                // pre-draw.
                for (AJRecylerviewCellSize size : listOfCellSizes) {
                    if ((size.getCellType() instanceof DefaultLargeViewHolder
                            || size.getCellType() instanceof OpinionLargeViewHolder
                            || size.getCellType() instanceof DevelopingStoryLargeViewHolder
                            || size.getCellType() instanceof BreakingNewsLargeViewHolder)
                            && ((DefaultLargeViewHolder) size.getCellType()).mTabSize
                            != DefaultLargeViewHolder.TabSize.XLARGE) {
                        size.getSize();
                    }
                    // This check is separate from the large-family check above, so both are
                    // evaluated for every entry.
                    if (size.getCellType() instanceof DefaultMediumViewHolder) {
                        size.getSize();
                    }
                }
            } catch (Exception e) {
                Timber.tag(TAG).e(e);
            }
        }

    }
}
