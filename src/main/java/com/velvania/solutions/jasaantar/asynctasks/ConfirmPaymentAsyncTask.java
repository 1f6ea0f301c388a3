/*
 * Turns the raw reply of an HTTP request into a success or failure callback. After the parent's
 * onPostExecute runs, a non-empty reply is parsed as a ServiceResponse and its Status is compared
 * with the SUCCESS value. Subclasses override the two empty handlers to react to the outcome.
 */
package com.velvania.solutions.jasaantar.asynctasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvania.solutions.framework.asynctasks.HttpAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.ResponseStatus;
import com.velvania.solutions.framework.models.ServiceResponse;

import java.util.HashMap;

public class ConfirmPaymentAsyncTask extends HttpAsyncTask
{
    public ConfirmPaymentAsyncTask(Context context, HttpRequestType httpRequestType,
                                HashMap<String, Object> data) {
        super(context, httpRequestType, data);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // notify the handlers about the outcome of the operation
        if (result != null &&
            !result.isEmpty()) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            ServiceResponse serviceResponse = gson.fromJson(result, ServiceResponse.class);
            // Any status other than SUCCESS counts as an error and passes ErrorMessage on. A null
            // or empty reply calls neither handler, so callers get no signal in that case.
            if (serviceResponse.Status == ResponseStatus.SUCCESS.getValue())
                postExecuteHandler();
            else
                postErrorHandler(serviceResponse.ErrorMessage);
        }
    }

    protected void postExecuteHandler() {

    }

    protected void postErrorHandler(String error) {

    }
}
