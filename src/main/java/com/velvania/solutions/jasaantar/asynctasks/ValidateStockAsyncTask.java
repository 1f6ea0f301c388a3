/*
 * Applies a stock validation reply to the checkout model held by the application. A non-empty
 * reply is parsed as a ServiceResponse, and its status is reduced to SUCCESS or ERROR. Its Result
 * is then parsed again into one or more CartProduct objects, reading only @Expose fields. Matching
 * products in the checkout model, found by product id and additional info, get their sold-out and
 * stock flags copied from the reply.
 */
package com.velvania.solutions.jasaantar.asynctasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvania.solutions.framework.asynctasks.HttpAsyncTask;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.ResponseStatus;
import com.velvania.solutions.framework.models.ServiceResponse;
import com.velvania.solutions.jasaantar.AppCommons;
import com.velvania.solutions.jasaantar.models.CartProduct;
import com.velvania.solutions.jasaantar.models.CheckOutProduct;

import java.util.HashMap;

public class ValidateStockAsyncTask extends HttpAsyncTask
{
    public ValidateStockAsyncTask(Context context, HttpRequestType httpRequestType,
                                HashMap<String, Object> data) {
        super(context, httpRequestType, data);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // pass the validated stock data on to the handlers
        if (result != null &&
            !result.isEmpty()) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Dates in the reply are read in the yyyy-MM-dd'T'HH:mm:ss pattern, with no time zone
            // part.
            gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Gson gson = gsonBuilder.create();
            ServiceResponse serviceResponse = gson.fromJson(result, ServiceResponse.class);


            String operation;
            if (serviceResponse.Status == ResponseStatus.SUCCESS.getValue())
                operation = "SUCCESS";

            else
                operation = "ERROR";

            gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            // Result is turned back into text, and its first character picks the shape: a leading
            // "[" is read as an array, anything else as a single product.
            String resultJson = serviceResponse.Result.toString();

            if (resultJson.startsWith("[")) {
                CartProduct[] products = gson.fromJson(resultJson, CartProduct[].class);
                postExecuteHandler(operation, products);
            }
            else {
                CartProduct product = gson.fromJson(resultJson, CartProduct.class);
                postExecuteHandler(operation, product);
            }
        }
    }

    protected void postExecuteHandler(String operation, CartProduct[] products) {
        // The array handler changes the model only on an ERROR status, while the single-product
        // handler below changes it whatever the status.
        if (operation.equals("ERROR")) {
            // initial the model
            AppCommons app = (AppCommons) mContext.getApplicationContext();
            CheckOutProduct checkOutProduct = app.getCheckOutModel();

            for (CartProduct cartProduct : products)
            {
                // The lookup uses ProductID together with AdditionalInfoObj; products that the
                // checkout model does not hold are skipped.
                CartProduct checkOutCartProduct = checkOutProduct.findProduct(cartProduct.ProductID,
                        cartProduct.AdditionalInfoObj);
                if (checkOutCartProduct != null) {
                    // checkoutCartProduct found
                    // update the model here
                    checkOutCartProduct.IsSoldOut = cartProduct.IsSoldOut;
                    checkOutCartProduct.IsStockAvailable  = cartProduct.IsStockAvailable;
                }
            }
        }
    }

    protected void postExecuteHandler(String operation, CartProduct cartProduct) {
        // initial the model
        AppCommons app = (AppCommons) mContext.getApplicationContext();
        CheckOutProduct checkOutProduct = app.getCheckOutModel();

        // The same lookup as the array handler, applied to the single product from a non-array
        // reply.
        CartProduct checkOutCartProduct = checkOutProduct.findProduct(cartProduct.ProductID,
                cartProduct.AdditionalInfoObj);

        if (checkOutCartProduct != null) {
            // checkoutCartProduct found
            // update the model here
            checkOutCartProduct.IsSoldOut = cartProduct.IsSoldOut;
            checkOutCartProduct.IsStockAvailable  = cartProduct.IsStockAvailable;
        }
    }
}
