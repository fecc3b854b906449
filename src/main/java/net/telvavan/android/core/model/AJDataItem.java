/*
 * Holds one Gson-parsed content item: title, link, category, description, release date, content
 * type and ids, plus a nested content object with thumbnail, video type, title, duration and an
 * object of link, SD and HD URLs. Extending the raw category type gives every item that type's
 * name, id and nested item and group lists as well. The programme id, last-played time, EPG
 * programme list and feed-row flag have no JSON names and are set by callers. The content object
 * turns its millisecond duration into an hours-and-minutes label, and isProgram reads its video
 * type to classify the item.
 */
package net.telvavan.android.core.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import net.telvavan.android.core.R;
import net.telvavan.android.core.model.EPG.Programme;

public class AJDataItem extends AJCategoryInfo {

    public static String INTENT_DATA_KEY = "INTENT_DATA_KEY";
    public static String CONTENT_TYPE_PROGRAMME = "programme";
    public static String CONTENT_TYPE_CLIP = "programme-clip";
    public static String CONTENT_TYPE_PACKAGE = "package";
    public static String CONTENT_TYPE_SERIES= "series";
    public static String CONTENT_TYPE_PRIVACY_POLICY = "privacy_policy";
    public static String CONTENT_TYPE_SETTINGS = "settings";
    public static String CONTENT_TYPE_VIDEO= "video";
    public static String CONTENT_TYPE_LIVE_STREAM= "livestream";


    @SerializedName(value = "BCTitle")
    private String bcVideoTitle;

    @SerializedName(value = "groupid")
    private String groupId;

    @SerializedName(value = "BCVideoID")
    private String bcVideoID;

    @SerializedName(value = "guid")
    private String guidId;

    /**
     * isProgram dereferences this without a null check, so it must be present before isProgram is
     * called.
     */
    @SerializedName(value = "content")
    private AJCATERGORY_ITEM_MEDIA_CONTENT mediaContent;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }



    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing AJDataItem, and
     * serializing one also writes out that enclosing item.
     */
    public class AJDataItemUrls implements Serializable{

        @SerializedName(value = "link")
        private String episodesLink;

        @SerializedName(value = "sd")
        private String sdVideoUrl;

        @SerializedName(value = "hd")
        private String hdVideoUrl;



        public String getEpisodesLink() {
            return episodesLink;
        }

        public void setEpisodesLink(String episodesLink) {
            this.episodesLink = episodesLink;
        }


        public String getSdVideoUrl() {
            return sdVideoUrl;
        }

        public void setSdVideoUrl(String sdVideoUrl) {
            this.sdVideoUrl = sdVideoUrl;
        }

        public String getHdVideoUrl() {
            return hdVideoUrl;
        }

        public void setHdVideoUrl(String hdVideoUrl) {
            this.hdVideoUrl = hdVideoUrl;
        }
    }

    /**
     * Also a non-static inner class; its video type drives isProgram and its duration string feeds
     * getDuration and getClipDuration.
     */
    public class AJCATERGORY_ITEM_MEDIA_CONTENT implements Serializable {

        @SerializedName("thumbnail")
        private String thumbnail;

        @SerializedName("video_type")
        private String videoType;

        @SerializedName("url")
        private AJDataItemUrls videoUrl;

        @SerializedName("title")
        private String mediaTitle;

        @SerializedName("duration")
        private String clipDuration;

        public String getItemTitle() {
            return mediaTitle;
        }

        public void setItemTitle(String mediaTitle) {
            this.mediaTitle = mediaTitle;
        }
        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        /**
         * Both this and getBrightcoveVideoType return the same field; isProgram uses this private
         * one from the outer class.
         */
        private String getVideoType() {
            return videoType;
        }

        public String getBrightcoveVideoType() {
            return videoType;
        }

        /**
         * Parses the raw millisecond string as a long; a null or non-numeric value throws
         * NumberFormatException.
         */
        public long getDuration(){
            return Long.parseLong(clipDuration);
        }

        // Formats the duration (in milliseconds) as localized hours and minutes
        public String getClipDuration(Context context, boolean withoutFormatting) {
            // Raw mode returns the stored string unchanged, possibly null, and does no resource
            // lookups.
            if(withoutFormatting){
                return clipDuration;
            }

            String clipDurationModified = "";
            // Null or exactly "0" gives an empty label; any other value must parse as an int, or
            // parseInt throws.
            if(clipDuration!=null && !clipDuration.equalsIgnoreCase("0")){
                // Example: "5400000" gives 5400 seconds, so 1 hour and 30 minutes; in a non-Arabic
                // locale that is " 1 " + duration_hour + " " + " 30 " + duration_mins, then
                // uppercased. Leftover seconds are not shown, so "90000" reads as 1 minute.
                int seconds = Integer.parseInt(clipDuration) / 1000;
                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                seconds = (seconds % 60);

                if (hours > 0) {
                    // Only exactly 1 hour takes the singular string; for minutes the plural needs
                    // more than 1, so both 0 and 1 take duration_min.
                    clipDurationModified = !(hours > 1) ? getLocalizedNumber(hours) + context.getString(R.string.duration_hour) :
                            getLocalizedNumber(hours) + context.getString(R.string.duration_hours);
                    clipDurationModified = clipDurationModified + " " + getLocalizedNumber(minutes) + (minutes > 1 ? context.getString(R.string.duration_mins) : context.getString(R.string.duration_min));
                } else {
                    clipDurationModified = getLocalizedNumber(minutes) + (minutes > 1 ? context.getString(R.string.duration_mins) : context.getString(R.string.duration_min));
                }
            }
            // toUpperCase uses the default locale, so the resource text is uppercased by that
            // locale's rules.
            return clipDurationModified.toUpperCase();
        }

        /**
         * In an Arabic default locale the number is formatted by the ar-QA NumberFormat with no
         * padding; otherwise it gets one space on each side, so 5 becomes " 5 ", which separates
         * it from the unit string it is joined to.
         */
        private String getLocalizedNumber(int num) {
            try {
                if (Locale.getDefault().getLanguage().equals("ar")) {
                    return NumberFormat.getInstance(new Locale("ar", "QA")).format(num);
                } else {
                    return " " + num + " ";
                }
            }catch (Exception e){
                e.printStackTrace();
                return num+"";
            }
        }

        public void setClipDuration(String clipDuration) {
            this.clipDuration = clipDuration;
        }
        public AJDataItemUrls getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(AJDataItemUrls videoUrl) {
            this.videoUrl = videoUrl;
        }
    }

    @SerializedName(value = "title")
    private String itemTitle;

    @SerializedName(value = "link")
    private String linkUrl;

    @SerializedName(value = "category")
    private String itemCategoryName;

    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "ReleaseDate")
    private String releaseDate;

    @SerializedName(value = "ContentType")
    private String contentType;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    private long programId;
    public void setProgramId(long id){
        this.programId=id;
    }

    public long getProgramId(){
        return this.programId;
    }

    private long lastPlayed;
    public long getLastPlayed() {
        return lastPlayed;
    }
    public void setLastPlayed(long played) {
        this.lastPlayed=played;
    }


    /**
     * lastPlayed starts at 0, so an item counts as played only after setLastPlayed is given a
     * nonzero value.
     */
    public boolean isPlayed(){
        return this.lastPlayed !=0;
    }



    /**
     * True when the video type equals "package" or "programme-clip" exactly (compareTo is
     * case-sensitive); a null type gives false.
     */
    public boolean isProgram() {
        return this.mediaContent.getVideoType()!=null && (
                this.mediaContent.getVideoType().compareTo(CONTENT_TYPE_PACKAGE)==0 ||
                this.mediaContent.getVideoType().compareTo(CONTENT_TYPE_CLIP)==0);
    }

    private boolean firstRowOfFeed= false;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getItemCategoryName() {
        return itemCategoryName;
    }

    public void setItemCategoryName(String itemCategoryName) {
        this.itemCategoryName = itemCategoryName;
    }

    public String getItemTitle() {
        return itemTitle;
    }


    public String getBCVideoTitle() {
        return bcVideoTitle;
    }

    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }

    /**
     * Returns the programme count, not a flag, and needs epg set through setEPG first; the public
     * hasEPG field below is a separate boolean with the same name.
     */
    public int hasEPG() {
        return epg.size();
    }


    public List<Programme> epg;
    public boolean hasEPG;
    public List<Programme> getProgrammeList(){
        return this.epg;
    }

    public void setEPG(List<Programme> epg) {
        this.epg=epg;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }


    public AJCATERGORY_ITEM_MEDIA_CONTENT getMediaContent() {
        return mediaContent;
    }

    public void setMediaContent(AJCATERGORY_ITEM_MEDIA_CONTENT mediaContent) {
        this.mediaContent = mediaContent;
    }

    private boolean isFirstItemOfFeed;

    public String getGuidId() {
        return guidId;
    }

    public void setGuidId(String guidId) {
        this.guidId = guidId;
    }


    public String getBCVideoID() {
        return bcVideoID;
    }

    /**
     * Stores "" for null, so after this setter the getter never returns null; Gson fills the field
     * directly and can still leave it null.
     */
    public void setBCVideoID(String bcVideoId) {
        this.bcVideoID = (bcVideoId == null) ? "" : bcVideoId;
    }

    public void setFirstRowOfFeed(boolean firstRowOfFeed) {
        this.firstRowOfFeed = firstRowOfFeed;
    }
    /**
     * Returns the value given to setFirstRowOfFeed, false by default.
     */
    public boolean getIsFirstItemOfFeed() {
        return firstRowOfFeed;
    }

}
