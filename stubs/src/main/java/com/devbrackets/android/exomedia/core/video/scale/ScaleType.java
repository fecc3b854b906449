// Stand-in for ExoMedia 3's video scale type: no registry serves that library. Only the scale type
// the TV app sets exists; EMVideoView fits the video inside its bounds, centred, keeping its aspect
// ratio.
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    FIT_CENTER
}
