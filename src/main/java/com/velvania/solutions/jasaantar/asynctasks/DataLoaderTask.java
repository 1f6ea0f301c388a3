/*
 * Applies a store data reply to local state, then starts either device registration or the main
 * screen. The reply is parsed into ModifiedData; when the reply is null, the cached copy is parsed
 * instead. The data is cached again when it holds products or categories. Its static contents and
 * payment methods are written through the two providers. Its store info is set on the application
 * and used to set up the currency Formatter. Today's date is cached as the last-modified date, and
 * a cached flag decides whether DeviceTask registers the device or MainActivity opens.
 */
package com.velvania.solutions.jasaantar.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import io.gsonfire.GsonFireBuilder;
import com.google.gson.Gson;
import com.velvania.solutions.framework.asynctasks.HttpAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.utilities.CommonUtilities;
import com.velvania.solutions.framework.utilities.Formatter;
import com.velvania.solutions.jasaantar.AppCommons;
import com.velvania.solutions.jasaantar.MainActivity;
import com.velvania.solutions.jasaantar.data.PaymentMethodsProvider;
import com.velvania.solutions.jasaantar.data.StaticContentsProvider;
import com.velvania.solutions.jasaantar.models.ModifiedData;
import com.velvania.solutions.jasaantar.models.PaymentMethod;
import com.velvania.solutions.jasaantar.models.StaticContent;
import com.velvania.solutions.jasaantar.models.StoreInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Async task for loading the modified store data
 */
public class DataLoaderTask extends HttpAsyncTask
{
    private CommonUtilities mUtilities;

    public DataLoaderTask(Context context, HttpRequestType httpRequestType,
                            HashMap<String, Object> data) {
        super(context, httpRequestType, data);
        mUtilities = new CommonUtilities(mContext);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        AppCommons app = (AppCommons) mContext.getApplicationContext();
        // A null reply falls back to the last stored reply, so a failed request still yields the
        // data of the last successful load.
        if (result == null)
            result = mUtilities.readFromCache("cache_data");

        // enableHooks(StoreInfo.class) lets GsonFire run the hook methods declared on StoreInfo
        // while parsing.
        GsonFireBuilder fireBuilder = new GsonFireBuilder()
                .enableHooks(StoreInfo.class);

        Gson g = fireBuilder.createGson();
        ModifiedData modifiedData = g.fromJson(result, ModifiedData.class);

        // Only a reply with products or categories replaces the cache, so a reply without them
        // does not overwrite a fuller stored copy.
        if (modifiedData.Product != null || modifiedData.Category != null)
            mUtilities.writeToCache("cache_data", result);


        // update static contents
        StaticContentsProvider staticContentsProvider = new StaticContentsProvider(mContext);
        if (modifiedData.StaticContent != null) {
            for (StaticContent content : modifiedData.StaticContent) {
                staticContentsProvider.updateRow(content);
            }
        }

        // update payment methods
        PaymentMethodsProvider provider = new PaymentMethodsProvider(mContext);
        if (modifiedData.PaymentMethod != null) {
            for (PaymentMethod pmtModifiedMethod : modifiedData.PaymentMethod) {
                // Methods the provider already holds are updated and new ones are created, keyed
                // on paymentMethodId.
                if (provider.getRow(pmtModifiedMethod.paymentMethodId) != null) {
                    provider.updateRow(pmtModifiedMethod);
                }
                else
                {
                    provider.createRow(pmtModifiedMethod);
                }
            }

            // This second pass deletes each stored method whose id is absent from the reply, so
            // the table ends up matching the reply. An empty list clears the table, while a null
            // list skips both passes and leaves it untouched.
            for (PaymentMethod method : provider.getAllRows()) {
                int matchedId = -1;
                for (PaymentMethod modifiedMethod : modifiedData.PaymentMethod) {
                    if (modifiedMethod.paymentMethodId == method.paymentMethodId) {
                        matchedId = method.paymentMethodId;
                        break;
                    }
                }

                if (matchedId == -1)
                    provider.deleteRow(method.paymentMethodId);
                // else nothing to be performed on the modified rows
            }

        }

        app.setStoreInfo(modifiedData.StoreInfo);

        // initialize the Formatter
        String javaFormat = app.getStoreInfo().JavaCurrencyFormat;
        if (!TextUtils.isEmpty(javaFormat)) {
            Formatter.getInstance().init(javaFormat, '.', ',');
        }

        // The date uses the MM/dd/yyyy pattern with an English locale, so the stored text does not
        // depend on the device locale.
        String lastModified = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date());
        mUtilities.writeToCache("cache_lastmodifieddate", lastModified);

        Boolean isDeviceRegistered = false;
        try {
            // Boolean.valueOf yields true only for the text "true", ignoring case. A missing or
            // different cached value gives false, which leads to registration.
            isDeviceRegistered = Boolean.valueOf (mUtilities.readFromCache("cache_isdeviceregistered"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        if (!isDeviceRegistered) {
            onRegisteringHandler();
            DeviceTask task = new DeviceTask(mContext, HttpRequestType.POST, null);
            task.registerDevice();
        }
        else
        {
            Intent i = new Intent(mContext, MainActivity.class);
            mContext.startActivity(i);
        }
    }

    public void onRegisteringHandler() {

    }
}
