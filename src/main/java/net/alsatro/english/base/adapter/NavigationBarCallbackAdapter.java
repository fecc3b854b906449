/*
 * A base for bottom-bar callbacks: subclasses override only the hook they need and inherit the
 * rest.
 */
package net.alsatro.english.base.adapter;

import net.alsatro.english.base.helper.AlJazeeraBottomNavigationHelper;
import net.alsatro.english.ui.widget.BottomNavigation;

/**
 * Lets every bottom-bar tap through and does nothing after it.
 */
public class NavigationBarCallbackAdapter implements AlJazeeraBottomNavigationHelper.NavigationBarCallback {

    @Override
    public boolean onBeforeNavBarClick(BottomNavigation.BottomNavigationButtons navigationButton) {
        // Subclasses that don't override this keep every tap allowed.
        return true;
    }

    @Override
    public void onAfterNavBarClick(BottomNavigation.BottomNavigationButtons navigationButton, int navIndex) {
    }
}
