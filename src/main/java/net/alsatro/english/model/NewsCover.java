package net.alsatro.english.model;

/**
 * A story shown in the Browse tab's top pager; it carries the fields of the News it stands for.
 */
public class NewsCover extends News {

    public NewsCover(News news) {
        setGuid(news.getGuid());
        setTitle(news.getTitle());
        setImageUrl(news.getImageUrl());
        setPubDate(news.getPubDate());
        setContentType(news.getContentType());
        setType(news.getType());
        setName(news.getName());
        setCategory(news.getCategory());
        setSectionTitle(news.getSectionTitle());
        setTopicTitle(news.getTopicTitle());
        setShareUrl(news.getShareUrl());
        setFullUrl(news.getFullUrl());
        setVideoId(news.getVideoId());
        setVideoURL(news.getVideoURL());
        setDatasource(news.getDatasource());
        setSummary(news.getSummary());
    }
}
