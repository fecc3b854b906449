/*
 * Feeds a RecyclerView with one card per position, choosing each card's design from a rule list
 * and filling it from a block's content. For a position, getBlockItemForPosition reads the content
 * at that index and picks the first rule item whose inclusive position range, story mode and story
 * type all match. getItemViewType turns that item's template name into an integer type, using
 * separate tables for tablet and phone screens. onCreateViewHolder inflates the layout and builds
 * the holder class for that type. onBindViewHolder casts the holder back to the same class, sets
 * its size, last-item, collection and author flags, and calls fillView with the content and the
 * rule item.
 */
package net.alsatro.english.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.Block;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.settings.Grid;
import net.alsatro.english.ui.grid.GridItem;
import net.alsatro.english.ui.viewholder.home.BreakingNewsLargeViewHolder;
import net.alsatro.english.ui.viewholder.home.DefaultLargeViewHolder;
import net.alsatro.english.ui.viewholder.home.DefaultMediumViewHolder;
import net.alsatro.english.ui.viewholder.home.DefaultSmallViewHolder;
import net.alsatro.english.ui.viewholder.home.DevelopingStoryLargeViewHolder;
import net.alsatro.english.ui.viewholder.home.HeaderViewHolder;
import net.alsatro.english.ui.viewholder.home.HomeViewHolderWrapper;
import net.alsatro.english.ui.viewholder.home.OpinionLargeViewHolder;
import net.alsatro.english.ui.viewholder.home.PictureGalleryLargeViewHolder;
import net.alsatro.english.ui.viewholder.home.ReportersNotebookLargeViewHolder;
import net.alsatro.english.util.Constants;

/**
 * Collection adaptor for a recycler view
 */
public class RecyclerviewCollectionAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Log tag from getSimpleName of the runtime class, so a subclass logs under its own name.
	 */
	final String TAG = getClass().getSimpleName();

	/**
	 * Used to inflate every layout, and passed to each holder constructor and each fillView call.
	 */
	private Context mContext;
	/**
	 * Set to false in the constructor and not changed in this class. When true, the
	 * program-episode small types (41/42 on tablet, 13/18 on phone) inflate their white layout
	 * variants, and every bound holder receives the value through setIsCollection.
	 */
	private boolean mIsCollection;
	/**
	 * Passed unchanged into every holder constructor.
	 */
	private OnUIThreadViewFunctions mOnUIThreadViewFunctions;
	/**
	 * Rule whose items map a position range, story mode and story type to a design template; it is
	 * consulted on both tablet and phone.
	 */
	private Grid.Blocks mPhoneRule;
	/**
	 * Source of the bound data: mBlock.getContent().get(position) is both the entry filled into
	 * the card and the entry matched against the rule.
	 */
	private Block mBlock;

	/**
	 * Only its size is used here, as the item count.
	 */
	List<GridItem> gridItems;
	/**
	 * Set to true in the constructor; only the phone branch of onBindViewHolder passes it on,
	 * through setShowAuthor.
	 */
	boolean mShowAuthor;
	/**
	 * Stores references only. Positions are counted from gridItems but content is read from the
	 * block by the same index, so the block's content list needs an entry for every index below
	 * gridItems.size().
	 */
	public RecyclerviewCollectionAdaptor(Context context,OnUIThreadViewFunctions onUIThreadViewFunctions,List<GridItem> gridItems, Grid.Blocks blockRule,Block block) {
		mContext = context;

		mIsCollection = false;
		mOnUIThreadViewFunctions = onUIThreadViewFunctions;
		mPhoneRule = blockRule;
		mShowAuthor = true;
        mBlock = block;
        this.gridItems=gridItems;
	}

	/**
	 * Builds the holder for a type returned by getItemViewType: -1 gets a bare empty View, and any
	 * other type is looked up in the tablet or phone table. Several types share one layout and
	 * holder class; for example, tablet types 27, 28 and 52 all inflate the small card layout into
	 * a DefaultMediumViewHolder. For each type, the holder class chosen here must be the class
	 * that onBindViewHolder casts to, or binding throws ClassCastException.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh = null;
		View view;
		Log.d(TAG,"Invoked onCreateViewHolder viewType "+viewType);
		if (viewType != -1) {
			// getItemViewType and onBindViewHolder ask the same question, so the answer must stay
			// the same while the adapter lives, otherwise a type from one table would be looked up
			// in the other.
			if (ScreenController.isTablet()) {
				switch (viewType) {
					case 20:
						// attachToRoot is false so the parent only supplies layout params;
						// RecyclerView attaches the view itself when it lays out the holder.
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_breaking_news_xlarge_tab, parent, false);
						vh = new BreakingNewsLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 21:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_developing_story_large_card_tab, parent, false);
						vh = new DevelopingStoryLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 22:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_developing_story_medium_card_tab, parent, false);
						vh = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 23:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_developing_story_xlarge_tab, parent, false);
						vh = new DevelopingStoryLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 25:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_large_card_tab, parent, false);
						vh = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 26:
					case 34:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_medium_card_tab, parent, false);
						vh = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 27:
					case 28:
					case 52:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_small_card_tab, parent, false);
						vh = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 29:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_xlarge_tab, parent, false);
						vh = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 30:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_medium_card_tab, parent, false);
						vh = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 31:
					case 32:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_small_card_tab, parent, false);
						vh = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 33:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_xlarge_tab, parent, false);
						vh = new OpinionLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 39:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_large_card_tab, parent, false);
						vh = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 40:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_medium_card_tab, parent, false);
						vh = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 41:
					case 42:
						// The collection flag only swaps the layout; the holder class is
						// DefaultMediumViewHolder either way.
						if (mIsCollection) {
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_small_white_card_tab, parent, false);
						} else {
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_small_card_tab, parent, false);
						}
						vh = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 43:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_xlarge_tab, parent, false);
						vh = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 44:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_medium_card_tab, parent, false);
						vh = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 45:
					case 46:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_small_card_tab, parent, false);
						vh = new DefaultMediumViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 47:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_xlarge_tab, parent, false);
						vh = new ReportersNotebookLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 50:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_large_card_tab, parent, false);
						vh = new ReportersNotebookLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 51:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_large_card_tab, parent, false);
						vh = new OpinionLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
				}
			} else {
				// Phone table: the types here are distinct from the tablet ones, and many small
				// designs reuse DefaultSmallViewHolder with different layouts.
				switch (viewType) {
					case 1:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_large, parent, false);
						vh = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 2:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_picture_gallery_large, parent, false);
						vh = new PictureGalleryLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 3:
					case 7:
					case 10:
					case 11:
					case 15:
						// Five types share the plain small layout, and each gets its own viewType
						// in the holder.
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_default_small, parent, false);
						vh = new DefaultSmallViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 4:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_large, parent, false);
						vh = new OpinionLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 5:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_large, parent, false);
						vh = new DefaultLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 6:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_large, parent, false);
						vh = new ReportersNotebookLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 8:
					case 12:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_opinion_small, parent, false);
						vh = new DefaultSmallViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 9:
					case 14:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_reporters_notebook_small, parent, false);
						vh = new DefaultSmallViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 13:
					case 18:
						// Same choice as tablet types 41/42: the white variant when mIsCollection
						// is true, the same holder class either way.
						if (mIsCollection) {
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_small_white, parent, false);
						} else {
							view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_program_episode_small, parent, false);
						}
						vh = new DefaultSmallViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 16:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_developing_story_large, parent, false);
						vh = new DevelopingStoryLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
					case 17:
						view = LayoutInflater.from(mContext).inflate(R.layout.fragment_top_story_breaking_news_large, parent, false);
						vh = new BreakingNewsLargeViewHolder(view, mContext, mOnUIThreadViewFunctions,viewType);
						break;
				}

			}
		}else {
			//empty view for view type -1
			vh = new HomeViewHolderWrapper(new View(mContext));
		}

		return vh;
	}

	/**
	 * Recomputes the type and the rule item for the position rather than keeping them from
	 * creation, because RecyclerView can rebind a recycled holder at a different position of the
	 * same type.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		Log.d(TAG,"Invoked onBindViewHolder position "+position);
		// Matches the null holder that onCreateViewHolder can return; nothing is bound then.
		if (holder == null) {
			return;
		}else {
			// getItemViewType repeats the rule scan, so each bind walks the rule items twice: once
			// here and once on the lookup below.
			int viewType = getItemViewType(position);
			int itemCount = getItemCount();
			// With 5 items, only position 4 is flagged as last.
			boolean isLastItem = position == (itemCount-1);
			DefaultMediumViewHolder defaultMediumViewHolder;
			DefaultLargeViewHolder.TabSize size;
			Grid.Blocks.BlockItems blockItems = getBlockItemForPosition(position);

			// With no matching rule item the holder stays as created and fillView is never called.
			if (blockItems == null) return;

			if (ScreenController.isTablet()) {

				// In every case the setters run before fillView, so tab size and flags are in
				// place when the card is filled.
				switch (viewType) {
					case 0:
						((HeaderViewHolder)holder).nudgeView();
						break;
					case 25:
					case 29:
					case 39:
					case 43:
						// Types 25 and 39 stay LARGE, and 29 and 43 become XLARGE; all four were
						// built as DefaultLargeViewHolder.
						size = DefaultLargeViewHolder.TabSize.LARGE;
						if (viewType == 29 || viewType == 43) {
							size = DefaultLargeViewHolder.TabSize.XLARGE;
						}

						DefaultLargeViewHolder defaultLargeViewHolder = (DefaultLargeViewHolder) holder;
						defaultLargeViewHolder.setTabSize(size);
						defaultLargeViewHolder.setIsLastItem(isLastItem);
						defaultLargeViewHolder.setIsCollection(mIsCollection);
						defaultLargeViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;
					case 33:
					case 51:
						// 51 is the large opinion card and 33 the extra-large one; both were built
						// as OpinionLargeViewHolder.
						size = DefaultLargeViewHolder.TabSize.LARGE;
						if (viewType == 33) {
							size = DefaultLargeViewHolder.TabSize.XLARGE;
						}

						OpinionLargeViewHolder opinionLargeViewHolder = (OpinionLargeViewHolder) holder;
						opinionLargeViewHolder.setTabSize(size);
						opinionLargeViewHolder.setIsLastItem(isLastItem);
						opinionLargeViewHolder.setIsCollection(mIsCollection);
						opinionLargeViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;
					case 47:
					case 50:
						// 50 stays LARGE and 47 becomes XLARGE; both were built as
						// ReportersNotebookLargeViewHolder.
						size = DefaultLargeViewHolder.TabSize.LARGE;
						if (viewType == 47) {
							size = DefaultLargeViewHolder.TabSize.XLARGE;
						}

						ReportersNotebookLargeViewHolder reportersNotebookLargeViewHolder = (ReportersNotebookLargeViewHolder) holder;
						reportersNotebookLargeViewHolder.setTabSize(size);
						reportersNotebookLargeViewHolder.setIsLastItem(isLastItem);
						reportersNotebookLargeViewHolder.setIsCollection(mIsCollection);
						reportersNotebookLargeViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;
					case 19:
					case 22:
					case 26:
					case 27:
					case 28:
					case 30:
					case 31:
					case 32:
					case 34:
					case 40:
					case 41:
					case 42:
					case 44:
					case 45:
					case 46:
					case 52:
						// The medium and small tablet cards get only the collection flag: no tab
						// size and no last-item flag.
						defaultMediumViewHolder = (DefaultMediumViewHolder)holder;
						defaultMediumViewHolder.setIsCollection(mIsCollection);
						defaultMediumViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;
					case 21:
					case 23:
						// 21 stays LARGE and 23 becomes XLARGE, matching the large and extra-large
						// developing-story layouts.
						size = DefaultLargeViewHolder.TabSize.LARGE;
						if (viewType == 23) {
							size = DefaultLargeViewHolder.TabSize.XLARGE;
						}

						DevelopingStoryLargeViewHolder developingStoryLargeViewHolder = (DevelopingStoryLargeViewHolder)holder;
						developingStoryLargeViewHolder.setTabSize(size);
						developingStoryLargeViewHolder.setIsLastItem(isLastItem);
						developingStoryLargeViewHolder.setIsCollection(mIsCollection);
						developingStoryLargeViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;
					case 20:
						BreakingNewsLargeViewHolder breakingNewsLargeViewHolder = (BreakingNewsLargeViewHolder) holder;
						// Breaking news on tablet has only the extra-large layout, so its size is
						// fixed to XLARGE.
						breakingNewsLargeViewHolder.setTabSize(DefaultLargeViewHolder.TabSize.XLARGE);
						breakingNewsLargeViewHolder.setIsLastItem(isLastItem);
						breakingNewsLargeViewHolder.setIsCollection(mIsCollection);
						breakingNewsLargeViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;

				}
			} else {
				switch (viewType) {
					case 0:
						((HeaderViewHolder)holder).nudgeView();
						break;
					case 1:
						// Phone large cards get last-item, collection and author flags but no tab
						// size, since tab sizes are set only in the tablet branch.
						DefaultLargeViewHolder defaultLargeViewHolder = (DefaultLargeViewHolder)holder;
						defaultLargeViewHolder.setIsLastItem(isLastItem);
						defaultLargeViewHolder.setIsCollection(mIsCollection);
						defaultLargeViewHolder.setShowAuthor(mShowAuthor);
						defaultLargeViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;
					case 3:
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 18:
						// All eleven types were built as DefaultSmallViewHolder whatever layout
						// was inflated, so one cast covers them; small cards get no last-item
						// flag.
						DefaultSmallViewHolder defaultSmallViewHolder = (DefaultSmallViewHolder)holder;
						defaultSmallViewHolder.setIsCollection(mIsCollection);
						defaultSmallViewHolder.setShowAuthor(mShowAuthor);
						defaultSmallViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;
					case 5:
						// Type 5 uses the program-episode large layout but was built as
						// DefaultLargeViewHolder, so it is cast to that class.
						DefaultLargeViewHolder programEpisodeLargeViewHolder = (DefaultLargeViewHolder)holder;
						programEpisodeLargeViewHolder.setIsLastItem(isLastItem);
						programEpisodeLargeViewHolder.setIsCollection(mIsCollection);
						programEpisodeLargeViewHolder.setShowAuthor(mShowAuthor);
						programEpisodeLargeViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;
					case 2:
						// The picture gallery card gets only the collection flag: no last-item
						// flag and no author flag.
						PictureGalleryLargeViewHolder pictureGalleryLargeViewHolder = (PictureGalleryLargeViewHolder) holder;
						pictureGalleryLargeViewHolder.setIsCollection(mIsCollection);
						pictureGalleryLargeViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;
					case 6:
						ReportersNotebookLargeViewHolder reportersNotebookLargeViewHolder = (ReportersNotebookLargeViewHolder)holder;
						reportersNotebookLargeViewHolder.setIsLastItem(isLastItem);
						reportersNotebookLargeViewHolder.setIsCollection(mIsCollection);
						reportersNotebookLargeViewHolder.setShowAuthor(mShowAuthor);
						reportersNotebookLargeViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;
					case 4:
						OpinionLargeViewHolder opinionLargeViewHolder = (OpinionLargeViewHolder)holder;
						opinionLargeViewHolder.setIsLastItem(isLastItem);
						opinionLargeViewHolder.setIsCollection(mIsCollection);
						opinionLargeViewHolder.setShowAuthor(mShowAuthor);
						opinionLargeViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;
					case 16:
						DevelopingStoryLargeViewHolder developingStoryLargeViewHolder = (DevelopingStoryLargeViewHolder)holder;
						developingStoryLargeViewHolder.setIsLastItem(isLastItem);
						developingStoryLargeViewHolder.setIsCollection(mIsCollection);
						developingStoryLargeViewHolder.setShowAuthor(mShowAuthor);
						developingStoryLargeViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;
					case 17:
						BreakingNewsLargeViewHolder breakingNewsLargeViewHolder = (BreakingNewsLargeViewHolder)holder;
						breakingNewsLargeViewHolder.setIsLastItem(isLastItem);
						breakingNewsLargeViewHolder.setIsCollection(mIsCollection);
						breakingNewsLargeViewHolder.setShowAuthor(mShowAuthor);
						breakingNewsLargeViewHolder.fillView((BlockContent)mBlock.getContent().get(position), blockItems, mContext);
						break;
				}
			}

		}


	}

	/**
	 * The view type for the rule item that matches this position, from the same template names as
	 * the home grid, limited to the types that onCreateViewHolder builds; other templates get the
	 * default large card.
	 */
	@Override
	public int getItemViewType(int position) {
		// Called by RecyclerView before creating a holder, and again from onBindViewHolder. With
		// no matching rule item it returns ITEM_TYPE_NULL.
		Grid.Blocks.BlockItems blockItems = getBlockItemForPosition(position);
		if (blockItems == null)
			return Constants.ITEM_TYPE_NULL;
		// Template names are matched exactly, case included. A Java switch on a null String throws
		// NullPointerException, so every matched rule item needs a non-null itemDesignTemplate.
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
				case "Reporters-Notebook-NoImage":
					return Constants.ITEM_TYPE_REPORTERS_NOTEBOOK_SMALL_NO_PIC;
				case "Picture-Gallery-NoImage":
					return Constants.ITEM_TYPE_PICTURE_GALLERY_SMALL_NO_PIC;
			}
			// Any template not listed above falls back to the default large card; for example
			// "Picture-Gallery-Medium", a tablet name, gets the default large card on a phone.
			return Constants.ITEM_TYPE_DEFAULT_LARGE;
		}
		// The tablet table uses its own names, so a phone name such as "Breaking-News" matches
		// nothing here and falls through to the default below.
		switch (blockItems.itemDesignTemplate) {
			case "Breaking-News-XLarge":
				return Constants.ITEM_TAB_BREAKING_NEWS_XLARGE;
			case "Developing-Story-Medium":
				return Constants.ITEM_TAB_DEVELOPING_STORY_MEDIUM;
			case "Picture-Gallery-Medium":
				return Constants.ITEM_TAB_PICTURE_GALLERY_MEDIUM;
			case "Developing-Story-XLarge":
				return Constants.ITEM_TAB_DEVELOPING_STORY_XLARGE;
			case "Developing-Story-Small":
				return Constants.ITEM_TAB_DEVELOPING_STORY_SMALL;
			case "Developing-Story-Large":
				return Constants.ITEM_TAB_DEVELOPING_STORY_LARGE;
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
		}
		// Fallback for every unlisted tablet template, such as "Picture-Gallery-Large".
		return Constants.ITEM_TAB_NEWS_LARGE;
	}

	// Finds the first rule item whose position range, story mode and story type match the content at this position
	private Grid.Blocks.BlockItems getBlockItemForPosition(int position) {
		// The entry at this index must be a BlockContent, or the cast throws ClassCastException.
		BlockContent blockContent = (BlockContent) mBlock.getContent().get(position);
		// Stays -1 when no rule item matches, which makes the method return null.
		int realPos = -1;
		// Scans in list order and stops at the first match, so an earlier, wider range shadows a
		// later one. For example, with items covering 0..5 and then 0..0, both with the same mode
		// and type, position 0 gets the first item.
		for (int i = 0; i < mPhoneRule.items.size(); i++)
		{
			Grid.Blocks.BlockItems item = mPhoneRule.items.get(i);
            // Both ends of the range are inclusive: start 0 and end 2 cover positions 0, 1 and 2.
            int itemPositionStart = Integer.valueOf(item.positionStart);
            int itemPositionEnd = Integer.valueOf(item.positionEnd);
			// equals is called on the rule item's fields, so those must be non-null. A null story
			// mode or type on the content just fails to match. Position 3 against a 0..2 item
			// fails here even when the mode and type match.
			if ((itemPositionStart <= position && itemPositionEnd >= position) && item.storyMode.equals(blockContent.getStoryMode()) && item.storyType.equals(blockContent.getStoryType())) {
                realPos = i;
				break;
			}
		}
		if (realPos > -1) {
			return mPhoneRule.items.get(realPos);
		}
		return null;
	}

	@Override
	public int getItemCount() {
		// The count comes from gridItems, not from the block's content, so the two lists must line
		// up by index.
		return gridItems.size();
	}



}
