package com.alsatro.tv;

import android.os.Bundle;

import com.alsatro.tv.ErrorHandlers.BrowseErrorFragment;

/**
 * Screen that shows only the general error, with its try-again button.
 */
public class BrowseErrorActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MainApplication.showErrorFragment(BrowseErrorFragment.ERROR_TYPE.UNKNOWN_ERROR, getSupportFragmentManager(), true);
        }
    }
}
