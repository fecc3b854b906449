/*
 * Reads a deep-link URI path split on "/": "/player/abc/1" gives ["", "player", "abc", "1"], so
 * the action is element 1 and the arguments start at element 2.
 */
package com.alsatro.tv.Utililities;

import android.net.Uri;

import java.util.Arrays;

/**
 * This class helps decoding deeplink into app navigation
 */

public class AppLinkHelper {

    final int ACTION_INDEX = 1;

    final int SPLIT_INDEX = 2;

    final String SPLIT_CHARACTER = "/";

    final String PLAY_METHOD = "player";

    final String APP_METHOD = "app";

    private Uri mUri;

    public AppLinkHelper(Uri mUri){
        this.mUri = mUri;
    }

    public String getAction(){
        // An empty path splits to one empty element, so the action is "" and neither navigation
        // check matches.
        if (mUri.getPath().split(SPLIT_CHARACTER).length > 1 ) {
            return  mUri.getPath().split(SPLIT_CHARACTER)[ACTION_INDEX];
        }else {
            return "";
        }
    }

    public String[] getArgs(){
        // For "/app" the split has length 2, so the arguments are an empty array.
        return Arrays.copyOfRange(getArray(),SPLIT_INDEX, getArray().length);
    }

    public String[] getArray(){
        return mUri.getPath().split(SPLIT_CHARACTER);
    }

    public boolean isNavigatingToPlayer(){
        return getAction().compareTo(PLAY_METHOD) == 0;
    }

    public boolean isNavigatingToMain(){
        return getAction().compareTo(APP_METHOD) == 0;
    }
}
