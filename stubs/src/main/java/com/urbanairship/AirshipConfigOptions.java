// Stand-in for the Urban Airship SDK's AirshipConfigOptions (see UAirship): the app's key.
package com.urbanairship;

public class AirshipConfigOptions {
    private final String appKey;

    private AirshipConfigOptions(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private String appKey;

        public Builder setProductionAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /** Only the service checks the secret; no service is reached from here. */
        public Builder setProductionAppSecret(String appSecret) {
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(appKey);
        }
    }
}
