package net.alsatro.english.model;

/**
 * The navigation item the analytics record as the current one (id and title).
 */
public class NavigationTracker {

    private String itemID;
    private String itemTitle;

    public NavigationTracker() {
    }

    public NavigationTracker(String itemID, String itemTitle) {
        this.itemID = itemID;
        this.itemTitle = itemTitle;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }
}
