// Stand-in for ViewPagerIndicator's IcsLinearLayout (see IconPageIndicator): the row that holds
// the icons, public here since the app's indicator holds it in a field of this type.
package com.viewpagerindicator;

import android.content.Context;
import android.widget.LinearLayout;

public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context, int defStyleAttr) {
        super(context, null, defStyleAttr);
        setOrientation(HORIZONTAL);
    }
}
