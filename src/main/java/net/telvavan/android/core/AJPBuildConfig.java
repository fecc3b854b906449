package net.telvavan.android.core;

/**
 * Build settings of the core library. An app passes an instance where a list loader or an upload
 * needs the API host; a real build would set the host per flavour.
 */
public class AJPBuildConfig {

    /** Base URL of the platform API; request paths starting with "/" are appended to it. */
    public static String AJP_BASE_URL = "https://api.newsnetwork.example";
}
