/*
 * Maps a Gson-parsed EPG response with a status and a data object; getDayList needs both data and
 * its station present.
 */
package net.telvavan.android.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import net.telvavan.android.core.model.EPG.DayInfo;

public class AJEPGData implements Serializable{
    @SerializedName("status")
    public String status;
    @SerializedName("data")
    public AJEPGInfo epgInfo;

    public List<DayInfo> getDayList(){
        return epgInfo.station.getDays();
    }
}
