/*
 * Downloads products from the url kept by the base class and hands them to one of two overridable
 * handlers. The reply is parsed with a GsonFire type selector that picks the Product subclass from
 * each element's numeric Type field. mResultType, which is ARRAY unless setResultType changes it
 * before the task completes, decides whether the array handler or the single-product handler is
 * called.
 */
package com.velvania.solutions.jasaantar.asynctasks;

import android.content.Context;

import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.jasaantar.models.ApparelProduct;
import com.velvania.solutions.jasaantar.models.BookProduct;
import com.velvania.solutions.jasaantar.models.MaterialProduct;
import com.velvania.solutions.jasaantar.models.Product;
import com.velvania.solutions.jasaantar.models.ResultType;

import java.util.HashMap;

/**
 * Async task for downloading products
 */
public class OnlineProductAsyncTask extends BaseUrlHttpAsyncTask
{

    /**
     * Chooses which handler receives the parsed result; the constructor sets it to ARRAY.
     */
    private ResultType mResultType;

    public OnlineProductAsyncTask(Context context, HttpRequestType httpRequestType,
                            HashMap<String, Object> data, String url) {
        super(context, httpRequestType, data, url);
        mResultType = ResultType.ARRAY;
    }

    public void setResultType(ResultType resultType) {
        mResultType = resultType;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // the result type decides whether a Product object
        // or a Product array is passed to the handler

        GsonFireBuilder fireBuilder = new GsonFireBuilder()
                .registerTypeSelector(Product.class,
                        new TypeSelector<Product>() {
                            @Override
                            public Class<? extends Product> getClassForElement(
                                    JsonElement readElement) {
                                // Type 1 maps to ApparelProduct, 2 to BookProduct and 3 to
                                // MaterialProduct; any other value returns null.
                                int productType = readElement
                                        .getAsJsonObject().get("Type")
                                        .getAsInt();
                                Class ret = null;
                                switch (productType) {
                                    case 1:
                                        ret = ApparelProduct.class;
                                        break;
                                    case 2:
                                        ret = BookProduct.class;
                                        break;
                                    case 3:
                                        ret = MaterialProduct.class;
                                        break;
                                    default:
                                        break;
                                }

                                return ret;
                            }
                        });

        Gson g = fireBuilder.createGson();
        // Both start null, so an empty or null reply, or a parse failure, reaches the handler as
        // null.
        Product[] products = null;
        Product product = null;
        if (result != null &&
                !result.isEmpty()) {
            // Only the first character decides: a leading "{" parses one product, and anything
            // else, including leading whitespace, is parsed as an array. A reply that is not such
            // JSON, an error page say, leaves both null.
            try {
                if (result.startsWith("{"))
                    product = g.fromJson(result, Product.class);
                else
                    products = g.fromJson(result, Product[].class);
            }
            catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        // The handler follows mResultType rather than the reply's shape. With ARRAY, a reply
        // starting with "{" still passes a null array, and with the other type, an array reply
        // passes a null product.
        if (mResultType == ResultType.ARRAY)
            postExecuteHandler(products);
        else
            postExecuteHandler(product);
    }

    protected void postExecuteHandler(Product[] products) {

    }

    protected void postExecuteHandler(Product product) {

    }
}
