package net.alsatro.english.model.article;

/**
 * An article as ArticleDao keeps it: its guid and the raw JSON of the detail response
 * ({"data":{"article":{...}}}).
 */
public class Article {

    private String guid;
    private String data;

    public Article(String guid, String data) {
        this.guid = guid;
        this.data = data;
    }

    public String getGuid() {
        return guid;
    }

    public String getData() {
        return data;
    }
}
