/*
 * Measures how far a list has been scrolled, as the percentage of adapter items up to and
 * including the last visible one.
 */
package net.alsatro.english.controller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.alsatro.english.interfaces.ScrollCalculator;

public class ScrollCalculatorImpl implements ScrollCalculator {

  @Override
  public int getScrollPercentage(RecyclerView recyclerView) {
    if (recyclerView == null) {
      return 0;
    }
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager instanceof LinearLayoutManager) {
      LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
      int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
      int itemCount = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
      if (itemCount == 0) {
        return 0;
      } else {
        float scrolled = lastVisibleItem + 1;
        // Last visible position plus one over the item count, rounded up: position 4 of 10 gives
        // 5/10*100 = 50, and position 0 of 3 gives 33.3, rounded to 34. A NO_POSITION of -1 yields
        // 0.
        return (int) Math.ceil(scrolled / itemCount * 100);
      }
    } else {
      // GridLayoutManager extends LinearLayoutManager and passes this check; any other manager is
      // rejected here.
      throw new IllegalStateException("Calculation of percentage requires LinearLayoutManager.");
    }
  }
}
