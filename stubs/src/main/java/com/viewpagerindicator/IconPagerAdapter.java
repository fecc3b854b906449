// Stand-in for ViewPagerIndicator's IconPagerAdapter (see IconPageIndicator): a pager adapter that
// names an icon for each page.
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
