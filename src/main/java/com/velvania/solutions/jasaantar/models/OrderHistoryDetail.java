/*
 * Full detail of one order, filled by Gson from its exposed fields and then completed by a
 * gson-fire post-deserialize hook. The hook resolves billing and shipping state, city and country
 * names and the payment method through the local content providers. It then maps Status to a label
 * and converts each OrderHistoryProduct into a CartProduct.
 */
package com.velvania.solutions.jasaantar.models;

import io.gsonfire.annotations.PostDeserialize;
import com.google.gson.annotations.Expose;
import com.velvania.solutions.jasaantar.AppCommons;
import com.velvania.solutions.jasaantar.data.CitiesProvider;
import com.velvania.solutions.jasaantar.data.CountriesProvider;
import com.velvania.solutions.jasaantar.data.PaymentMethodsProvider;
import com.velvania.solutions.jasaantar.data.StatesProvider;

import java.util.ArrayList;
import java.util.Date;

public class OrderHistoryDetail {
    @Expose
    public long OrderID;
    @Expose
    public int UserID;
    @Expose
    public int Status;
    public String StatusType;
    @Expose
    public double ShippingFee;
    @Expose
    public double Total;
    @Expose
    public int PaymentMethodID;
    public PaymentMethod PaymentMethod;

    @Expose
    public int ShipperID;
    /**
     * Here Shipper is plain text, and the hook does not fill it, unlike in OrderHistory.
     */
    public String Shipper;

    @Expose
    public double ExtraFee;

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
    public String ShippingAddress;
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
    @Expose
    public String ShippingPhone;
    @Expose
    public String ShippingName;
    @Expose
    public double Promotion;
    @Expose
    public double DiscountPrice;
    @Expose
    public String CouponCode;
    @Expose
    public Date OrderDate;
    @Expose
    public String OrderNo;
    @Expose
    public ArrayList<OrderHistoryProduct> OrderDetails;

    /**
     * Not exposed; the hook builds it from OrderDetails.
     */
    public ArrayList<CartProduct> ProductCartDetails;

    @PostDeserialize
    public void postDeserializeLogic() {

        // Each name lookup dereferences getRow's result directly, so every billing and shipping
        // state, city and country ID must have a local row; StatesProvider.getRow returns null for
        // a missing ID.
        StatesProvider stateProd = new StatesProvider(AppCommons.getAppContext());
        this.BillingState = stateProd.getRow(this.BillingStateID).name;
        this.ShippingState = stateProd.getRow(this.ShippingStateID).name;

        CitiesProvider cityProd = new CitiesProvider(AppCommons.getAppContext());
        this.BillingCity = cityProd.getRow(this.BillingCityID).name;
        this.ShippingCity = cityProd.getRow(this.ShippingCityID).name;

        CountriesProvider countryProd = new CountriesProvider(AppCommons.getAppContext());
        this.BillingCountry = countryProd.getRow(this.BillingCountryID).name;
        this.ShippingCountry = countryProd.getRow(this.ShippingCountryID).name;

        PaymentMethodsProvider paymentProd = new PaymentMethodsProvider(AppCommons.getAppContext());
        // The payment method is stored as a whole object, as in OrderHistory.
        this.PaymentMethod = paymentProd.getRow(this.PaymentMethodID);

        // Same mapping as OrderHistory: a Status that matches no listed value leaves an empty
        // label.
        String strStatus = "";
        if (this.Status == OrderStatusType.ORDERED.getValue()) {
            strStatus = "Ordered";
        } else if (this.Status == OrderStatusType.DELIVERED.getValue()) {
            strStatus = "Delivered";
        } else if (this.Status == OrderStatusType.PAID.getValue()) {
            strStatus = "Paid";
        } else if (this.Status == OrderStatusType.PAID_CONFIRMED.getValue()) {
            strStatus = "Paid Confirmed";
        } else if (this.Status == OrderStatusType.CANCELLED.getValue()) {
            strStatus = "Cancelled";
        } else if (this.Status == OrderStatusType.CHALLENGED.getValue()) {
            strStatus = "Challenged";
        } else if (this.Status == OrderStatusType.PROCESSED.getValue()) {
            strStatus = "Processed";
        } else if (this.Status == OrderStatusType.UNRESOLVED.getValue()) {
            strStatus = "Unresolved";
        }
        this.StatusType = strStatus;

        // The list is rebuilt on every call, with one CartProduct per OrderDetails entry in the
        // same order; OrderDetails must be non-null, and an empty one gives an empty list.
        this.ProductCartDetails = new ArrayList<>();
        for (OrderHistoryProduct orderHistoryProduct : this.OrderDetails) {
            this.ProductCartDetails.add(orderHistoryProduct.generateCartProduct());
        }

    }
}
