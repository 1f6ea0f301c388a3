/*
 * Runs the inherited request and hands the body, parsed by Gson into a VersionUpdate, to
 * postExecuteHandler, which subclasses override; the base onPostExecute runs first and does
 * nothing.
 */
package com.velvania.solutions.jasaantar.asynctasks;

import android.content.Context;

import com.google.gson.Gson;
import com.velvania.solutions.framework.asynctasks.HttpAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.jasaantar.models.VersionUpdate;

import java.util.HashMap;

/**
 * The reply is a plain VersionUpdate object; a null or empty reply calls no handler.
 */
public class LatestVersionTask extends HttpAsyncTask
{
    public LatestVersionTask(Context context, HttpRequestType httpRequestType,
                             HashMap<String, Object> data) {
        super(context, httpRequestType, data);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null &&
            !result.isEmpty()) {
            // Only null and empty bodies are screened; any other body goes straight to fromJson.
            postExecuteHandler(new Gson().fromJson(result, VersionUpdate.class));
        }
    }

    protected void postExecuteHandler(VersionUpdate result) {

    }
}
