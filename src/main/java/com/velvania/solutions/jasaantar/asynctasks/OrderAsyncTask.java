/*
 * Runs the inherited request and hands the body, parsed by Gson into a ServiceResponse, to
 * postExecuteHandler, where subclasses check its status.
 */
package com.velvania.solutions.jasaantar.asynctasks;

import android.content.Context;

import com.google.gson.Gson;
import com.velvania.solutions.framework.asynctasks.HttpAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.ServiceResponse;

import java.util.HashMap;

/**
 * The reply is a ServiceResponse, handed over whatever its status; a null or empty reply calls no
 * handler.
 */
public class OrderAsyncTask extends HttpAsyncTask
{
    public OrderAsyncTask(Context context, HttpRequestType httpRequestType,
                          HashMap<String, Object> data) {
        super(context, httpRequestType, data);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null &&
            !result.isEmpty()) {
            // Uses plain Gson with no date format and no @Expose filter, unlike the order-history
            // tasks, so every matching field is filled.
            postExecuteHandler(new Gson().fromJson(result, ServiceResponse.class));
        }
    }

    protected void postExecuteHandler(ServiceResponse response) {

    }
}
