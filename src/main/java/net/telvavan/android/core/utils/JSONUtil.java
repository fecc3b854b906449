/*
 * Holds string constants for values found in JSON data: card types, activity types, video card
 * formats, image styles, story types and the "N/A" marker. checkUrl rejects null, empty, "N/A" and
 * "null" values as unusable.
 */
package net.telvavan.android.core.utils;

/**
 * Common JSON string values shared across the app.
 */
public class JSONUtil {

    private static final String TAG = "JSONUtil";

    /**
     * Marker for a missing value; both checkUrl and AJPTextUtils.isEmpty treat it as empty.
     */
    public static final String STRING_NOT_AVAILABLE = "N/A";

    /*Card types*/
    public static final String CARD_TYPE_DEBATE = "debate_card";
    public static final String CARD_TYPE_ART = "art_card";
    public static final String CARD_TYPE_VIDEO = "video_card";
    public static final String CARD_TYPE_QUIZ = "quiz_card";
    public static final String CARD_TYPE_CONVERSATION = "conversation_card";

    /*Activity types*/
    public static final String ACTIVITY_TYPE_COMMENT_VOTED = "comment_voted";
    public static final String ACTIVITY_TYPE_COMMENT_REPLY = "comment_reply";
    public static final String ACTIVITY_TYPE_BOOKMARK = "my_activity_bookmark";
    public static final String ACTIVITY_TYPE_FOLLOW = "my_activity_follow";
    public static final String ACTIVITY_TYPE_COMMENT = "my_activity_comment";
    public static final String ACTIVITY_TYPE_CARD_LIKE = "my_activity_card_like";
    public static final String ACTIVITY_TYPE_USER_FOLLOWING = "user_following_is_following_you";
    public static final String ACTIVITY_TYPE_DEBATE_CLOSED = "debate_closed";
    public static final String ACTIVITY_TYPE_FOLLOWED_STACK_UPDATED = "following_followed_stack_updated";
    public static final String ACTIVITY_TYPE_FOLLOWED_STACK_CARD_ADDED = "following_followed_stack_card_added";
    public static final String ACTIVITY_TYPE_FOLLOWED_STACK_CARD_REMOVED = "following_followed_stack_card_removed";
    public static final String ACTIVITY_TYPE_FOLLOWED_STACK_CARDS_ADDED = "following_followed_stack_cards_added";

    public static final String ACTIVITY_SOCIAL_FRIEND_FB_REGISTERED = "social_friend_fb_registered";
    public static final String ACTIVITY_SOCIAL_FRIEND_TW_REGISTERED = "social_friend_tw_registered";

    /*Story Types*/
    public enum StoryTypes {VIDEO, STORIES, TRENDING, FOLLOWING, CARD_LIKES}

    /*Card Formats*/
    public static final String VIDEO_CARD_FORMAT_4X4 = "4x4";
    public static final String VIDEO_CARD_FORMAT_16X9 = "16x9";

    /*Image Styles*/
    public static final String COVER_IMAGE_STYLE = "cover";
    /**
     * Passed as the style parameter by AJPImager when a profile image is not a cover image.
     */
    public static final String THUMBNAIL_IMAGE_STYLE = "thumbnail";
    public static final String BASIC_IMAGE_STYLE = "basic";

    /**
     * This function checks whether the value holds a usable url.
     *
     * @param url value
     * @return false if the value is null, empty, "N/A" or "null"
     */
    public static boolean checkUrl(String url) {
        // compareTo == 0 is an exact, case-sensitive match, so "NULL" or " N/A" still count as
        // usable, and so does a string of only spaces.
        return !(url == null || url.length() == 0 || url.compareTo(STRING_NOT_AVAILABLE) == 0 || url.compareTo("null") == 0);
    }

}
