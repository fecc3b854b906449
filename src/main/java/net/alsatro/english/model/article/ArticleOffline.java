package net.alsatro.english.model.article;

/**
 * A story of the home feed that the article screen can swipe to.
 */
public class ArticleOffline {

    private String guid;
    private String title;

    public ArticleOffline(String guid, String title) {
        this.guid = guid;
        this.title = title;
    }

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }
}
