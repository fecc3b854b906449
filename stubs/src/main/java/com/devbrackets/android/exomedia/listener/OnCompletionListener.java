// Stand-in for ExoMedia 3's completion listener: no registry serves that library. EMVideoView calls
// it when the platform player reports playback completed.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
