/*
 * Runs one HTTP request off the main thread and hands the reply body, decoded as UTF-8, to
 * onPostExecute, which subclasses override to parse it. The request type picks the RestConnection
 * call and mData supplies its parameters.
 */
package com.velvania.solutions.framework.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.utilities.RestConnection;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Sends mData to the first url the way the request type says and hands the reply body to
 * onPostExecute, whatever the status code; null when nothing could be read.
 */
public class HttpAsyncTask extends AsyncTask<String, Void, String>
{
    /**
     * Kept for subclasses, which use it in onPostExecute, for example to write the cache.
     */
    protected Context mContext;
    protected HashMap<String, Object> mData;
    private HttpRequestType mHttpRequestType;

    public HttpAsyncTask(Context context, HttpRequestType httpRequestType,
                         HashMap<String, Object> data) {
        mContext = context;
        mHttpRequestType = httpRequestType;
        mData = data;
    }

    public HashMap<String, Object> getData() {
        return mData;
    }

    /**
     * doInBackground reads mData on the worker thread, so a change only affects the request if it
     * comes before execute.
     */
    public void setData(HashMap<String, Object> data) {
        mData = data;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected String doInBackground(String... urls) {
        RestConnection connection = new RestConnection();
        HttpResponse response;
        // Any type other than POST and POSTARRAY, GET included, is sent with get.
        switch (mHttpRequestType) {
            case POST:
                response = connection.post(urls[0], mData);
                break;
            case POSTARRAY:
                response = connection.postArray(urls[0], mData);
                break;
            default:
                response = connection.get(urls[0], mData);
                break;
        }

        try {
            // A missing response and an unreadable body both end as null, so subclasses cannot
            // tell them apart.
            return response == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
    }
}
