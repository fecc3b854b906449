/*
 * Checks on a background thread whether cached settings have expired. If they have, it starts the
 * service from UpdateConfigService.getCallingIntent on the main thread.
 */
package net.alsatro.english.asycntask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import net.alsatro.english.controller.CacheExpirationController;
import net.alsatro.english.service.UpdateConfigService;

public class ValidateExpiration  extends AsyncTask<Void, Void, Boolean> {

    @SuppressLint("StaticFieldLeak")
    private Context context;

    public ValidateExpiration(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Settings reload in onPostExecute, on the main thread, only when the cache has expired.
        return CacheExpirationController.cacheSettingHasExpired(context);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // A false result leaves the current settings in place and starts nothing.
        if (aBoolean) {
            context.startService(UpdateConfigService.getCallingIntent());
        }
    }
}
