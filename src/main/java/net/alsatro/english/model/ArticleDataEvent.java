package net.alsatro.english.model;

/**
 * An article view as Chartbeat records it: the view id and title, and the author and section.
 */
public class ArticleDataEvent {

    private String viewId;
    private String title;
    private String author;
    private String section;

    public ArticleDataEvent(String viewId, String title, String author, String section) {
        this.viewId = viewId;
        this.title = title;
        this.author = author;
        this.section = section;
    }

    public String getViewId() {
        return viewId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getSection() {
        return section;
    }
}
