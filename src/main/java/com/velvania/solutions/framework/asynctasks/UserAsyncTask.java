package com.velvania.solutions.framework.asynctasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.framework.models.ResponseStatus;
import com.velvania.solutions.framework.models.User;
import com.velvania.solutions.framework.utilities.CommonUtilities;

import java.util.HashMap;

/**
 * Without a cache key the reply is left to the caller's own onPostExecute. With one, the reply
 * must be a ServiceResponse whose Result is the user: its JSON is cached under the key and the
 * login session starts before onSuccess; a failed status gives onError with the server's message.
 */
public class UserAsyncTask extends HttpAsyncTask
{
    private String mCacheKey;

    public UserAsyncTask(Context context, HttpRequestType httpRequestType,
                         HashMap<String, Object> data) {
        this(context, httpRequestType, data, null);
    }

    public UserAsyncTask(Context context, HttpRequestType httpRequestType,
                         HashMap<String, Object> data, String cacheKey) {
        super(context, httpRequestType, data);
        mCacheKey = cacheKey;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (mCacheKey == null)
            return;

        try {
            JsonObject response = new Gson().fromJson(result, JsonObject.class);
            if (response.get("Status").getAsInt() != ResponseStatus.SUCCESS.getValue()) {
                JsonElement message = response.get("ErrorMessage");
                onError(message == null || message.isJsonNull() ? "" : message.getAsString());
                return;
            }

            // The user is cached as the server wrote it, the form SplashActivity reads back.
            String userJson = response.get("Result").toString();
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
            User user = gson.fromJson(userJson, User.class);
            user.JsonUser = userJson;

            new CommonUtilities(mContext).writeToCache(mCacheKey, userJson);
            LoginSession.init(user);
        } catch (Exception e) {
            e.printStackTrace();
            onError("Unable to reach the server, please try again");
            return;
        }

        onSuccess();
    }

    protected void onSuccess() {
    }

    protected void onError(String message) {
    }
}
