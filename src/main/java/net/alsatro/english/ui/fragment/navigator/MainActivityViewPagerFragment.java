/*
 * A fragment with no view of its own: onCreateView returns null, so the framework attaches nothing
 * for it when it is shown.
 */
package net.alsatro.english.ui.fragment.navigator;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MainActivityViewPagerFragment extends Fragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
        @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }
}
