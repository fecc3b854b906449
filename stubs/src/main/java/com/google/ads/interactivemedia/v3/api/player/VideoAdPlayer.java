// Stand-in for the IMA SDK's VideoAdPlayer (see ImaSdkFactory): the player an ad would be played
// on. No ad is served here, so it is never asked to play one.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
}
