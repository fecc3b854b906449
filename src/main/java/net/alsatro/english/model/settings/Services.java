/*
 * Maps the services block of the settings JSON into one holder per external service, each exposing
 * the keys it needs as strings. Gson fills them through SerializedName, and some Java names differ
 * from their keys, such as simpleDB for simple_db. Only the UrbanAirship group adds logic: two
 * getters that read its production entry.
 */
package net.alsatro.english.model.settings;

import com.google.gson.annotations.SerializedName;

public class Services {

    /**
     * The field is spelled charbeat while the key is chartbeat; the annotation is what binds them.
     */
    @SerializedName("chartbeat") public Charbeat charbeat;
    @SerializedName("api") public Api api;
    @SerializedName("simple_db") public SimpleDB simpleDB;
    @SerializedName("google") public Google google;
    @SerializedName("gigya") public Gigya gigya;
    @SerializedName("ip_api") public IPAPI ip_api;
    @SerializedName("brightcove") public Brightcove brightcove;
    @SerializedName("urban_airship") public UrbanAirship urbanAirship;


    public class Charbeat {
        @SerializedName("trackerAPIDomain") public String trackerAPIDomain;
        @SerializedName("trackerAPIKey") public String trackerAPIKey;
    }

    public class Api{
        @SerializedName("api_key") public String api_key;
    }

    public class SimpleDB{
        @SerializedName("appKey") public String appKey;
        @SerializedName("appSecret") public String appSecret;
    }

    public class Google{
        @SerializedName("gcmSender") public String gcmSender;
    }

    public class Gigya {
        /**
         * Development and production keys are parsed side by side, and nothing in this class
         * chooses between them.
         */
        @SerializedName("development") public Development development;
        @SerializedName("production") public Production production;

        public class Production {
            @SerializedName("apiKey") public String apiKey;
            @SerializedName("secretKey") public String secretKey;
        }

        public class Development {
            @SerializedName("apiKey") public String apiKey;
            @SerializedName("secretKey") public String secretKey;
        }
    }

    public class IPAPI {
        @SerializedName("key") public String key;
    }

    public class Brightcove {
        @SerializedName("accountId") public String accountId;
        @SerializedName("policyKey") public String policyKey;
    }

    public class UrbanAirship {
        @SerializedName("development") public Development development;
        @SerializedName("production") public Production production;

        public class Production {
            @SerializedName("appKey") public String appKey;
            @SerializedName("appSecret") public String appSecret;
        }

        public class Development {
            @SerializedName("appKey") public String appKey;
            @SerializedName("appSecret") public String appSecret;
        }

        /**
         * Always reads production, never development, and throws NullPointerException when the
         * JSON has no production object.
         */
        public String getAppKey(){
            return production.appKey;
        }

        /**
         * Like getAppKey, it reads only production and fails the same way when that object is
         * missing.
         */
        public String getAppSecret(){
            return production.appSecret;
        }
    }
}
