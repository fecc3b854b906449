// Stand-in for the Urban Airship SDK's PushMessage (see UAirship): the extras of one push.
package com.urbanairship.push;

import android.os.Bundle;

public class PushMessage {
    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = new Bundle(pushBundle);
    }

    /** A copy of the push's extras. */
    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }
}
