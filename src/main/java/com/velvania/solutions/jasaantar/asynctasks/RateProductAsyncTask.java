package com.velvania.solutions.jasaantar.asynctasks;

import android.content.Context;

import com.google.gson.Gson;
import com.velvania.solutions.framework.asynctasks.HttpAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;

import java.util.HashMap;

/**
 * The reply is a plain number, the product's new rating. A null or empty reply calls no handler.
 */
public class RateProductAsyncTask extends HttpAsyncTask
{
    public RateProductAsyncTask(Context context, HttpRequestType httpRequestType,
                                HashMap<String, Object> data) {
        super(context, httpRequestType, data);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null &&
            !result.isEmpty()) {
            postExecuteHandler(new Gson().fromJson(result, double.class));
        }
    }

    protected void postExecuteHandler(double result) {

    }
}
