// Stand-in for ExoMedia 3's seek completion listener: no registry serves that library. EMVideoView
// calls it when the platform player reports a seek finished.
package com.devbrackets.android.exomedia.listener;

public interface OnSeekCompletionListener {
    void onSeekComplete();
}
