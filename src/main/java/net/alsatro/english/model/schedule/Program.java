package net.alsatro.english.model.schedule;

import com.google.gson.annotations.SerializedName;

import net.alsatro.english.model.article.SimpleCDataItem;

/**
 * A programme of the channel's schedule (data.station.days[].programmes[] of epg/schedule).
 * startDate is the start in epoch seconds, as text.
 */
public class Program {

    @SerializedName("startDate") private String startDate;
    @SerializedName("title") private SimpleCDataItem title;
    @SerializedName("synopsis") private SimpleCDataItem synopsis;

    public String getStarDate() {
        return startDate;
    }

    /**
     * The start in epoch seconds; 0 when the date is missing or not a number.
     */
    public long getCompleteDate() {
        try {
            return Long.parseLong(startDate);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    public String getTitle() {
        return title != null ? title.CONTENT_COLUMN : null;
    }

    public String getSynopsis() {
        return synopsis != null ? synopsis.CONTENT_COLUMN : null;
    }
}
