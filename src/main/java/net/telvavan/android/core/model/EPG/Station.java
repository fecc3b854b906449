/*
 * Holds one channel's guide as filled by Gson: the channel name, its publish date string and the
 * list of DayInfo days, which stays null unless the JSON supplies it.
 */
package net.telvavan.android.core.model.EPG;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Station implements Serializable {

    @SerializedName("channel")
    public String channel;
    @SerializedName("publishdate")
    public String publishdate;
    @SerializedName("days")
    public List<DayInfo> days = null;

    public List<DayInfo> getDays() {
        return days;
    }

    public String getPublishdate() {
        return publishdate;
    }
}
