/*
 * Response model built on VolleyModel: data wraps the parsed article, with a guid string beside
 * it.
 */
package net.alsatro.english.model.responses;

import com.lanlenor.volley.models.VolleyModel;

import net.alsatro.english.model.article.Article;

public class ArticleDetailResponseModel extends VolleyModel {
    public static class NewsDetailDataModel {
       public Article article;
    }

    public NewsDetailDataModel data;
    public String guid;
}
