package net.alsatro.english.model.contract;

import android.net.Uri;

/**
 * Base of the table contracts: the content URI their paths hang from.
 */
public class ParentContract {

    public static final String CONTENT_AUTHORITY = "net.alsatro.english";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
}
