/*
 * IntentService whose worker thread is named "TAF"; it passes each intent it receives to
 * onHandleIntent, which does nothing with it.
 */
package net.alsatro.english.service;

import android.app.IntentService;
import android.content.Intent;

public class ConfigAppService extends IntentService {
    public ConfigAppService() {
        super("TAF");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
