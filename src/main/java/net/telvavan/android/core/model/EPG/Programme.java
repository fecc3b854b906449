/*
 * Holds one guide entry filled by Gson from JSON keys, with nested SeriesTitle, Title and Synopsis
 * objects that each wrap a single text value. Getters return the start date as a number and the
 * title in upper case, and pass the other values through unchanged.
 */
package net.telvavan.android.core.model.EPG;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Programme implements Serializable {

    @SerializedName("seriesTitle")
    public SeriesTitle seriesTitle;
    @SerializedName("startDate")
    public String startDate;
    @SerializedName("startTime")
    public String startTime;
    @SerializedName("eventID")
    public String eventID;
    @SerializedName("title")
    public Title title;
    @SerializedName("synopsis")
    public Synopsis synopsis;
    @SerializedName("URL")
    public String uRL;
    @SerializedName("Duration")
    public String duration;
    @SerializedName("tvGuideDate")
    public String tvGuideDate;
    @SerializedName("tvGuideTime")
    public String tvGuideTime;

    /**
     * A null or non-numeric startDate returns 0 rather than throwing NumberFormatException.
     */
    public long getStartDate() {
        try {
            return Long.parseLong(startDate);
        }catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Needs both title and its text to be set, otherwise a NullPointerException is thrown.
     */
    public String getTitle() {
        return title.cdataSection.toUpperCase();
    }

    public String getDuration() {
        return duration;
    }

}
