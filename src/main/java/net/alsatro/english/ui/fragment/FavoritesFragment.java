/*
 * Builds the favourites screen once. The first onCreateView inflates the layout, sets up a
 * vertical list backed by a VideosRecyclerAdapter over ten identical "Item 1" strings, and styles
 * the host's toolbar. The view is kept in rootView, and later calls return the same view after
 * detaching it from its old parent. The host must be a BaseActivity, which onAttach stores for the
 * layout manager, adapter and toolbar.
 */
package net.alsatro.english.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.alsatro.english.R;
import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.ui.adapter.VideosRecyclerAdapter;

public class FavoritesFragment extends Fragment {

    private View rootView;
    private BaseActivity baseActivity;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not a BaseActivity. The field
        // must be set before onCreateView uses it.
        baseActivity = (BaseActivity) context;
    }

    public FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infalte the layout for this fragment
        if (rootView == null) {
            // The toolbar setup below runs only on this first inflation, so a later onCreateView
            // that reuses rootView does not reapply the title, icon and colours.
            rootView = inflater.inflate(R.layout.fragment_favorites, container, false);

            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.favouritesRecyclerview);
            recyclerView.setHasFixedSize(false);

            // use a linear layout manager
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(baseActivity);
            recyclerView.setLayoutManager(mLayoutManager);

            ArrayList<String> listFavouritesFragment = new ArrayList<>();

            listFavouritesFragment.add("Item 1");
            listFavouritesFragment.add("Item 1");
            listFavouritesFragment.add("Item 1");
            listFavouritesFragment.add("Item 1");
            listFavouritesFragment.add("Item 1");
            listFavouritesFragment.add("Item 1");
            listFavouritesFragment.add("Item 1");
            listFavouritesFragment.add("Item 1");
            listFavouritesFragment.add("Item 1");
            listFavouritesFragment.add("Item 1");

            VideosRecyclerAdapter adapter = new VideosRecyclerAdapter(baseActivity, listFavouritesFragment);
            recyclerView.setAdapter(adapter);
            baseActivity.getToolbarController().setTitleListener(getResources().getString(R.string.favorites));
            baseActivity.getToolbarController().setNavigationIcon(R.drawable.ic_drawer_white);
            baseActivity.getToolbarController().setBackgroundToolbar(getResources().getColor(R.color.boldTextColor));
            baseActivity.getToolbarController().setTitleTextColor(getResources().getColor(android.R.color.white));


            // 255 is the maximum alpha, so the toolbar is fully opaque regardless of scrolling.
            baseActivity.getToolbarController().setAlphaWithoutScroll(255);


        } else {
            // A View can have only one parent, and adding a cached view that is still attached
            // would throw IllegalStateException. It is therefore detached from its old container
            // first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

}
