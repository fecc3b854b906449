/*
 * Gson envelope for list responses: a body is mapped onto it and callers read whichever list the
 * endpoint fills (items, data or group), plus paging info and location info. Only location info
 * and groups have setters. Items, data and paging have no setter and are filled when Gson maps a
 * response.
 */
package net.telvavan.android.core.rest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.telvavan.android.core.model.LocationInfo;
import net.telvavan.android.core.model.PagingInfo;

public class AJPApiContainer<T> {

    @SerializedName("")
    private LocationInfo locationInfo;

    @SerializedName("items") private List<T> mItems;

    @SerializedName("data") private List<T> mData;

    @SerializedName("paging") private PagingInfo mPagingInfo;

    @SerializedName("group") private List<T> group;

    public LocationInfo getLocationInfo() {
        return this.locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public List<T> getItems() {
        return mItems;
    }

    public List<T> getData() {
        return mData;
    }

    public PagingInfo getPagingInfo() {
        return mPagingInfo;
    }

    public List<T> getGroups() {
        return this.group;
    }

    public void setGroups(List<T> group) {
        this.group = group;
    }
}
