/*
 * Maps a Gson-parsed EPG data object wrapping the station read from "station".
 */
package net.telvavan.android.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import net.telvavan.android.core.model.EPG.Station;

public class AJEPGInfo implements Serializable {
    @SerializedName("station")
    public Station station;
}
