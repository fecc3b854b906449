package net.alsatro.english.asycntask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import net.alsatro.english.controller.CacheExpirationController;

public class ValidateExpiration  extends AsyncTask<Void, Void, Boolean> {

    @SuppressLint("StaticFieldLeak")
    private Context context;
    private CacheExpirationController cacheExpirationController;

    public ValidateExpiration(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The controller is created here and reused in onPostExecute, which runs on the main
        // thread, so settings reload there only when the cache has expired.
        cacheExpirationController = CacheExpirationController.newInstance(context);
        return cacheExpirationController.cacheSettingHasExpired();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (aBoolean) {
            cacheExpirationController.reloadSettings();
        }
    }
}
