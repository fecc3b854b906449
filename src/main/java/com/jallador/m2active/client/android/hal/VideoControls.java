package com.jallador.m2active.client.android.hal;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.MediaController;
import android.widget.VideoView;

/** The fullscreen video player with its media controls. */
public class VideoControls extends VideoView {
    private final MediaController mediaController;

    public VideoControls(Context context) {
        super(context);
        mediaController = new MediaController(context);
        mediaController.setAnchorView(this);
        setMediaController(mediaController);
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    /** The controls are laid out anew for the new orientation. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mediaController.hide();
    }
}
