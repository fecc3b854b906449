package net.alsatro.english.ui.fragment.navigator.more;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import net.alsatro.english.R;
import net.alsatro.english.controller.ScreenController;

/**
 * The More tab. On tablets the sections, the autoplay choice and web pages open in the pane beside
 * the list (MorePresenter calls changeFragment); on phones they open as screens of their own.
 */
public class MoreFragment extends BaseMoreFragment {

    public MoreFragment() {
        super(R.layout.fragment_more);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.more_detail_container)
                .setVisibility(ScreenController.isTablet() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void changeFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.more_detail_container, fragment)
                .commitAllowingStateLoss();
    }
}
