/*
 * Activity base that lets the screen rotate with the device sensor, through BaseActivity's
 * setOrientation hook.
 */
package net.alsatro.english.base;

import android.content.pm.ActivityInfo;

import net.alsatro.english.activity.BaseActivity;

public class AlJazeeraOrientableActivity extends BaseActivity {
    @Override
    protected void setOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
