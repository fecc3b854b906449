/*
 * Holds one day of a station's guide, filled by Gson from the keys date, eventid and programmes;
 * the date is exposed as a number and the programme list as stored, null when the JSON gives none.
 */
package net.telvavan.android.core.model.EPG;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DayInfo implements Serializable {

    @SerializedName("date")
    public String date;
    @SerializedName("eventid")
    public String eventid;
    @SerializedName("programmes")
    public List<Programme> programmes = null;

    public List<Programme> getProgrammeList(){
        return programmes;
    }

    public String getEventid() {
        return eventid;
    }

    /**
     * Parses date as a long, so "1500" gives 1500, while a null or non-numeric value such as "abc"
     * gives 0 instead of throwing.
     */
    public long getDate() {
        try {
            return Long.parseLong(date);
        }catch (NumberFormatException e) {
            return 0;
        }
    }
}
