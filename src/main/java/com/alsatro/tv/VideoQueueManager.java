package com.alsatro.tv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvavan.android.core.model.AJDataItem;

/**
 * Play queue of the player. The home and programme screens record each row's items by category id;
 * the queue is the videos of the playing item's category (its group id), with the playing item as
 * the current entry.
 */
public class VideoQueueManager {

    private static final Map<String, List<AJDataItem>> sCategoryMap = new HashMap<>();
    private static List<AJDataItem> sQueue = new ArrayList<>();
    private static int sCurrentIndex = -1;

    public static void fillCategoryMap(String categoryId, List<AJDataItem> items) {
        sCategoryMap.put(categoryId, items);
    }

    /**
     * Makes the videos of item's category the queue, with item as the current entry.
     */
    public static void setUpQueue(AJDataItem item) {
        sQueue = getCategoryVideos(item);
        setCurrentIndex(item);
    }

    public static void setCurrentIndex(AJDataItem item) {
        sCurrentIndex = -1;
        for (int i = 0; i < sQueue.size(); i++) {
            if (item.getGuidId() != null && item.getGuidId().equals(sQueue.get(i).getGuidId())) {
                sCurrentIndex = i;
                break;
            }
        }
    }

    /**
     * The videos of current's category, which also become the queue with current as its entry.
     */
    public List<AJDataItem> getVideoItems(AJDataItem current) {
        setUpQueue(current);
        return sQueue;
    }

    /** The entry after the current one, or null at the end of the queue. */
    public AJDataItem getNextVideo() {
        int next = sCurrentIndex + 1;
        return sCurrentIndex >= 0 && next < sQueue.size() ? sQueue.get(next) : null;
    }

    /** The entry before the current one, or null at the start of the queue. */
    public AJDataItem getPreviousVideo() {
        return sCurrentIndex > 0 ? sQueue.get(sCurrentIndex - 1) : null;
    }

    private static List<AJDataItem> getCategoryVideos(AJDataItem item) {
        List<AJDataItem> videos = new ArrayList<>();
        List<AJDataItem> categoryItems = sCategoryMap.get(item.getGroupId());
        if (categoryItems == null) {
            videos.add(item);
            return videos;
        }
        for (AJDataItem categoryItem : categoryItems) {
            if (AJDataItem.CONTENT_TYPE_VIDEO.equalsIgnoreCase(categoryItem.getContentType())) {
                videos.add(categoryItem);
            }
        }
        return videos;
    }
}
