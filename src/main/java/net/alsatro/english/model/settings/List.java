package net.alsatro.english.model.settings;

import com.google.gson.annotations.SerializedName;

import net.alsatro.english.model.App;

/**
 * settings data.lists: the other editions and apps shown under More.
 */
public class List {

    @SerializedName("moreSections") public java.util.List<App> moreSections;
}
