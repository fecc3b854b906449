package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import net.alsatro.english.ui.fragment.navigator.NewsFragment;
import net.alsatro.english.ui.widget.recyclerView.SingleDecorationRecyclerView;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.Utils;

import timber.log.Timber;

/**
 * Outer row holder that its owner fills through the FillableView fillView call with a grid rule
 * and a block. One instance can be filled with different blocks over time; each fill builds a new
 * inner adapter but reuses the same fields.
 */
public class DefaultHomeScreenFlexViewHolder extends RecyclerView.ViewHolder implements FillableView {
	/**
	 * Tag for the Timber logs written by the catch blocks that swallow layout-adjustment failures.
	 */
	private static final String TAG = DefaultHomeScreenFlexViewHolder.class.getSimpleName();
    /**
     * Inner list used on phones and for the tablet editorsPicks template; other tablet templates
     * use topGridview instead.
     */
    protected SingleDecorationRecyclerView mRecyclerView;
    protected Context mContext;
    /**
     * Block being shown; the adapter reads its content list for the item count, the view types and
     * binding, so replacing it changes what every later adapter call sees.
     */
    protected Block mBlock;
    /**
     * Passed to each card through setIsCollection and also chooses the white program-episode
     * layouts; set false in the constructor and not changed in this class.
     */
    protected boolean mIsCollection;
    /**
     * Rule for the current block id, set only on the tablet default branch when mTabBlockLayout
     * has one; otherwise it keeps whatever an earlier fill stored.
     */
    protected TabBlockLayout.LayoutRules mLayoutRules;
    /**
     * Read once in the constructor; its layoutRules map, keyed by block id, can override the
     * tablet column count.
     */
    protected TabBlockLayout mTabBlockLayout;
	protected OnUIThreadViewFunctions mOnUIThreadViewFunctions;
    /**
     * Grid rule for the block; its items give the position ranges, the story mode and type to
     * match and the design templates that decide view types. Read on phones and tablets alike.
     */
    protected Grid.Blocks mPhoneRule;
    /**
     * Passed to phone cards through setShowAuthor; the tablet binds do not pass it.
     */
    protected boolean mShowAuthor;

	/**
	 * Handed to QIDLiveStreamViewHolder in place of the context; null until setNewsFragment is
	 * called.
	 */
	private NewsFragment mNewsFragment;
	/**
	 * Number of inner holders created since the last tablet staggered setup; onCreateViewHolder
	 * compares it with the item count to flag the last created card.
	 */
	private int viewHolderPosition = 0;
	/**
	 * Laid-out card heights paired with their holders, in the order each card's first pre-draw
	 * fires. A new list is made on every tablet staggered fill; before that it is null, and while
	 * null the pre-draw listeners record nothing.
	 */
	private List<AJRecylerviewCellSize> listOfCellSizes;
	/**
	 * Inner staggered grid for the tablet templates other than editorsPicks; the resize helpers
	 * look holders up in it by adapter position.
	 */
	protected SingleDecorationRecyclerView topGridview;
	/**
	 * Built by setupRecyclerViewForTablet and kept so the resize code calls
	 * invalidateSpanAssignments on the manager currently attached.
	 */
	private StaggeredGridLayoutManager staggeredGridLayoutManager;
	/**
	 * Spacing in dp, turned into pixels with Utils.dpToPx both for the decorators and for the
	 * extra-large card's padding.
	 */
	private int decorationSize = 6;

	/**
	 * The tab block layout is read only here, so a change made to it after this holder exists is
	 * not seen by it. The collection flag starts false and the author flag true.
	 */
	public DefaultHomeScreenFlexViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions) {
        super(itemView);
        this.mContext = context;
        mTabBlockLayout = TabBlockLayout.readTabBlockLayout(mContext);
		this.mOnUIThreadViewFunctions = onUIThreadViewFunctions;

		this.mIsCollection = false;
		this.mShowAuthor = true;
	}
	   /**
	    * Must be called before a live QID card is created for that card to get the fragment,
	    * because onCreateViewHolder passes the field's value at creation time.
	    */
	   public void setNewsFragment(NewsFragment fragment) {
	        mNewsFragment = fragment;
	    }


	/**
	 * Records the rule and the block, builds a new adapter and attaches it to the inner list
	 * chosen by device type and by the rule's blockDesignTemplate. The adapter only reads mBlock
	 * and mPhoneRule when the list calls it, which is why both are assigned before any setAdapter
	 * call here. On tablets, any template other than editorsPicks or default-qid takes the
	 * staggered default path.
	 */
	@Override
	public void fillView(Grid.Blocks phoneRule, Block block) {
		this.mPhoneRule = phoneRule;
		HomeFlexiRecyclerAdapter flexiAdapter = new HomeFlexiRecyclerAdapter();
		mBlock = block;
		/*Single Block with per row items as specified in the JSON*/

		GridLayoutManagerItemDecorator decorator;
		// ScreenController.isTablet also decides which switch the adapter uses for view types,
		// creation and binding, so the layout picked here and the card types come from the same
		// check.
		if (ScreenController.isTablet()){
			// Two fixed columns in a GridLayoutManager. Nothing used for height recording is reset
			// on this branch, so listOfCellSizes and viewHolderPosition keep their values from any
			// earlier fill.
			if ("editorsPicks".equals(mPhoneRule.blockDesignTemplate)){
				mRecyclerView = (SingleDecorationRecyclerView) itemView.findViewById(R.id.recycler_view);
				GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext ,2);
				mRecyclerView.setLayoutManager(gridLayoutManager);
				mRecyclerView.setAdapter(flexiAdapter);

				// Same decorator class as the staggered path, built here with 2 and the six dp
				// spacing in pixels as its first two values and true as its last flag, where the
				// staggered path passes false.
				decorator = new GridLayoutManagerItemDecorator(2, Utils.dpToPx(decorationSize, mContext), true, 0, mContext, false, true);
				mRecyclerView.setSoleDecorator(decorator);
			} else if ("default-qid".equals(mPhoneRule.blockDesignTemplate)) {
				// Single-column staggered grid; the cell-size list and the creation counter are
				// reset so the height pass starts fresh for this block.
				topGridview = (SingleDecorationRecyclerView) itemView.findViewById(R.id.recycler_view_tab);
				listOfCellSizes = new ArrayList<>();
				topGridview.setAdapter(null);
				viewHolderPosition = 0;
				// The previous block's adapter is detached above, which removes its cards, so the
				// grid is set up again for every block.
				if (topGridview.getChildCount() < 1) {
					// One span, with 4 and 0 passed on as the decorator's first two values.
					setupRecyclerViewForTablet(1, 4, 0, flexiAdapter);
				}
			} else {
				topGridview = (SingleDecorationRecyclerView) itemView.findViewById(R.id.recycler_view_tab);
				listOfCellSizes = new ArrayList<>();
				topGridview.setAdapter(null);
				viewHolderPosition = 0;
				if (topGridview.getChildCount() < 1) {
					// Column count comes from the resource unless the block has a layout rule; for
					// example a rule with 3 columns gives a three-span staggered grid and a
					// decorator built with 3 and the six dp spacing in pixels.
					int noOfCards = mContext.getResources().getInteger(R.integer.tab_default_columns);
					// Only blocks with an entry in layoutRules override the resource value;
					// mLayoutRules then holds that entry.
					if (mTabBlockLayout.layoutRules.containsKey(mBlock.getBlockId())) {
						mLayoutRules = mTabBlockLayout.layoutRules.get(mBlock.getBlockId());
						noOfCards = mLayoutRules.layout.columns;
					}
					setupRecyclerViewForTablet(noOfCards, noOfCards, Utils.dpToPx(decorationSize, mContext), flexiAdapter);
				}
			}
		} else {
			// Phones get a plain vertical list; no height recording or resizing happens here,
			// because only the tablet switch in onCreateViewHolder registers pre-draw listeners.
			mRecyclerView = (SingleDecorationRecyclerView) itemView.findViewById(R.id.recycler_view);
			LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
			mRecyclerView.setLayoutManager(layoutManager);
			mRecyclerView.setAdapter(flexiAdapter);
		}
	}

	/**
	 * Builds a vertical staggered grid with noOfCards spans and stores the manager in the field
	 * the resize helpers use. The decorationInsets and orientation arguments go into the
	 * decorator's first two values, the slots the editorsPicks branch fills with 2 and the six dp
	 * spacing. The decorator and layout manager are set before the adapter, so holder creation
	 * starts with the new manager in place.
	 */
	private void setupRecyclerViewForTablet(int noOfCards, int decorationInsets, int orientation, HomeFlexiRecyclerAdapter flexiAdapter) {
		staggeredGridLayoutManager = new StaggeredGridLayoutManager(noOfCards, StaggeredGridLayoutManager.VERTICAL);
		GridLayoutManagerItemDecorator decorator = new GridLayoutManagerItemDecorator(decorationInsets, orientation, true, 0, mContext, false, false);
		topGridview.setSoleDecorator(decorator);
		topGridview.setLayoutManager(staggeredGridLayoutManager);
		topGridview.setAdapter(flexiAdapter);
	}

	/**
	 * Stretches the first laid-out extra-large DefaultLargeViewHolder to the summed height of the
	 * large and medium cards plus padding, then stops. It receives that sum first and the number
	 * of cells in it second. Example with padding p: a sum of 800 over 3 cells gives 800 + 2p, a
	 * sum over 1 cell gives sum + 2p, and with 0 cells the sum is 0 so nothing is resized.
	 */
	private void resizeXlargeCardAccordingToLargeCards(int totalHeightOfLargeCards, int sizeOfLargeCards, int padding) {
		try {
			// Twice the padding; the ternary below adds 0 for no cells and exactly this amount for
			// one or more cells.
			int decreaseSizeOfXlarge = padding * 2;
			// Walks adapter positions; findViewHolderForAdapterPosition returns null for a
			// position with no laid-out holder, and instanceof on null is false, so such positions
			// are skipped.
			int totalCards = topGridview.getAdapter().getItemCount();
			for (int i = 0; i < totalCards; i++) {
				if (topGridview.findViewHolderForAdapterPosition(i) instanceof DefaultLargeViewHolder) {
					DefaultLargeViewHolder defaultLargeViewHolder = (DefaultLargeViewHolder) topGridview.findViewHolderForAdapterPosition(i);
					// Only the extra-large card is a target here; the other large cards are
					// handled by resizeLargeCardAccordingToLargeCards.
					if (defaultLargeViewHolder.mTabSize == DefaultLargeViewHolder.TabSize.XLARGE) {
						// A zero sum leaves the card unchanged and the loop goes on without
						// breaking, so no card is resized.
						if (totalHeightOfLargeCards != 0) {
							resizeXlargeCard(defaultLargeViewHolder, totalHeightOfLargeCards + ((sizeOfLargeCards <= 1 ? (decreaseSizeOfXlarge * sizeOfLargeCards) : decreaseSizeOfXlarge)));
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception is logged and the heights already applied stay as they are.
			Timber.tag(TAG).e(e);
		}
	}

	/**
	 * Only an item whose layout params are StaggeredGridLayoutManager.LayoutParams gets the new
	 * height; under any other manager the call does nothing. Reapplying the params asks for a new
	 * layout, and invalidateSpanAssignments drops the manager's cached span mapping so items are
	 * placed again using the new height.
	 */
	private void resizeXlargeCard(DefaultLargeViewHolder defaultLargeViewHolder, int height) {
		ViewGroup.LayoutParams lp = defaultLargeViewHolder.itemView.getLayoutParams();
		if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
			StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
			layoutParams.height = height;
			defaultLargeViewHolder.itemView.setLayoutParams(layoutParams);
			staggeredGridLayoutManager.invalidateSpanAssignments();
		}
	}


	/**
	 * Grows each large card that is not extra-large, and each medium card, by the same share of
	 * the gap between the top cell's height and the cards' summed height. It receives the top
	 * height first, the summed height second and the cell count third. Example: top 900, sum 800
	 * and 3 cells give (900 - 800) / 3 = 33 by integer division, so cards of 300, 300 and 200
	 * become 333, 333 and 233, a total of 899 with the leftover pixel unfilled.
	 */
	private void resizeLargeCardAccordingToLargeCards(int heightOfTopLevelCell, int initialSizeOfLargeCell, int sizeOfLargeCell) {
		try {
			// A cell count of 0 throws ArithmeticException here; the catch logs it and no card is
			// resized.
			int division = (heightOfTopLevelCell - initialSizeOfLargeCell) / sizeOfLargeCell;
			int totalCells = topGridview.getAdapter().getItemCount();
			for (int iteration = 0; iteration < totalCells; iteration++) {
				// Heights are read by adapter position, which expects listOfCellSizes to hold one
				// entry per position in adapter order; a shorter list throws
				// IndexOutOfBoundsException into the catch, leaving the cards before it already
				// resized.
				int originalHeight = listOfCellSizes.get(iteration).getSize();
				DefaultLargeViewHolder defaultLargeViewHolder = null;
				DefaultMediumViewHolder defaultMediumViewHolder = null;
				// Each step looks the holder up again; a null result matches neither type and the
				// position is skipped.
				if (topGridview.findViewHolderForAdapterPosition(iteration) instanceof DefaultLargeViewHolder) {
					defaultLargeViewHolder = (DefaultLargeViewHolder) topGridview.findViewHolderForAdapterPosition(iteration);
				} else if (topGridview.findViewHolderForAdapterPosition(iteration) instanceof DefaultMediumViewHolder) {
					defaultMediumViewHolder = (DefaultMediumViewHolder) topGridview.findViewHolderForAdapterPosition(iteration);
				}
				// Extra-large cards are left alone because their height is the target the others
				// grow toward.
				if (defaultLargeViewHolder != null && defaultLargeViewHolder.mTabSize != DefaultLargeViewHolder.TabSize.XLARGE) {
					if (heightOfTopLevelCell != 0) {
						ViewGroup.LayoutParams lp = defaultLargeViewHolder.itemView.getLayoutParams();
						if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
							StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
							// The new height is the recorded height plus the share, not the
							// current height, so running the adjustment again on the same
							// recordings gives the same sizes.
							layoutParams.height = originalHeight + division;
							defaultLargeViewHolder.itemView.setLayoutParams(layoutParams);
							staggeredGridLayoutManager.invalidateSpanAssignments();
						}
					}
				} else if (defaultMediumViewHolder != null) {
					if (heightOfTopLevelCell != 0) {
						ViewGroup.LayoutParams lp = defaultMediumViewHolder.itemView.getLayoutParams();
						if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
							StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
							layoutParams.height = originalHeight + division;
							defaultMediumViewHolder.itemView.setLayoutParams(layoutParams);
							staggeredGridLayoutManager.invalidateSpanAssignments();
						}
					}
				}
			}
		} catch (Exception e) {
			Timber.tag(TAG).e(e);
		}
	}

	/**
	 * Runs once the card flagged last has recorded its height, and decides which side to resize.
	 * The first recorded height is taken as the top-level cell's; large cards other than
	 * extra-large, and all medium cards, are summed and counted. If the top cell is no taller than
	 * that sum the extra-large card is stretched, otherwise the other cards grow to meet it.
	 */
	private void startCellsLayoutAdjustmentProcess() {
			try {
				int sizeOfLargeCell = 0;
				int cells = 0;
				// An empty list throws here into the catch. The first entry belongs to the card
				// whose pre-draw fired first, which need not be adapter position 0.
				int heightOfTopLevelCell = listOfCellSizes.get(0).getSize();
				for (AJRecylerviewCellSize cellSize : listOfCellSizes) {
					// All four holder types are read through a DefaultLargeViewHolder cast to get
					// mTabSize, and any ClassCastException ends the whole adjustment in the catch.
					if ((cellSize.getCellType() instanceof DefaultLargeViewHolder || cellSize.getCellType() instanceof OpinionLargeViewHolder || cellSize.getCellType() instanceof DevelopingStoryLargeViewHolder
							|| cellSize.getCellType() instanceof BreakingNewsLargeViewHolder)) {
						if (((DefaultLargeViewHolder) cellSize.getCellType()).mTabSize != DefaultLargeViewHolder.TabSize.XLARGE) {
							sizeOfLargeCell = sizeOfLargeCell + cellSize.getSize();
							cells++;
						}
					}
					// Medium cards are summed and counted with no size check.
					if (cellSize.getCellType() instanceof DefaultMediumViewHolder) {
						sizeOfLargeCell = sizeOfLargeCell + cellSize.getSize();
						cells++;
					}
				}
				if (heightOfTopLevelCell <= sizeOfLargeCell) {//Height L + L + M not less than XL
					// Example: top 700 and sum 800 stretch the extra-large card to 800 plus twice
					// the padding; the padding passed is six dp in pixels.
					resizeXlargeCardAccordingToLargeCards(sizeOfLargeCell, cells, Utils.dpToPx(decorationSize, mContext));
				} else { //Height L + L + M less than XL
					// Passes the summed height as the second argument and the cell count as the
					// third.
					resizeLargeCardAccordingToLargeCards(heightOfTopLevelCell, sizeOfLargeCell, cells);
				}
			} catch (Exception e) {
				Timber.tag(TAG).e(e);
			}
	}

	/**
	 * Inner, non-static adapter, so it reads mBlock, mPhoneRule and the shared height-recording
	 * state from the holder that built it. The item count is the block's content size, and each
	 * position's view type comes from the design template of the rule item matched to it.
	 */
	private class HomeFlexiRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Inflates the card layout and wraps it in the holder class for the view type, using the
         * phone or the tablet switch. On tablets every extra-large and large type, and the
         * breaking-news, opinion and reporters-notebook medium types, register a pre-draw
         * listener; the other medium, small and QID types record no height. If the card flagged
         * last is of a type that records nothing, the adjustment never starts.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
              boolean isLastItem = false;

              // Counts holders created since fillView last set up the tablet grid (phone and
              // editorsPicks fills do not reset it). The holder whose creation count equals the
              // item count is flagged last. With 5 items that is the fifth holder created,
              // whatever position it is later bound to.
              viewHolderPosition = viewHolderPosition + 1;
              // The flag is fixed at creation and captured by the listener, so a holder later
              // rebound to another position keeps it.
              if (viewHolderPosition == getItemCount()){
            	  isLastItem = true;
              }

            HomeViewHolderWrapper viewHolderWrapped = null;

			// Unmatched (-1) and header (0) types get a blank view
			if (viewType != Constants.ITEM_TYPE_NULL && viewType != Constants.ITEM_TYPE_HEADER) {

				// Several phone types share a holder class, with a layout picked per family; for
				// example every small and no-picture variant ends up in DefaultSmallViewHolder.
				if (!ScreenController.isTablet()) {
					View v = null;
					switch (viewType) {
						/** Breaking News Items **/
						case Constants.ITEM_TYPE_BREAKING_NEWS_LARGE:
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_breaking_news_large, parent, false);
							viewHolderWrapped = new BreakingNewsLargeViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;

						/** Developing Stories Items **/
						case Constants.ITEM_TYPE_DEVELOPING_STORY_LARGE:
						case Constants.ITEM_TYPE_GTS_DEVELOPING_STORY_LARGE:
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_developing_story_large, parent, false);
							viewHolderWrapped = new DevelopingStoryLargeViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;
						case Constants.ITEM_TYPE_DEVELOPING_STORY_SMALL:
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_developing_story_small, parent, false);
							viewHolderWrapped = new DevelopingStorySmallViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;

						/** Opinion Items **/

						case Constants.ITEM_TYPE_OPINION_LARGE:
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_large, parent, false);
							viewHolderWrapped = new OpinionLargeViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;

						case Constants.ITEM_TYPE_OPINION_SMALL:
						case Constants.ITEM_TYPE_OPINION_SMALL_NO_PIC:
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_small, parent, false);
							viewHolderWrapped = new DefaultSmallViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;

						/**
						 * Program/Episodes Items
						 **/
						case Constants.ITEM_TYPE_PROGRAM_EPISODE_LARGE:
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_large, parent, false);
							viewHolderWrapped = new DefaultLargeViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;
						case Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_NO_PIC:
						case Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_BLACK:
						case Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_WHITE:
							// Collection blocks get the white small program-episode layout.
							if (mIsCollection) {
								v = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_small_white, parent, false);
							} else {
								v = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_small, parent, false);
							}
							viewHolderWrapped = new DefaultSmallViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;

						/** Reporter's Notebook **/
						case Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_LARGE:
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_large, parent, false);
							viewHolderWrapped = new ReportersNotebookLargeViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;
						case Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_SMALL:
						case Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_SMALL_NO_PIC:
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_small, parent, false);
							viewHolderWrapped = new DefaultSmallViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;
						case Constants.ITEM_TYPE_DEFAULT_LARGE:
						case Constants.ITEM_TYPE_GTS_DEFAULT_LARGE:
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_large, parent, false);
							viewHolderWrapped = new DefaultLargeViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;
						case Constants.ITEM_TYPE_DEFAULT_COLLECTION_SMALL:
						case Constants.ITEM_TYPE_DEFAULT_SMALL:
						case Constants.ITEM_TYPE_PICTURE_GALLERY_SMALL:
						case Constants.ITEM_TYPE_DEFAULT_SMALL_NO_PIC:
						case Constants.ITEM_TYPE_PICTURE_GALLERY_SMALL_NO_PIC:
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_small, parent, false);
							viewHolderWrapped = new DefaultSmallViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;

						/** Picture Gallery **/
						case Constants.ITEM_TYPE_PICTURE_GALLERY_LARGE:
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_picture_gallery_large, parent, false);
							viewHolderWrapped = new PictureGalleryLargeViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;

						/** QID Objects **/
						case Constants.ITEM_TYPE_QID_STORY_LARGE:
							// The large QID type uses the large layout but the same
							// QIDSmallViewHolder as the small type.
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_qid_large, parent, false);
							viewHolderWrapped = new QIDSmallViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;
						case Constants.ITEM_TYPE_QID_STORY_SMALL:
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_qid_small, parent, false);
							viewHolderWrapped = new QIDSmallViewHolder(v, mContext, mOnUIThreadViewFunctions, viewType);
							break;
						case Constants.ITEM_TYPE_QID_STORY_LIVE:
							v = LayoutInflater.from(mContext).inflate(R.layout.fragment_qid_live, parent, false);
							// Takes mNewsFragment rather than the context; it is null here if
							// setNewsFragment was not called first.
							viewHolderWrapped = new QIDLiveStreamViewHolder(v, mNewsFragment, mOnUIThreadViewFunctions, viewType);
							break;
						// An unmatched phone type leaves the wrapper null and gets the blank
						// placeholder below.
						default:
							break;
					}
				} else {
					// Tablet cards use the tab layouts; large and extra-large cards register their
					// height listener through one of two wrappers that both call onPreDraw.
					View view;
					switch (viewType) {
						case Constants.ITEM_TAB_DEVELOPING_STORY_XLARGE:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_developing_story_xlarge_tab, parent, false);
							viewHolderWrapped = new DevelopingStoryLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawXLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;

						case Constants.ITEM_TAB_BREAKING_NEWS_XLARGE:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_breaking_news_xlarge_tab, parent, false);
							viewHolderWrapped = new BreakingNewsLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawXLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;

						case Constants.ITEM_TAB_PROGRAM_EPISODE_XLARGE:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_xlarge_tab, parent, false);
							viewHolderWrapped = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawXLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;

						case Constants.ITEM_TAB_OPINION_XLARGE:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_xlarge_tab, parent, false);
							viewHolderWrapped = new OpinionLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawXLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;

						case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_XLARGE:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_xlarge_tab, parent, false);
							viewHolderWrapped = new ReportersNotebookLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawXLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;
						case Constants.ITEM_TAB_NEWS_XLARGE:
						case Constants.ITEM_TAB_PICTURE_GALLERY_XLARGE:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_xlarge_tab, parent, false);
							viewHolderWrapped = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawXLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;

						case Constants.ITEM_TAB_DEVELOPING_STORY_LARGE:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_developing_story_large_card_tab, parent, false);
							viewHolderWrapped = new DevelopingStoryLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;

						case Constants.ITEM_TAB_PROGRAM_EPISODE_LARGE:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_large_card_tab, parent, false);
							viewHolderWrapped = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;

						case Constants.ITEM_TAB_OPINION_LARGE:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_large_card_tab, parent, false);
							viewHolderWrapped = new OpinionLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;

						case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_LARGE:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_large_card_tab, parent, false);
							viewHolderWrapped = new ReportersNotebookLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;
						case Constants.ITEM_TAB_NEWS_LARGE:
						case Constants.ITEM_TAB_PICTURE_GALLERY_LARGE:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_large_card_tab, parent, false);
							viewHolderWrapped = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;

						case Constants.ITEM_TAB_BREAKING_NEWS_MEDIUM:
							// Breaking-news medium reuses the phone large layout inside a
							// DefaultMediumViewHolder and records its height.
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_breaking_news_large, parent, false);
							viewHolderWrapped = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;

						case Constants.ITEM_TAB_DEVELOPING_STORY_MEDIUM:
						case Constants.ITEM_TAB_DEVELOPING_STORY_SMALL:
							// Medium and small developing stories share one medium layout and
							// record no height.
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_developing_story_medium_card_tab, parent, false);
							viewHolderWrapped = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							break;

						case Constants.ITEM_TAB_PROGRAM_EPISODE_MEDIUM:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_medium_card_tab, parent, false);
							viewHolderWrapped = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							break;

						case Constants.ITEM_TAB_OPINION_MEDIUM:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_medium_card_tab, parent, false);
							viewHolderWrapped = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;

						case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_MEDIUM:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_medium_card_tab, parent, false);
							viewHolderWrapped = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							onPreDrawLargeCellUIUpdates(view, viewHolderWrapped, isLastItem);
							break;

						case Constants.ITEM_TAB_NEWS_MEDIUM:
						case Constants.ITEM_TAB_PICTURE_GALLERY_MEDIUM:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_medium_card_tab, parent, false);
							viewHolderWrapped = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							break;
						case Constants.ITEM_TAB_PROGRAM_EPISODE_NOIMAGE:
						case Constants.ITEM_TAB_PROGRAM_EPISODE_SMALL:
							// Collection blocks get the white small program-episode tab layout.
							if (mIsCollection) {
								view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_small_white_card_tab, parent, false);
							} else {
								view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_small_card_tab, parent, false);
							}
							viewHolderWrapped = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							break;

						case Constants.ITEM_TAB_OPINION_NOIMAGE:
						case Constants.ITEM_TAB_OPINION_SMALL:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_small_card_tab, parent, false);
							viewHolderWrapped = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							break;

						case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_NOIMAGE:
						case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_SMALL:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_small_card_tab, parent, false);
							viewHolderWrapped = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							break;
						case Constants.ITEM_TAB_NEWS_NOIMAGE:
						case Constants.ITEM_TAB_NEWS_SMALL:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_small_card_tab, parent, false);
							viewHolderWrapped = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							break;
						// QID types share their constants with the phone switch but use tablet
						// layouts for the large and live variants.
						case Constants.ITEM_TYPE_QID_STORY_LARGE:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_qid_tablet_large, parent, false);
							viewHolderWrapped = new QIDSmallViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							break;
						case Constants.ITEM_TYPE_QID_STORY_SMALL:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_qid_small, parent, false);
							viewHolderWrapped = new QIDSmallViewHolder(view, mContext, mOnUIThreadViewFunctions, viewType);
							break;
						case Constants.ITEM_TYPE_QID_STORY_LIVE:
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_qid_tablet_live, parent, false);
							viewHolderWrapped = new QIDLiveStreamViewHolder(view, mNewsFragment, mOnUIThreadViewFunctions, viewType);
							break;
						// Any tablet type with no case here gets the blank placeholder below.
						default:
							break;
					}
				}
			}
			// RecyclerView needs a non-null holder, so unmatched types, the null type and the
			// header type get a wrapper around an empty View.
			return (viewHolderWrapped == null) ? new HomeViewHolderWrapper(new View(mContext)) : viewHolderWrapped;
		}

        /**
         * Looks up the rule item again, casts the holder to the class created for this view type
         * and calls its setters before fillView with the block content at this position. A null
         * rule item skips binding entirely, so the holder shows whatever it already had, which for
         * the null type is the blank placeholder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Recomputed with getItemViewType rather than read from the holder.
            final int viewType = getItemViewType(position);
            //which view type.. there should be only a few of these records, it's ok to call like this.
            int totalItems = getItemCount();
            boolean isLastItem = false;

            // Here the last item is the final adapter position, e.g. position 4 of 5, unlike the
            // creation-count flag in onCreateViewHolder.
            if (position == totalItems - 1){
                isLastItem = true;
            }
            // Second lookup for the same position; getItemViewType already ran one above.
            Grid.Blocks.BlockItems blockItems = getBlockItemForPosition(position);
            if (blockItems != null) {
                if (!ScreenController.isTablet()) {
                    /**Main Action: giving BlockContent
                     * PLEASE IMPLEMENT SWITCH CASE FOR EVERY SINGLE CASE, SO NEW DEVELOPERS CAN FIND BEHAVIOR EASIER */
                    switch (viewType) {
                        // Each cast depends on getItemViewType, onCreateViewHolder and this switch
                        // pairing the view type with the same holder class; changing one without
                        // the others throws ClassCastException here.
                        case Constants.ITEM_TYPE_BREAKING_NEWS_LARGE:
                            BreakingNewsLargeViewHolder breakingNewsLargeViewHolder = (BreakingNewsLargeViewHolder) holder;
                            breakingNewsLargeViewHolder.setIsLastItem(isLastItem);
                            breakingNewsLargeViewHolder.setIsCollection(mIsCollection);
                            breakingNewsLargeViewHolder.setShowAuthor(mShowAuthor);
                            // The card receives the content at this position together with its
                            // matched rule item and the context.
                            breakingNewsLargeViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                            break;
                        case Constants.ITEM_TYPE_DEVELOPING_STORY_LARGE:
                            DevelopingStoryLargeViewHolder developingStoryLargeViewHolder = (DevelopingStoryLargeViewHolder) holder;
                            developingStoryLargeViewHolder.setIsLastItem(isLastItem);
                            developingStoryLargeViewHolder.setIsCollection(mIsCollection);
                            developingStoryLargeViewHolder.setShowAuthor(mShowAuthor);
                            developingStoryLargeViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                            break;
                        case Constants.ITEM_TYPE_GTS_DEVELOPING_STORY_LARGE: {
                            DevelopingStoryLargeViewHolder groupedDevelopingStory = (DevelopingStoryLargeViewHolder) holder;
                            // GTS types mark the card as a grouped story before it is filled.
                            groupedDevelopingStory.setIsGroupedStory(true);
                            groupedDevelopingStory.setIsLastItem(isLastItem);
                            groupedDevelopingStory.setIsCollection(mIsCollection);
                            groupedDevelopingStory.setShowAuthor(mShowAuthor);
                            groupedDevelopingStory.fillView(mBlock.getContent().get(position),blockItems,mContext);
                        }
                            break;
                        case Constants.ITEM_TYPE_OPINION_LARGE:
                            OpinionLargeViewHolder opinionLargeViewHolder = (OpinionLargeViewHolder) holder;
                            opinionLargeViewHolder.setIsLastItem(isLastItem);
                            opinionLargeViewHolder.setIsCollection(mIsCollection);
                            opinionLargeViewHolder.setShowAuthor(mShowAuthor);
                            opinionLargeViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                            break;
                        case Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_LARGE:
                            ReportersNotebookLargeViewHolder reportersNotebookLargeViewHolder = (ReportersNotebookLargeViewHolder) holder;
                            reportersNotebookLargeViewHolder.setIsLastItem(isLastItem);
                            reportersNotebookLargeViewHolder.setIsCollection(mIsCollection);
                            reportersNotebookLargeViewHolder.setShowAuthor(mShowAuthor);
                            reportersNotebookLargeViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                            break;
                        case Constants.ITEM_TYPE_DEFAULT_LARGE:
                        case Constants.ITEM_TYPE_PROGRAM_EPISODE_LARGE: {
                            DefaultLargeViewHolder largeViewHolder = (DefaultLargeViewHolder) holder;
                            largeViewHolder.setIsLastItem(isLastItem);
                            largeViewHolder.setIsCollection(mIsCollection);
                            largeViewHolder.setShowAuthor(mShowAuthor);
                            largeViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                            break;
                        }
                        case Constants.ITEM_TYPE_GTS_DEFAULT_LARGE: {
                            DefaultLargeViewHolder groupedLargeViewHolder = (DefaultLargeViewHolder) holder;
                            groupedLargeViewHolder.setIsGroupedStory(true);
                            groupedLargeViewHolder.setIsLastItem(isLastItem);
                            groupedLargeViewHolder.setIsCollection(mIsCollection);
                            groupedLargeViewHolder.setShowAuthor(mShowAuthor);
                            groupedLargeViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                            break;
                        }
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
                        case Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_BLACK:
                        case Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_WHITE:
                        case Constants.ITEM_TYPE_DEVELOPING_STORY_SMALL: {
                            DefaultSmallViewHolder defaultSmallViewHolder = (DefaultSmallViewHolder) holder;
                            // Small cards get no last-item flag.
                            defaultSmallViewHolder.setIsCollection(mIsCollection);
                            defaultSmallViewHolder.setShowAuthor(mShowAuthor);
                            defaultSmallViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                        }
                            break;
                        /** QID Objects **/
                        case Constants.ITEM_TYPE_QID_STORY_LARGE:
                        case Constants.ITEM_TYPE_QID_STORY_SMALL: {
                            QIDSmallViewHolder qidSmall = (QIDSmallViewHolder) holder;
                            qidSmall.fillView(mBlock.getContent().get(position),blockItems,mContext);
                        }
                            break;
                        case Constants.ITEM_TYPE_HEADER: {
                            HeaderViewHolder headerWrapper = (HeaderViewHolder) holder;
                            headerWrapper.nudgeView();
                        }
                            break;
                        case Constants.ITEM_TYPE_QID_STORY_LIVE:
                            QIDLiveStreamViewHolder qidLiveStreamViewHolder = (QIDLiveStreamViewHolder) holder;
                            qidLiveStreamViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                            break;
                        case Constants.ITEM_TYPE_PICTURE_GALLERY_LARGE: {
                            PictureGalleryLargeViewHolder pictureGalleryLargeViewHolder = (PictureGalleryLargeViewHolder) holder;
                            pictureGalleryLargeViewHolder.setIsCollection(mIsCollection);
                            pictureGalleryLargeViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                        }
                        default:
                            break;
                    }
                } else {
                    // Tablet large cards get the size flag and the last-item flag, the latter both
                    // before and after fillView; medium and small cards get only the collection
                    // flag, and mShowAuthor is not passed on tablets.
                    switch (viewType) {
                        case Constants.ITEM_TAB_BREAKING_NEWS_MEDIUM:
                        case Constants.ITEM_TAB_DEVELOPING_STORY_MEDIUM:
                        case Constants.ITEM_TAB_NEWS_MEDIUM:
                        case Constants.ITEM_TAB_OPINION_MEDIUM:
                        case Constants.ITEM_TAB_PICTURE_GALLERY_MEDIUM:
                        case Constants.ITEM_TAB_PROGRAM_EPISODE_MEDIUM:
                        case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_MEDIUM: {
                            DefaultMediumViewHolder defaultMediumViewHolder = (DefaultMediumViewHolder) holder;
                            defaultMediumViewHolder.setIsCollection(mIsCollection);
                            defaultMediumViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                        }
                        break;
                        case Constants.ITEM_TAB_NEWS_NOIMAGE:
                        case Constants.ITEM_TAB_NEWS_SMALL:
                        case Constants.ITEM_TAB_OPINION_NOIMAGE:
                        case Constants.ITEM_TAB_OPINION_SMALL:
                        case Constants.ITEM_TAB_PROGRAM_EPISODE_NOIMAGE:
                        case Constants.ITEM_TAB_PROGRAM_EPISODE_SMALL:
                        case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_NOIMAGE:
                        case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_SMALL:
                        case Constants.ITEM_TAB_DEVELOPING_STORY_SMALL: {
                            DefaultMediumViewHolder defaultMediumViewHolder = (DefaultMediumViewHolder) holder;
                            defaultMediumViewHolder.setIsCollection(mIsCollection);
                            defaultMediumViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                        }
                            break;
                        case Constants.ITEM_TAB_OPINION_XLARGE:
                        case Constants.ITEM_TAB_OPINION_LARGE: {
                            // setTabSize receives XLARGE for the extra-large opinion type and
                            // LARGE otherwise; the height adjustment later reads mTabSize to tell
                            // the two apart.
                            DefaultLargeViewHolder.TabSize tabSize = DefaultLargeViewHolder.TabSize.LARGE;
                            if (viewType == Constants.ITEM_TAB_OPINION_XLARGE) {
                                tabSize = DefaultLargeViewHolder.TabSize.XLARGE;
                            }
                            OpinionLargeViewHolder opinionLargeViewHolder = (OpinionLargeViewHolder) holder;
                            opinionLargeViewHolder.setTabSize(tabSize);
                            opinionLargeViewHolder.setIsLastItem(isLastItem);
                            opinionLargeViewHolder.setIsCollection(mIsCollection);
                            opinionLargeViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                            opinionLargeViewHolder.setIsLastItem(isLastItem);
                        }
                            break;
                        case Constants.ITEM_TAB_BREAKING_NEWS_XLARGE: {
                            BreakingNewsLargeViewHolder breakingNewsLargeViewHolder = (BreakingNewsLargeViewHolder) holder;
                            breakingNewsLargeViewHolder.setTabSize(DefaultLargeViewHolder.TabSize.XLARGE);
                            breakingNewsLargeViewHolder.setIsLastItem(isLastItem);
                            breakingNewsLargeViewHolder.setIsCollection(mIsCollection);
                            breakingNewsLargeViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                            breakingNewsLargeViewHolder.setIsLastItem(isLastItem);
                        }
                            break;
                        case Constants.ITEM_TAB_DEVELOPING_STORY_LARGE:
                        case Constants.ITEM_TAB_DEVELOPING_STORY_XLARGE: {
                            DefaultLargeViewHolder.TabSize tabSize = DefaultLargeViewHolder.TabSize.LARGE;
                            if (viewType == Constants.ITEM_TAB_DEVELOPING_STORY_XLARGE) {
                                tabSize = DefaultLargeViewHolder.TabSize.XLARGE;
                            }
                           // Only position 0 of the block whose id matches "blk1-tn", ignoring
                           // case, is grouped; every other position sets the flag to false so a
                           // reused holder does not keep it from an earlier bind.
                           boolean isGroupedStory = (mBlock.getBlockId().equalsIgnoreCase("blk1-tn") && position == 0) ? true : false;
                            DevelopingStoryLargeViewHolder developingStoryLargeViewHolder = (DevelopingStoryLargeViewHolder) holder;
                            developingStoryLargeViewHolder.setIsGroupedStory(isGroupedStory);
                            developingStoryLargeViewHolder.setTabSize(tabSize);
                            developingStoryLargeViewHolder.setIsLastItem(isLastItem);
                            developingStoryLargeViewHolder.setIsCollection(mIsCollection);
                            developingStoryLargeViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                            developingStoryLargeViewHolder.setIsLastItem(isLastItem);
                        }
                            break;
                        case Constants.ITEM_TAB_NEWS_LARGE:
                        case Constants.ITEM_TAB_NEWS_XLARGE:
                        case Constants.ITEM_TAB_PICTURE_GALLERY_XLARGE:
                        case Constants.ITEM_TAB_PICTURE_GALLERY_LARGE:
                        case Constants.ITEM_TAB_PROGRAM_EPISODE_LARGE:
                        case Constants.ITEM_TAB_PROGRAM_EPISODE_XLARGE: {
                            DefaultLargeViewHolder.TabSize tabSize = DefaultLargeViewHolder.TabSize.LARGE;
                            if (viewType == Constants.ITEM_TAB_NEWS_XLARGE || viewType == Constants.ITEM_TAB_PROGRAM_EPISODE_XLARGE || viewType == Constants.ITEM_TAB_PICTURE_GALLERY_XLARGE) {
                                tabSize = DefaultLargeViewHolder.TabSize.XLARGE;
                            }
                            boolean isGroupedStory = (mBlock.getBlockId().equalsIgnoreCase("blk1-tn") && position == 0) ? true : false;
                            DefaultLargeViewHolder defaultLargeViewHolder = (DefaultLargeViewHolder) holder;
                            defaultLargeViewHolder.setIsGroupedStory(isGroupedStory);
                            // Gallery cards also set mOverrideTitle to true before they are
                            // filled.
                            if (viewType == Constants.ITEM_TAB_PICTURE_GALLERY_XLARGE || viewType == Constants.ITEM_TAB_PICTURE_GALLERY_LARGE) {
                                defaultLargeViewHolder.mOverrideTitle = true;
                            }
                            defaultLargeViewHolder.setTabSize(tabSize);
                            defaultLargeViewHolder.setIsLastItem(isLastItem);
                            defaultLargeViewHolder.setIsCollection(mIsCollection);
                            defaultLargeViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                            defaultLargeViewHolder.setIsLastItem(isLastItem);
                        }
                            break;
                        case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_XLARGE:
                        case Constants.ITEM_TAB_REPORTERS_NOTEBOOK_LARGE: {
                            DefaultLargeViewHolder.TabSize tabSize = DefaultLargeViewHolder.TabSize.LARGE;
                            if (viewType == Constants.ITEM_TAB_REPORTERS_NOTEBOOK_XLARGE) {
                                tabSize = DefaultLargeViewHolder.TabSize.XLARGE;
                            }
                            ReportersNotebookLargeViewHolder reportersNotebookLargeViewHolder = (ReportersNotebookLargeViewHolder) holder;
                            reportersNotebookLargeViewHolder.setTabSize(tabSize);
                            reportersNotebookLargeViewHolder.setIsLastItem(isLastItem);
                            reportersNotebookLargeViewHolder.setIsCollection(mIsCollection);
                            reportersNotebookLargeViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                            reportersNotebookLargeViewHolder.setIsLastItem(isLastItem);
                        }
                            break;

                        case Constants.ITEM_TYPE_QID_STORY_LARGE:
                        case Constants.ITEM_TYPE_QID_STORY_SMALL: {
                            QIDSmallViewHolder qidSmall = (QIDSmallViewHolder) holder;
                            qidSmall.fillView(mBlock.getContent().get(position),blockItems,mContext);
                        }
                        break;
                        case Constants.ITEM_TYPE_QID_STORY_LIVE:
                            QIDLiveStreamViewHolder qidLiveStreamViewHolder = (QIDLiveStreamViewHolder) holder;
                            qidLiveStreamViewHolder.fillView(mBlock.getContent().get(position),blockItems,mContext);
                            break;
                        default:
                            break;


                    }
                }
            }
        }

        /**
         * Both wrappers forward to onPreDraw unchanged, so extra-large and large cards are
         * recorded the same way.
         */
        private void onPreDrawXLargeCellUIUpdates(View view, RecyclerView.ViewHolder viewHolderWrapped, boolean isLastItem) {
            onPreDraw(view, viewHolderWrapped, isLastItem);
        }

        private void onPreDrawLargeCellUIUpdates(View view, RecyclerView.ViewHolder viewHolderWrapped, boolean isLastItem){
            onPreDraw(view, viewHolderWrapped, isLastItem);
        }

        /**
         * Registers a one-shot pre-draw listener on the card's view that captures the holder and
         * its last flag. At the first pre-draw after listOfCellSizes exists, it appends the height
         * and holder and removes itself; for the card flagged last it then starts the adjustment.
         */
        private void onPreDraw(View currentItemView, RecyclerView.ViewHolder viewHolderWrapped, boolean isLastItem) {
            currentItemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                // Returns true so the frame is still drawn; while listOfCellSizes is null the
                // listener stays registered and records nothing, and any exception is logged.
                @Override
                public boolean onPreDraw() {
                    try {
                        if (listOfCellSizes != null) {
                            // Pre-draw comes after measure and layout, so this is the laid-out
                            // height, not the 0 a fresh view reports.
                            listOfCellSizes.add(new AJRecylerviewCellSize(currentItemView.getHeight(), viewHolderWrapped));
                            currentItemView.getViewTreeObserver().removeOnPreDrawListener(this);
                            // The adjustment runs only for the card flagged last; if that card
                            // draws before others, their heights are not in the list yet when it
                            // runs.
                            if (isLastItem) {
                                startCellsLayoutAdjustmentProcess();
                            }
                        }
                    } catch (Exception e) {
                        Timber.tag(TAG).e(e);
                    }
                    return true;
                }
            });
        }




		/**
		 * Rule items only choose templates, so a position no rule item matches still counts here
		 * and shows as a blank card.
		 */
		@Override
        public int getItemCount() {
            return mBlock.getContent().size();
        }

        /**
         * Maps the matched rule item's itemDesignTemplate to a phone or tablet view type; no
         * matching rule item gives ITEM_TYPE_NULL.
         */
        @Override
        public int getItemViewType(int i) {
            Grid.Blocks.BlockItems blockItems = getBlockItemForPosition(i);
            /**Action, assign item ViewHolder based on Grid file*/
            if (blockItems == null)
                return Constants.ITEM_TYPE_NULL;
            if (!ScreenController.isTablet()) {
                switch (blockItems.itemDesignTemplate) {
                    case "Breaking-News":
                        return Constants.ITEM_TYPE_BREAKING_NEWS_LARGE;
                    case "Developing-Story-Large":
                        return Constants.ITEM_TYPE_DEVELOPING_STORY_LARGE;
                    case "Opinion-Large":
                        return Constants.ITEM_TYPE_OPINION_LARGE;
                    case "Program-Episode-Large":
                        return Constants.ITEM_TYPE_PROGRAM_EPISODE_LARGE;
                    case "Program-Episode-NoImage":
                        return Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_NO_PIC;
                    case "Reporters-Notebook-Large":
                        return Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_LARGE;
                    case "Picture-Gallery-Large":
                        return Constants.ITEM_TYPE_PICTURE_GALLERY_LARGE;
                    case "Opinion-Small":
                        return Constants.ITEM_TYPE_OPINION_SMALL;
                    case "Reporters-Notebook-Small":
                        return Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_SMALL;
                    case "Program-Episode-Small-White":
                        return Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_WHITE;
                    case "News-Small":
                        return Constants.ITEM_TYPE_DEFAULT_SMALL;
                    case "Picture-Gallery-Small":
                        return Constants.ITEM_TYPE_PICTURE_GALLERY_SMALL;
                    case "Program-Episode-Small-Black":
                        return Constants.ITEM_TYPE_PROGRAM_EPISODE_SMALL_BLACK;
                    case "News-NoImage":
                        return Constants.ITEM_TYPE_DEFAULT_SMALL_NO_PIC;
                    case "Opinion-NoImage":
                        return Constants.ITEM_TYPE_OPINION_SMALL_NO_PIC;
                    case "Developing-Story-Small":
                        return Constants.ITEM_TYPE_DEVELOPING_STORY_SMALL;
                    case "Reporters-Notebook-NoImage":
                        return Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_SMALL_NO_PIC;
                    case "Picture-Gallery-NoImage":
                        return Constants.ITEM_TYPE_PICTURE_GALLERY_SMALL_NO_PIC;
                    case "QID-Large":
                        // QID-Large depends on the content as well as the template: live content
                        // gets the live type.
                        return getViewTypeForQIDForPosition(i);
                    case "QID-Small":
                        return Constants.ITEM_TYPE_QID_STORY_SMALL;
                    // GTS-Large reads the rule item's storyMode, not the content's: "Developing
                    // Story" gives the grouped developing-story type, anything else the grouped
                    // default large type.
                    case "GTS-Large":
                        String storyMode = blockItems.storyMode;
                        if ("Developing Story".equals(storyMode)){
                            return Constants.ITEM_TYPE_GTS_DEVELOPING_STORY_LARGE;
                        }
                        return Constants.ITEM_TYPE_GTS_DEFAULT_LARGE;
                }
                // Any phone template without a case, e.g. "News-Large", becomes the default large
                // type.
                return Constants.ITEM_TYPE_DEFAULT_LARGE;
            } else {
				switch (blockItems.itemDesignTemplate) {
                    case "Breaking-News-XLarge":
						return Constants.ITEM_TAB_BREAKING_NEWS_XLARGE;
                    case "Breaking-News-Medium":
						return Constants.ITEM_TAB_BREAKING_NEWS_MEDIUM;
                    case "Picture-Gallery-NoImage":
                        return Constants.ITEM_TAB_PICTURE_GALLERY_NOIMAGE;
                    case "Picture-Gallery-Small":
                        return Constants.ITEM_TAB_PICTURE_GALLERY_SMALL;
					case "Developing-Story-Medium":
						return Constants.ITEM_TAB_DEVELOPING_STORY_MEDIUM;
                    case "Picture-Gallery-XLarge":
                        return Constants.ITEM_TAB_PICTURE_GALLERY_XLARGE;
                    case "Picture-Gallery-Medium":
                        return Constants.ITEM_TAB_PICTURE_GALLERY_MEDIUM;
                    case "Developing-Story-XLarge":
                        return Constants.ITEM_TAB_DEVELOPING_STORY_XLARGE;
                    case "Trending-Story":
						return Constants.ITEM_TAB_TRENDING_STORY;
                    case "Developing-Story-Small":
						return Constants.ITEM_TAB_DEVELOPING_STORY_SMALL;
                    case "Developing-Story-Large":
						return Constants.ITEM_TAB_DEVELOPING_STORY_LARGE;
					case "Picture-Gallery-Large":
						return Constants.ITEM_TAB_PICTURE_GALLERY_LARGE;
                    case "Top-Topic":
						return Constants.ITEM_TAB_TOP_TOPIC;
                    case "Opinion-Small":
                        return Constants.ITEM_TAB_OPINION_SMALL;
                    case "Opinion-Medium":
                        return Constants.ITEM_TAB_OPINION_MEDIUM;
                    case "Opinion-XLarge":
                        return Constants.ITEM_TAB_OPINION_XLARGE;
                    case "Opinion-Large":
                        return Constants.ITEM_TAB_OPINION_LARGE;
                    case "Opinion-NoImage":
                        return Constants.ITEM_TAB_OPINION_NOIMAGE;
                    case "Program-Episode-NoImage":
                        return Constants.ITEM_TAB_PROGRAM_EPISODE_NOIMAGE;
                    case "News-XLarge":
                        return Constants.ITEM_TAB_NEWS_XLARGE;
                    case "Feature-Topic-Story":
                        return Constants.ITEM_TAB_FEATURE_TOPIC_STORY;
                    case "Program-Episode-XLarge":
                        return Constants.ITEM_TAB_PROGRAM_EPISODE_XLARGE;
                    case "Program-Episode-Large":
                        return Constants.ITEM_TAB_PROGRAM_EPISODE_LARGE;
                    case "Program-Episode-Medium":
                        return Constants.ITEM_TAB_PROGRAM_EPISODE_MEDIUM;
                    case "Program-Episode-Small":
                        return Constants.ITEM_TAB_PROGRAM_EPISODE_SMALL;
                    case "News-Medium":
						return Constants.ITEM_TAB_NEWS_MEDIUM;
					case "News-NoImage":
                        return Constants.ITEM_TAB_NEWS_NOIMAGE;
					case "News-Small":
						return Constants.ITEM_TAB_NEWS_SMALL;
                    case "Reporters-Notebook-NoImage":
                        return Constants.ITEM_TAB_REPORTERS_NOTEBOOK_NOIMAGE;
                    case "Reporters-Notebook-XLarge":
						return Constants.ITEM_TAB_REPORTERS_NOTEBOOK_XLARGE;
                    case "Reporters-Notebook-Small":
						return Constants.ITEM_TAB_REPORTERS_NOTEBOOK_SMALL;
                    case "Reporters-Notebook-Large":
						return Constants.ITEM_TAB_REPORTERS_NOTEBOOK_LARGE;
                    case "Reporters-Notebook-Medium":
						return Constants.ITEM_TAB_REPORTERS_NOTEBOOK_MEDIUM;
                    case "QID-Large":
                        return getViewTypeForQIDForPosition(i);
                    case "QID-Small":
                        return Constants.ITEM_TYPE_QID_STORY_SMALL;


                }
                // Any tablet template without a case, e.g. "News-Large", becomes the news large
                // type.
                return Constants.ITEM_TAB_NEWS_LARGE;
            }
        }

        /**
         * Chooses the live QID type when the content at position i reports isLive, else the large
         * QID type; both the phone and tablet mappings use it.
         */
        private int getViewTypeForQIDForPosition(final int i) {
            BlockContent blockContent = mBlock.getContent().get(i);
            boolean isLive = blockContent.isLive();
            if (isLive){
                return Constants.ITEM_TYPE_QID_STORY_LIVE;
            }
            return Constants.ITEM_TYPE_QID_STORY_LARGE;
        }
    }

    /***
     * Input is a global position for a block
     * @param position
     */
	protected Grid.Blocks.BlockItems getBlockItemForPosition(int position) {
		//which has the same position...
        BlockContent blockContent = mBlock.getContent().get(position);
		// Returns the first rule item whose inclusive positionStart to positionEnd range holds the
		// position and whose storyMode and storyType both equal the content's, or null. Example:
		// item A covers 0 to 0 and item B covers 1 to 4; for position 2, A is skipped (counter
		// becomes 1), B covers it and, if mode and type match, pos becomes 1 and B is returned. If
		// B's mode or type differ, the scan goes on and ends with null when nothing else matches.
		Grid.Blocks.BlockItems blockItems = null;
        // counter tracks the index of tempItem in items, so pos ends as the index of the first
        // match; -1 means none.
        int pos = -1, counter = 0;
        // The loop stops at the first match, so when ranges overlap the earlier item wins.
        for (Grid.Blocks.BlockItems tempItem : mPhoneRule.items) {
            //skip items whose position range does not cover this position
            if (Integer.valueOf(tempItem.positionStart) > position || Integer.valueOf(tempItem.positionEnd) < position) {
                counter++;
                continue;
            }

            //if both story mode AND story type match, it's a match
            if (tempItem.storyMode.equals(blockContent.getStoryMode()) &&
                    tempItem.storyType.equals(blockContent.getStoryType())){
                // equals is called on the rule item's fields, so storyMode and storyType must be
                // non-null on every item whose range covers the position.
                pos = counter;
                break;
            }
            counter++;
        }
        
        if (pos > -1)
          blockItems = mPhoneRule.items.get(pos); 
		return blockItems;
	}

}
