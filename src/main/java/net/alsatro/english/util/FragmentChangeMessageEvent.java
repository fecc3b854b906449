package net.alsatro.english.util;

/**
 * Asks the open tab screen to show the fragment of another bottom navigation key.
 */
public class FragmentChangeMessageEvent {

    private Constants.KEY_FRAGMENT keyFragment;

    public Constants.KEY_FRAGMENT getKeyFragment() {
        return keyFragment;
    }

    public void setKeyFragment(Constants.KEY_FRAGMENT keyFragment) {
        this.keyFragment = keyFragment;
    }
}
