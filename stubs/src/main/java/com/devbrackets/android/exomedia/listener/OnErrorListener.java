// Stand-in for ExoMedia 3's error listener: no registry serves that library. EMVideoView calls it
// when the platform player reports an error; returning true means the error was handled.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError();
}
