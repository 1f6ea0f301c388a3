/*
 * Fetches past orders through BaseUrlHttpAsyncTask, which takes a url in its constructor. Once the
 * request finishes, the body is parsed into an OrderHistory array and passed to postExecuteHandler
 * for subclasses.
 */
package com.velvania.solutions.jasaantar.asynctasks;

import android.content.Context;

import com.google.gson.Gson;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.jasaantar.models.OrderHistory;

import java.util.HashMap;

import io.gsonfire.GsonFireBuilder;

/**
 * The reply is a plain array of orders; each one's @PostDeserialize logic runs while parsing. A
 * null or empty reply gives the handler null.
 */
public class OrderHistoryAsyncTask extends BaseUrlHttpAsyncTask
{
    public OrderHistoryAsyncTask(Context context, HttpRequestType httpRequestType,
                                 HashMap<String, Object> data, String url) {
        super(context, httpRequestType, data, url);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        OrderHistory[] orders = null;
        if (result != null &&
            !result.isEmpty()) {
            // Only fields marked @Expose are filled, and dates are read with the pattern
            // yyyy-MM-dd'T'HH:mm:ss, which has no zone or fraction.
            Gson gson = new GsonFireBuilder().enableHooks(OrderHistory.class)
                    .createGsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
            orders = gson.fromJson(result, OrderHistory[].class);
        }

        // Called even when nothing was read, so overrides must accept null.
        postExecuteHandler(orders);
    }

    protected void postExecuteHandler(OrderHistory[] orders) {

    }
}
