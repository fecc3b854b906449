/*
 * Turns an article JSON response into an ordered list of row descriptors, each a JSONObject with a
 * "type", and serves them to a RecyclerView through ViewHolderManager. initArticleView has to run
 * before the list is shown. It fills mDatasource in a fixed order: title, first summary, header
 * authors, header media, kept body items, footer authors, people, places, other topics, suggested
 * articles, then advertisement rows. It also returns a News describing the article. Each builder
 * logs and swallows its JSON errors, so a missing section drops its row without stopping the rest.
 */
package net.alsatro.english.ui.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import net.alsatro.english.controller.ImageUrlController;
import net.alsatro.english.controller.ScreenController;
import net.alsatro.english.interfaces.OnAttachableView;
import net.alsatro.english.interfaces.SetShareListener;
import net.alsatro.english.model.News;
import net.alsatro.english.model.article.Paragraph;
import net.alsatro.english.model.article.SimpleCDataItem;
import net.alsatro.english.ui.fragment.ArticleDetailFragment;
import net.alsatro.english.ui.viewholder.articledetail.ViewHolderManager;
import net.alsatro.english.ui.viewholder.articledetail.ViewHolderParent;
import net.alsatro.english.util.ArticleNewsUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * This represents the ArticleDetailAdapter
 * Used in ArticleDetailFragment
 */
public class ArticleDetailAdapter extends RecyclerView.Adapter<ViewHolderParent> {

    private static final String TAG = ArticleDetailAdapter.class.getSimpleName();
    ViewHolderManager mViewHolderManager;
    /**
     * Body elements are only added to the mDatasource
     * if they are valid. A paragraph is valid only
     * with a non-empty content; summaries are left out.
     */
    private JSONArray mDatasource;
    /**
     * Built by initArticleView, filled with the summary by validateContentElement, and handed to
     * ViewHolderManager before each holder is created.
     */
    News personalArticle;
    /**
     * Each present people, places or otherTopics list adds its length plus one, so 3 people and 2
     * places give 3+1+2+1 = 7; initArticleView does not reset it.
     */
    int totalTopic = 0;
    private SetShareListener mSetShareListener;

    /**
     * Leaves mDatasource and mViewHolderManager null, in which case getItemCount returns 0.
     */
    ArticleDetailAdapter() {
    }

    public ArticleDetailAdapter(ArticleDetailFragment context) {
        mDatasource = new JSONArray();
        mViewHolderManager = new ViewHolderManager(context);
    }

    /**
     * Set set share listener.
     *
     * @param mSetShareListener the m set share listener
     */
    public void setSetShareListener(SetShareListener mSetShareListener) {
        this.mSetShareListener = mSetShareListener;
        // Set this before initArticleView so that the summary found while adding the body reaches
        // the listener as the content description.
        mViewHolderManager.setSetShareListener(mSetShareListener);
    }

    /**
     * Initialize the mDatasource of adapter based on article
     * contents.
     */
    public News initArticleView(Bundle bundleExtras, String adUnit, String category, JSONObject result) {
        // An exception here, such as a result with no "article" object, ends the build early; rows
        // added so far stay in mDatasource and the partly filled News is still returned.
        try {

            // mDatasource is not cleared, so a second call appends a second set of rows after the
            // first.
            personalArticle = new News();
            if (bundleExtras.containsKey("TOPIC_TITLE")) {
                personalArticle.setTopicTitle(bundleExtras.getString("TOPIC_TITLE"));
            }
            personalArticle.setDatasource(bundleExtras.getString("datasource"));
            JSONObject article = result.getJSONObject("article");
            if (article.has("guid")) {
                personalArticle.setGuid(article.getString("guid"));
            }

            if (article.has("type")) {
                personalArticle.setType(article.getString("type"));
            }

            if (article.has("shareURL")) {
                personalArticle.setShareUrl(article.getString("shareURL"));
            }
            
            if (article.has("fullURL")) {
                personalArticle.setFullUrl(article.getString("fullURL"));
            }
            
            try {
                // pubDate has to parse as a long; otherwise the error is logged and the News keeps
                // no date while the build goes on.
                String dateString = article.getString("pubDate");
                Long datetimeMillis = Long.parseLong(dateString);
                personalArticle.setPubDate(datetimeMillis);
            } catch (Exception e) {
                Timber.tag(TAG).e(e);
            }

            mDatasource = addTitleAndSummary(article, mDatasource);

            JSONObject header = addHeader(category, article);
            if (header != null) {
                mDatasource.put(header);
                // The News image prefers the header's non-empty thumbnail, then its url, then the
                // first entry of its images array.
                String imageUrl = getImageUrl(header);
                personalArticle.setImageUrl(imageUrl);
            }

            // validateContentElement drops empty paragraphs and every summary from the body,
            // because the first summary was already placed near the top by addSummaryInHeader.
            mDatasource = addBody(article, mDatasource);

            JSONObject footer = addFooter(article);
            if (footer != null) {
                mDatasource.put(footer);
            }

            // Keywords default to an empty object, so addPeople and addPlaces return null rather
            // than throwing when keywords are absent.
            JSONObject keywords = setKeywords(article);

            JSONObject people = addPeople(keywords);
            if (people != null) {
                mDatasource.put(people);
            }

            JSONObject places = addPlaces(keywords);
            if (places != null) {
                mDatasource.put(places);
            }

            JSONObject otherTopics = addTopics(article);
            if (otherTopics != null) {
                mDatasource.put(otherTopics);
            }

            JSONObject suggestedArticles = addSuggested(article);
            if (suggestedArticles != null) {
                // Passing the wrapper back through addSuggested reads its own suggestedArticles
                // array and yields a new wrapper with the same type and array.
                suggestedArticles = addSuggested(suggestedArticles);
                mDatasource.put(suggestedArticles);
            }

            // Advertisement rows are handled last, over the fully assembled list.
            mDatasource = ArticleNewsUtil.addAdvertisement(mDatasource, adUnit);
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
        return personalArticle;
    }

    /**
     * Only an image taken from the images array is resized here to 640x360; thumbnail and url are
     * returned as stored, and any error leaves the result null.
     */
    String getImageUrl(JSONObject data) {
        String imageUrl = null;
        try {
            if (data.has("thumbnail") && !data.getString("thumbnail").isEmpty()) {
                imageUrl = data.getString("thumbnail");
            } else if (data.has("url")) {
                imageUrl = data.getString("url");
            } else if (data.has("images")) {
                JSONArray images = data.getJSONArray("images");
                if (images != null && images.length() > 0) {
                    imageUrl = images.getJSONObject(0).getString("url");
                    imageUrl = ImageUrlController.replaceUrlDimensions(imageUrl, 640, 360);
                }
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
        return imageUrl;
    }

    /**
     * Determines whether the content element is valid or not.
     *
     * @param content the item of @mDatasource
     * @return boolean whether it's valid or not
     */
    boolean validateContentElement(JSONObject content) {
        // Starts true, so any type other than paragraph or summary is kept, and so is an element
        // whose check throws, such as one without a "type".
        boolean isValid = true;
        try {
            if (isOfType(content, "paragraph")) {
                Paragraph paragraph = new Gson().fromJson(content.toString(), Paragraph.class);
                if (paragraph.content == null || paragraph.content.isEmpty()) {
                    isValid = false;
                }
            } else if (isOfType(content, "summary")) {
                // Summaries are never kept as body rows; instead their content goes to the share
                // listener and is stored on the News.
                JSONObject summaryJSONEquivalent = content.getJSONObject("content");
                SimpleCDataItem summary = new Gson().fromJson(summaryJSONEquivalent.toString(), SimpleCDataItem.class);
                if (mSetShareListener != null) {
                    mSetShareListener.setContentDescription(summary.CONTENT_COLUMN);
                }
                if (null != personalArticle)
                    personalArticle.setSummary(summary);
                isValid = false;
            }

        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }

        return isValid;
    }

    private boolean isOfType(JSONObject content, String contentType) throws JSONException {
        // getString throws when "type" is absent, and callers catch that.
        return content.getString("type").equals(contentType);
    }

    JSONArray addBody(JSONObject article, JSONArray dataSource) {
        try {
            if (article.has("body")) {
                JSONArray body = article.getJSONArray("body");
                for (int i = 0; i < body.length(); i++) {
                    // Each element is checked in its own try, so one malformed element is logged
                    // and skipped while the loop continues.
                    try {
                        if (validateContentElement(body.getJSONObject(i))) {
                            dataSource.put(body.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        Timber.tag(TAG).e(e);
                    }
                }

            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }

        return dataSource;
    }

    JSONObject addHeader(String source, JSONObject article) {
        JSONObject header = new JSONObject();
        try {
            // The image is resolved first, with source as the fallback when the article header is
            // neither an image nor a video.
            String articleImage = setArticleUrl(source, article);
            header.put("guid", article.getString("guid"));
            header.put("type", "image");
            if (article.has("section")) {
                header.put("section", article.getString("section"));
            }
            header.put("url", articleImage);

            // The article's own header replaces the object built above; when the article has no
            // header this throws, and the built image row with guid, section and url is returned
            // instead.
            header = article.getJSONObject("header");
            setHeaderType(header, articleImage);
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
        return header;
    }

    private void setHeaderType(JSONObject header, String articleImage) {
        try {
            // Image headers get the resolved URL; video headers get it as thumbnail and become
            // In-Article-Video on tablets; galleries are retyped; other types pass through
            // unchanged.
            switch (header.getString("type")) {
                case "image":
                    header.put("url", articleImage);
                    break;
                case "video":
                    if (ScreenController.isTablet()) {
                        header.put("type", "In-Article-Video");
                    }
                    header.put("thumbnail", articleImage);
                    break;
                case "gallery":
                    header.put("type", "GALLERY_IN_HEADER_TYPE");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
    }

    JSONObject addFooter(JSONObject article) {
        JSONObject footer = null;
        try {
            String footerType = article.getString("type");
            // News and Programme Episode stories get no footer, and neither does an article with
            // no type, since getString throws; any other type gets an author footer when it has
            // named authors.
            if ("News".equals(footerType) || "Programme Episode".equals(footerType)) {
                return null;
            } else {
                footer = addAuthors(article);
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
        return footer;
    }

    private JSONObject addAuthors(JSONObject article) {
        JSONObject footer = null;
        try {
            JSONArray authors = article.getJSONArray("authors");
            JSONArray validAuthors = new JSONArray();
            for (int i = 0; i < authors.length(); i++) {
                JSONObject author = authors.getJSONObject(i);
                if (author.has("name") && !author.isNull("name") && !"".equals(author.getString("name"))) {
                    // put(i, ...) keeps the source index, and org.json fills skipped indexes with
                    // null, so authors [unnamed, named] become [null, named] with length 2.
                    validAuthors.put(i, author);
                }
            }
            if (validAuthors.length() > 0) {
                footer = new JSONObject();
                footer.put("type", "AUTHORS_IN_FOOTER_TYPE");
                footer.put("authors", validAuthors);
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
        return footer;
    }

    JSONArray addTitleAndSummary(JSONObject article, JSONArray datasource) {
        JSONObject headerAttributes = new JSONObject();
        try {
            // pubDate and section each have their own try, so a missing one does not drop the
            // other.
            headerAttributes.put("pubDate", article.getString("pubDate"));
        } catch (JSONException e) {
            Timber.tag(TAG).e(e);
        }
        try {
            headerAttributes.put("section", article.getString("section"));
        } catch (JSONException e) {
            Timber.tag(TAG).e(e);
        }

        // The title row is added only when the article has both a type and a title object; when it
        // is skipped, the summary and authors rows still follow.
        try {
            headerAttributes.put("type", "title");
            headerAttributes.put("storyType", article.getString("type"));
            headerAttributes.put("content", article.getJSONObject("title"));
            datasource.put(headerAttributes);
        } catch (JSONException e) {
            Timber.tag(TAG).e(e);
        }
        addSummaryInHeader(article, datasource);
        addAuthorsInHeader(article, datasource);

        return datasource;
    }

    private void addAuthorsInHeader(JSONObject article, JSONArray datasource) {
        try {
            // Header authors appear for every type except Programme Episode, so a type other than
            // News or Programme Episode with named authors shows them both here and in the footer.
            if (!"Programme Episode".equals(article.getString("type")) && article.has("authors")) {
                JSONArray authorsArray = new JSONArray();
                JSONArray authors = article.getJSONArray("authors");
                for (int i = 0; i < authors.length(); i++) {
                    JSONObject author = authors.getJSONObject(i);
                    if (author.has("name") && !author.isNull("name") && !"".equals(author.getString("name"))) {
                        authorsArray.put(i, author);
                    }
                }
                if (authorsArray.length() > 0) {
                    JSONObject authorObject = new JSONObject();
                    authorObject.put("type", "authors");
                    authorObject.put("storyType", article.getString("type"));
                    authorObject.put("content", authorsArray);
                    datasource.put(authorObject);
                }
            }
        } catch (JSONException e) {
            Timber.tag(TAG).e(e);
        }
    }

    void addSummaryInHeader(JSONObject article, JSONArray datasource) {

        try {
            JSONArray body = article.getJSONArray("body");
            for (int i = 0; i < body.length(); i++) {
                try {
                    JSONObject contentItem = body.getJSONObject(i);
                    // Only the first summary in the body is placed in the header; the method
                    // returns as soon as one is added.
                    if (isOfType(contentItem, "summary")) {
                        datasource.put(body.getJSONObject(i));
                        return;
                    }
                } catch (JSONException e) {
                    Timber.tag(TAG).e(e);
                }
            }
        } catch (NullPointerException | JSONException e) {
            Timber.tag(TAG).e(e);
        }
    }

    JSONObject addPeople(JSONObject keywords) {
        JSONObject people = null;
        try {
            if (keywords.has("people")) {
                JSONArray peopleArray = keywords.getJSONArray("people");
                // Counts the list's entries plus one for the section row itself.
                totalTopic += peopleArray.length();
                ++totalTopic;
                people = new JSONObject();
                people.put("type", "people");
                people.put("people", peopleArray);
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);

        }

        return people;
    }

    JSONObject addPlaces(JSONObject keywords) {
        JSONObject places = null;
        try {
            if (keywords.has("places")) {
                JSONArray placesArray = keywords.getJSONArray("places");
                totalTopic += placesArray.length();
                ++totalTopic;
                places = new JSONObject();
                places.put("type", "places");
                places.put("places", placesArray);
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
        return places;
    }

    JSONObject addTopics(JSONObject article) {
        JSONObject topics = null;
        try {
            if (article.has("otherTopics")) {
                JSONArray otherTopics = article.getJSONArray("otherTopics");
                totalTopic += otherTopics.length();
                ++totalTopic;
                topics = new JSONObject();
                topics.put("type", "otherTopics");
                topics.put("otherTopics", otherTopics);
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
        return topics;
    }

    JSONObject addSuggested(JSONObject article) {
        JSONObject suggestedArticles = null;
        try {
            if (article.has("suggestedArticles")) {
                JSONArray suggestedArray = article.getJSONArray("suggestedArticles");
                suggestedArticles = new JSONObject();
                suggestedArticles.put("type", "suggestedArticles");
                suggestedArticles.put("suggestedArticles", suggestedArray);
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }
        return suggestedArticles;
    }

    /**
     * This returns JSONObject keywords
     * or returns a default blank JSONObject
     * so getString won't fail when it calls
     * this method.
     *
     * @param article
     * @return JSONObject
     */
    JSONObject setKeywords(JSONObject article) {
        JSONObject keywords = new JSONObject();
        try {
            if (article.has("keywords")) {
                // A keywords value that is not a JSON object, such as an array, is ignored and the
                // empty default is kept.
                if (article.get("keywords") instanceof JSONObject)
                    keywords = article.getJSONObject("keywords");
            }
        } catch (Exception e) {
            Timber.tag(TAG).e(e);
        }

        return keywords;
    }

    @Override
    public void onBindViewHolder(ViewHolderParent mHolder, int position) {
        mViewHolderManager.setViewHolderInformation(mDatasource, mHolder, position);
    }

    @Override
    public ViewHolderParent onCreateViewHolder(ViewGroup parent, int viewType) {
        // The manager gets the current article before each holder is created.
        mViewHolderManager.setNews(personalArticle);
        return mViewHolderManager.getViewHolder(mDatasource, parent, viewType);
    }

    @Override
    public int getItemCount() {
        return mDatasource != null ? mDatasource.length() : 0;
    }

    String setArticleUrl(String articleImage, JSONObject article) {
        try {
            if (article.has("header")) {
                JSONObject header = article.getJSONObject("header");
                if ("image".equals(header.getString("type"))) {
                    articleImage = header.getString("url");
                } else if ("video".equals(header.getString("type"))) {
                    articleImage = header.getString("thumbnail");
                }
            }
        } catch (JSONException e) {
            Timber.tag(TAG).e(e);
        }
        // The chosen URL, or the passed-in fallback, is rewritten to 640x360 by
        // ImageUrlController.
        return ImageUrlController.replaceUrlDimensions(articleImage, 640, 360);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so holders are reused only for
        // the same position and onCreateViewHolder gets the row index as viewType.
        return position;
    }

    @Override
    public void onViewAttachedToWindow(ViewHolderParent holder) {
        // Holders that implement OnAttachableView are told when they enter and leave the window;
        // others get only the default handling.
        if (holder instanceof OnAttachableView) {
            ((OnAttachableView) holder).onViewAttachedToWindow();
        }
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolderParent holder) {
        if (holder instanceof OnAttachableView) {
            ((OnAttachableView) holder).onViewDetachedFromWindow();
        }
        super.onViewDetachedFromWindow(holder);
    }
}
