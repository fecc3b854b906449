package net.alsatro.english.interfaces;

import androidx.recyclerview.widget.RecyclerView;

/**
 * How far down a list the user has scrolled, in percent.
 */
public interface ScrollCalculator {

    int getScrollPercentage(RecyclerView recyclerView);
}
