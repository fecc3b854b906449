/*
 * Runs one SimpleDB select query on a background thread and hands back a single string through a
 * callback. Callers build it with a ResponseCallback, call setQuery, then execute it. onPreExecute
 * fetches the client from AmazonSimpleDBHelper, and doInBackground reads the first attribute of
 * the first returned item. onPostExecute then passes either that value or the stored error message
 * back on the UI thread.
 */
package net.alsatro.english.service.simpledb;

import android.os.AsyncTask;

import com.amazonaws.services.simpledb.AmazonSimpleDB;
import com.amazonaws.services.simpledb.model.Attribute;
import com.amazonaws.services.simpledb.model.Item;
import com.amazonaws.services.simpledb.model.SelectRequest;

import net.alsatro.english.util.CrashReport;

/**
 * Simple DB get One String
 */
public class SimpleDBQueryString extends AsyncTask<Void, Void, String> implements SimpleDBResquest {

    private ResponseCallback responseCallback;
    private AmazonSimpleDB mAmazonSimpleDB;
    private String query;
    private String errorMessage;

    public interface ResponseCallback {
        void onResponse(String response);

        void onError(String messaggeError);
    }

    public SimpleDBQueryString(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        mAmazonSimpleDB = AmazonSimpleDBHelper.getSimpleDB();
    }

    @Override
    public void setMethod(METHOD method) {

    }

    @Override
    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    protected String doInBackground(Void... voids) {
        SelectRequest selectRequest = new SelectRequest(this.query).withConsistentRead(true);
        String value = null;
        try {
            // Any failure is logged through CrashReport, its text is saved for onError, and value
            // stays null. This includes an empty result, which throws IndexOutOfBoundsException.
            value = ((Attribute) ((Item) mAmazonSimpleDB.select(selectRequest).getItems().get(0)).getAttributes().get(0)).getValue();
        } catch (Exception e) {
            CrashReport.logException(e);
            errorMessage = e.toString();
        }

        return value;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // A null value goes to onError; if the attribute itself held null, no exception occurred
        // and errorMessage is still null.
        if (null != s) {
            responseCallback.onResponse(s);
        } else {
            responseCallback.onError(errorMessage);
        }
    }
}
