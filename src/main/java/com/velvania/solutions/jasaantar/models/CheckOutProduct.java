/*
 * Holds the shopping cart and the checkout form as one object, stored as JSON text through
 * CommonUtilities under the key cache_shoppingcart. init returns the cached copy or, if there is
 * none, a fresh one with default address IDs. Only saveToCache writes the cache, so edits to
 * Products or the form fields persist only after it is called. Cart lines are identified by the
 * nested product ID plus the additional-info map, and generateJsonProducts emits only the @Expose
 * fields of the lines.
 */
package com.velvania.solutions.jasaantar.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velvania.solutions.framework.utilities.CommonUtilities;

import java.util.ArrayList;
import java.util.Map;

public class CheckOutProduct {
    @Expose
    public long OrderID;
    @Expose
    public int UserID;
    @Expose
    @SerializedName("CartItems")
    public ArrayList<CartProduct> Products = new ArrayList<>();

    @Expose
    public double ShippingFee;
    @Expose
    public double ExtraFee;

    @Expose
    public int ShipperID;
    public String Shipper;

    @Expose
    public int PaymentMethodID;
    public String PaymentMethod;
    public String PaymentFormula;
    public String PaymentDescription;

    @Expose
    public String Coupon;

    public String BillingName;
    @Expose
    public String BillingAddress;
    @Expose
    public int BillingCountryID;
    public String BillingCountry;
    @Expose
    public int BillingStateID;
    public String BillingState;
    @Expose
    public int BillingCityID;
    public String BillingCity;
    @Expose
    public String BillingZipCode;

    @Expose
    public String BillingPhone;

    @Expose
    public boolean SendToBillingAddress;

    @Expose
    public String ShippingName;
    @Expose
    public String ShippingAddress;
    @Expose
    public String ShippingPhone;
    @Expose
    public int ShippingCountryID;
    public String ShippingCountry;
    @Expose
    public int ShippingStateID;
    public String ShippingState;
    @Expose
    public int ShippingCityID;
    public String ShippingCity;
    @Expose
    public String ShippingZipCode;

    /**
     * Private, so instances come only from init, newInstance or Gson deserialization.
     */
    private CheckOutProduct(){}

    public static CheckOutProduct init(Context context) {
        CheckOutProduct cop = loadFromCache(context);
        if(cop == null) {
            cop = newInstance();
        }
        return cop;
    }

    public static CheckOutProduct newInstance() {
        CheckOutProduct checkOut = new CheckOutProduct();
        // A fresh cart ships to the billing address, and both address sets start on the same
        // country, state and city IDs.
        checkOut.SendToBillingAddress = true;
        checkOut.BillingCountryID = 4;
        checkOut.BillingStateID = 3;
        checkOut.BillingCityID = 1;
        checkOut.ShippingCountryID = 4;
        checkOut.ShippingStateID = 3;
        checkOut.ShippingCityID = 1;
        return checkOut;
    }

    public void saveToCache(Context context) {
        CommonUtilities commonUtil = new CommonUtilities(context);
        // Plain Gson ignores @Expose, so the cache keeps every field, including Shipper,
        // BillingCountry and each line's nested Product; findProduct depends on Product after a
        // reload.
        Gson gson = new Gson();
        String mycarts = gson.toJson(this);
        commonUtil.writeToCache("cache_shoppingcart", mycarts);
    }

    public CartProduct findProduct(double ProductID, Map<String, String> AdditionalInfo) {
        CartProduct cartProduct = null;

        for (CartProduct tempCartItem : Products) {

            // When both maps are non-null they are compared by content; otherwise they match only
            // if both are null, so a null request never matches a line holding {size=M}.
            boolean isSameInfo;
            if(AdditionalInfo != null && tempCartItem.AdditionalInfoObj != null){
                isSameInfo = tempCartItem.AdditionalInfoObj.equals(AdditionalInfo);
            }
            else {
                isSameInfo = tempCartItem.AdditionalInfoObj == AdditionalInfo;
            }

            // Matches on the nested Product's ID, not the line's own ProductID; the first match
            // ends the search, and no match returns null.
            if (tempCartItem.Product.ProductID == ProductID && isSameInfo) {
                cartProduct = tempCartItem;
                break;
            }
        }

        return cartProduct;
    }

    public boolean updateQuantity(double ProductID, Map<String, String> AdditionalInfo, int Quantity) {

        // A matching line must exist, since the result is used without a null check. Returns true
        // only when the quantity actually changes, for example from 2 to 3, and false for 2 to 2.
        CartProduct cartProduct = findProduct(ProductID, AdditionalInfo);

        boolean updated = cartProduct.Quantity != Quantity;
        if (updated) {
            cartProduct.Quantity = Quantity;
        }

        return updated;
    }

    public void removeProduct(double ProductID, Map<String, String> AdditionalInfo) {
        CartProduct cartProduct = findProduct(ProductID, AdditionalInfo);
        // Removing a line that is not in the cart does nothing.
        if (cartProduct != null) {
            Products.remove(cartProduct);
        }
    }

    public String generateJsonProducts() {
        GsonBuilder gsonB = new GsonBuilder();
        // Only @Expose fields are written, so each line's AdditionalInfoObj goes out as
        // AdditionalInfo while Product is left out.
        Gson gson = gsonB.excludeFieldsWithoutExposeAnnotation().create();
        return gson.toJson(Products);
    }

    private static CheckOutProduct loadFromCache(Context context) {
        CommonUtilities commonUtil = new CommonUtilities(context);
        Gson gson = new Gson();
        String cachedShoppingCart = commonUtil.readFromCache("cache_shoppingcart");
        CheckOutProduct shoppingCart = null;
        // A missing or empty cache gives null, and init then falls back to newInstance.
        if(cachedShoppingCart != null && !cachedShoppingCart.isEmpty()) {
            shoppingCart = gson.fromJson(cachedShoppingCart, CheckOutProduct.class);
        }

        return shoppingCart;
    }
}
