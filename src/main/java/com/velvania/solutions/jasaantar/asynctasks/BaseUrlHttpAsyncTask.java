/*
 * Extends the framework HTTP task with a public url field set once in the constructor. Subclasses
 * can then keep their endpoint next to the request type and data that go to the parent.
 */
package com.velvania.solutions.jasaantar.asynctasks;

import android.content.Context;

import com.velvania.solutions.framework.asynctasks.HttpAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;

import java.util.HashMap;

/**
 * Base http async task class
 */
public abstract class BaseUrlHttpAsyncTask extends HttpAsyncTask
{
    public String url;

    public BaseUrlHttpAsyncTask(Context context, HttpRequestType httpRequestType,
                                HashMap<String, Object> data, String url) {
        super(context, httpRequestType, data);
        this.url  = url;
    }
}
