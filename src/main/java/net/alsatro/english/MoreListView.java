package net.alsatro.english;

import androidx.fragment.app.Fragment;

import java.util.List;

import net.alsatro.english.model.settings.MenuItem;

/**
 * The More list screen as MorePresenter drives it.
 */
public interface MoreListView {

    void loadData(List<MenuItem> items);

    /**
     * Shows a page beside the list (tablet layout).
     */
    void changeFragment(Fragment fragment);

    void showItem(MenuItem item);
}
