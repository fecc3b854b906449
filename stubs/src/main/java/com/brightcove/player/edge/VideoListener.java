// Stand-in for the Brightcove player SDK's VideoListener (see Catalog).
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public abstract class VideoListener {

    public abstract void onVideo(Video video);

    /** The lookup failed for another reason than an unknown id (see Catalog). */
    public void onError(String error) {
    }
}
