/*
 * Maps each navigation fragment key to a drawable resource id for its icon, in a selected form and
 * an unselected form. Both methods switch over the same keys, so each key gets a matching pair of
 * icons.
 */
package net.alsatro.english.util;

import net.alsatro.english.R;

public class NavigationResources {
    /**
     * A null key throws NullPointerException at the switch, as any enum switch does.
     */
    public static int getResourceEnable(Constants.KEY_FRAGMENT key_fragment) {
        int res;

        switch (key_fragment) {
            case TOP_STORIES:
                res = R.drawable.ic_home_selected;
                break;

            case WATCH:
                res = R.drawable.ic_watch_selected;
                break;

            case BROWSE:
                res = R.drawable.ic_browse_selected;
                break;

            // MORE reuses the home icon, the same as TOP_STORIES.
            case MORE:
                res = R.drawable.ic_home_selected;
                break;

            case ABOUT_US:
                res = R.drawable.ic_about_selected;
                break;

            case SETTINGS:
                res = R.drawable.ic_preference_selected;
                break;

            // Keys without a case return 0, which is not a valid resource id, so callers must
            // check for it.
            default:
                res = 0;
                break;
        }

        return res;
    }

    /**
     * Keep these cases paired with getResourceEnable so every key has both states.
     */
    public static int getResourceDisable(Constants.KEY_FRAGMENT key_fragment) {
        int res;

        switch (key_fragment) {
            case TOP_STORIES:
                res = R.drawable.ic_home;
                break;

            case WATCH:
                res = R.drawable.ic_watch;
                break;

            case BROWSE:
                res = R.drawable.ic_browse;
                break;

            case MORE:
                res = R.drawable.ic_home;
                break;

            case ABOUT_US:
                res = R.drawable.ic_about;
                break;

            case SETTINGS:
                res = R.drawable.ic_preference;
                break;

            default:
                res = 0;
                break;
        }

        return res;
    }
}
