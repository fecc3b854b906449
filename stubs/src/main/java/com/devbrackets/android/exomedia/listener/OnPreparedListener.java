// Stand-in for ExoMedia 3's prepared listener: no registry serves that library. EMVideoView calls
// it when the platform player has prepared the media.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
