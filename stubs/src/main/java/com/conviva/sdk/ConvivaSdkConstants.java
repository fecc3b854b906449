// Stand-in for the Conviva SDK's constants class: no registry serves that SDK. It holds only the
// player states and the error severity that the TV app reports.
package com.conviva.sdk;

public class ConvivaSdkConstants {

    /** Player states sent with the "Conviva.playback_state" metric. */
    public enum PlayerState {
        STOPPED,
        PLAYING,
        BUFFERING,
        PAUSED
    }

    /** Severity given with a playback error. */
    public enum ErrorSeverity {
        FATAL
    }
}
