/*
 * Maps a Gson-parsed category: a display name, a list of content items, a list of nested groups
 * whose element type is the parameter T, and an id, each with a plain getter and setter.
 * AJDataItem extends this class, so a single item can itself carry nested item and group lists.
 * Because it is Serializable, an instance goes through Java serialization only when the elements
 * in both lists are serializable too.
 */
package net.telvavan.android.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AJCategoryInfo<T> implements Serializable {
	public static final String KEY_TYPE_MOST_POPULAR = "most_popular";
	public static final String KEY_TYPE_BEST_ALJAZEERA = "best_aljazeera";
	public static final String KEY_TYPE_FEATURED_EPISODES = "featured_episodes";
	public static final String KEY_TYPE_LATEST_EPISODES = "latest_episodes";
	public static final String KEY_TYPE_PICKS = "editors_picks";
	public static final String KEY_TYPE_LIVE = "live";
	public static final String KEY_TYPE_LATEST_NEWS = "latest_news";
	public static final String KEY_TYPE_DOCUMENTARIES = "documentaries";

	@SerializedName("name")
	private String groupName;
	@SerializedName("item")
	private List<AJDataItem> categoryItems;
	/**
	 * Element type comes from T; subclasses that extend the raw type get an untyped list here.
	 */
	@SerializedName("group")
	private List<T> mGroups;

	@SerializedName("id")
	private String categoryId;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public List<T> getmGroups() {
		return mGroups;
	}

	public void setmGroups(List<T> mGroups) {
		this.mGroups = mGroups;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<AJDataItem> getCategoryItems() {
		return categoryItems;
	}

	public void setCategoryItems(List<AJDataItem> categoryItems) {
		this.categoryItems = categoryItems;
	}

}
