/*
 * Wraps the text found under the JSON key "#cdata-section" for a series title.
 */
package net.telvavan.android.core.model.EPG;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SeriesTitle implements Serializable {

    @SerializedName("#cdata-section")
    public String cdataSection;

}
