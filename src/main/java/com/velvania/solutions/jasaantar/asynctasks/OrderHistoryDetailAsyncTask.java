/*
 * Runs the inherited request and hands the body, parsed into one OrderHistoryDetail, to
 * postExecuteHandler, which subclasses override; the parsing mirrors the order-history list task.
 */
package com.velvania.solutions.jasaantar.asynctasks;

import android.content.Context;

import com.google.gson.Gson;
import com.velvania.solutions.framework.asynctasks.HttpAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.jasaantar.models.OrderHistoryDetail;

import java.util.HashMap;

import io.gsonfire.GsonFireBuilder;

/**
 * The reply is a plain OrderHistoryDetail object; its @PostDeserialize logic runs while parsing.
 * A null or empty reply calls no handler.
 */
public class OrderHistoryDetailAsyncTask extends HttpAsyncTask
{
    public OrderHistoryDetailAsyncTask(Context context, HttpRequestType httpRequestType,
                                       HashMap<String, Object> data) {
        super(context, httpRequestType, data);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null &&
            !result.isEmpty()) {
            // Only fields marked @Expose are filled, and dates are read with the pattern
            // yyyy-MM-dd'T'HH:mm:ss; the hooks let the class finish its own setup after parsing.
            Gson gson = new GsonFireBuilder().enableHooks(OrderHistoryDetail.class)
                    .createGsonBuilder().excludeFieldsWithoutExposeAnnotation()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
            postExecuteHandler(gson.fromJson(result, OrderHistoryDetail.class));
        }
    }

    protected void postExecuteHandler(OrderHistoryDetail orderDetail) {

    }
}
