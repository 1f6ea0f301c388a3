/*
 * Registers the device for GCM push messages and then opens MainActivity. registerDevice checks
 * Play Services and the cached registration. When no usable id exists, a separate background task
 * asks GCM for one and sends it to the server by running this task against the register endpoint
 * with the id in mData. When that request finishes, onPostExecute caches the id with the current
 * app version and starts MainActivity. A cached id counts as usable only while its stored app
 * version matches the installed one.
 */
package com.velvania.solutions.jasaantar.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.velvania.solutions.framework.asynctasks.HttpAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.utilities.CommonUtilities;
import com.velvania.solutions.jasaantar.MainActivity;
import com.velvania.solutions.jasaantar.models.GcmMetadata;

import java.io.IOException;
import java.util.HashMap;

public class DeviceTask extends HttpAsyncTask
{

    private GoogleCloudMessaging gcm;
    private CommonUtilities mUtilities;
    private Gson mGson;

    public DeviceTask(Context context, HttpRequestType httpRequestType,
                            HashMap<String, Object> data) {
        super(context, httpRequestType, data);
        mUtilities = new CommonUtilities(mContext);
        mGson = new Gson();
    }

    public void registerDevice() {
        // MainActivity opens here unless a new registration was started, in which case the
        // registration path opens it later. Without Play Services no registration is attempted and
        // MainActivity opens at once.
        boolean initMain = true;
        if (checkPlayServices())
        {
            String regId = getRegistrationId();
            if (regId.isEmpty()) {
                initMain = false;
                registerInBackground();
            }
        }

        if (initMain)
        {
            Intent i = new Intent(mContext, MainActivity.class);
            mContext.startActivity(i);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // store the id
        String id = mData.get("ID").toString();
        storeRegistrationId(id);

        Intent i = new Intent(mContext, MainActivity.class);
        mContext.startActivity(i);
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        return resultCode == ConnectionResult.SUCCESS;
    }

    private String getRegistrationId() {

        // This returns an empty string when nothing is cached, when the cached id is empty, or
        // when the id was stored under another app version. For example, an id stored with version
        // 3 is dropped once version 4 is installed.
        String regId = "";
        String val = mUtilities.readFromCache("cache_gcm");
        if (val != null &&
            !val.isEmpty()) {
            GcmMetadata meta = mGson.fromJson(val, GcmMetadata.class);
            regId = meta.RegistrationID;

            if (regId.isEmpty())
                return "";

            // Check if app was updated; if so, it must clear the registration ID
            // since the existing regID is not guaranteed to work with the new
            // app version.
            int registeredVersion = meta.AppVersion;
            int currentVersion = getAppVersion();

            if (registeredVersion != currentVersion)
                regId = "";
        }

        return regId;
    }

    private void registerInBackground() {
        // The GCM register call does network work, so it runs in its own background task. It
        // returns an error message when registering failed; MainActivity then opens at once.
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The GCM instance is created on first use and kept on the task for later
                    // calls.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }

                    String regId = gcm.register("YOUR_GCM_SENDER_ID");

                    // Send the registration ID to the application server
                    sendRegistrationIdToBackend(regId);

                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                // An empty message means success: in that case this task's own onPostExecute opens
                // MainActivity once the server request finishes, so it is not opened here.
                if (!msg.isEmpty()) {
                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                }
            }
        }.execute(null, null, null);
    }

    private void sendRegistrationIdToBackend(String regId) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("ID", regId);
        // This replaces the task's data so the request sends the registration id under the key ID,
        // which onPostExecute reads back.
        mData = data;

        execute("https://service.example/JasaAntarTempWebService/api/notification/register");
    }

    /**
     * Reads the installed versionCode. A failed package lookup is rethrown as an unchecked
     * RuntimeException rather than returned as a value.
     */
    private int getAppVersion() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private void storeRegistrationId(String regId) {
        // The id is saved as JSON together with the current version, so getRegistrationId can
        // discard it after an app update.
        GcmMetadata meta = new GcmMetadata();
        meta.AppVersion = getAppVersion();
        meta.RegistrationID = regId;

        CommonUtilities u = new CommonUtilities(mContext);
        Gson g = new Gson();
        String val = g.toJson(meta, GcmMetadata.class);
        u.writeToCache("cache_gcm", val);
    }
}
