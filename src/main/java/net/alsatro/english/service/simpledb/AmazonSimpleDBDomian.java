/*
 * Holds the SimpleDB domain names as public static strings, one each for preferences, users, user
 * preferences, user news, Balkans user news and user items.
 */
package net.alsatro.english.service.simpledb;

/**
 * Amazon Simple DB
 * This class contains the domain names
 */
public class AmazonSimpleDBDomian {

    public static String AWS_PREFERENCES = "preferences";
    public static String AWS_USERS = "users";
    public static String AWS_USERS_PREFERENCES = "user_preferences";
    public static String AWS_USERS_NEWS = "user_news";
    public static String AWS_USERS_NEWS_BALKANS = "user_news_balkans";
    public static String AWS_USERS_ITEMS = "user_items";
}
