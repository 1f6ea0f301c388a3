/*
 * One cart line. Quantity, rate, IDs and stock flags are marked @Expose for Gson, while the nested
 * Product is not. getAdditionalInfo turns the AdditionalInfoObj map into a JSONObject, and
 * gson-fire writes that method result under the name AdditionalInfo.
 */
package com.velvania.solutions.jasaantar.models;

import io.gsonfire.annotations.ExposeMethodResult;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CartProduct {
    @Expose
    public int Quantity;
    @Expose
    public int Rate;

    @Expose
    public double ProductID;
    @Expose
    public double UserID;

    @Expose
    public boolean IsSoldOut;
    @Expose
    public boolean IsStockAvailable;

    @Expose
    @SerializedName("AdditionalInfo")
    public HashMap<String, String> AdditionalInfoObj;

    @ExposeMethodResult("AdditionalInfo")
    public JSONObject getAdditionalInfo() {
        // A null map yields null rather than an empty object; a key whose put fails is printed and
        // skipped, and the loop goes on.
        JSONObject jobj = null;

        if (AdditionalInfoObj != null) {
            jobj = new JSONObject();
            for(String key : AdditionalInfoObj.keySet()){
                try {
                    jobj.put(key, AdditionalInfoObj.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jobj;
    }

    public Product Product;
}
