/*
 * Activity base that fixes the screen to landscape through BaseActivity's setOrientation hook.
 */
package net.alsatro.english.base;

import android.content.pm.ActivityInfo;

import net.alsatro.english.activity.BaseActivity;

public class AlJazeeraLandscapeActivity extends BaseActivity{
    @Override
    protected void setOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
