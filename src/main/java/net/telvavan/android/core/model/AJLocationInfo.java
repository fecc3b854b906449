/*
 * Maps a Gson-parsed location response with a country code from "countryCode" and a request status
 * from "status", each with a plain getter and setter; a field stays null when its key is missing
 * from the JSON.
 */
package net.telvavan.android.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AJLocationInfo implements Serializable {
        @SerializedName(value = "countryCode")
        private String countryCode;

        @SerializedName(value="status")
        private String requestStatus;

        public String getCountryCode() {
                return countryCode;
        }

        public void setCountryCode(String countryCode) {
                this.countryCode = countryCode;
        }

        public String getRequestStatus() {
                return requestStatus;
        }

        public void setRequestStatus(String requestStatus) {
                this.requestStatus = requestStatus;
        }
}
