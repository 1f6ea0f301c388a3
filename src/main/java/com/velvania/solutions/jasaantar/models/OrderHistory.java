/*
 * One entry in the user's order list, filled by Gson and then completed by a gson-fire
 * post-deserialize hook. The hook loads the payment method and shipper rows from the local content
 * providers by their IDs. It also turns the numeric Status into a display label.
 */
package com.velvania.solutions.jasaantar.models;

import io.gsonfire.annotations.PostDeserialize;
import com.google.gson.annotations.Expose;
import com.velvania.solutions.jasaantar.AppCommons;
import com.velvania.solutions.jasaantar.data.PaymentMethodsProvider;
import com.velvania.solutions.jasaantar.data.ShippersProvider;

import java.io.Serializable;
import java.util.Date;

public class OrderHistory implements Serializable {
    private static final long serialVersionUID = -2086760560639736556L;

    @Expose
    public int OrderID;
    @Expose
    public int UserID;
    @Expose
    public String UserEmail;
    @Expose
    public int Status;
    public String StatusType;
    @Expose
    public int PaymentMethodID;
    public PaymentMethod PaymentMethod;
    @Expose
    public int BillingAddressID;
    @Expose
    public int ShippingAddressID;
    @Expose
    public Date Date;
    @Expose
    public String OrderNo;
    @Expose
    public double Total;
    @Expose
    public int ShipperID;
    public Shipper Shipper;
    @Expose
    public double ShippingFee;
    @Expose
    public double Discount;
    @Expose
    public int CouponID;
    @Expose
    public boolean IsDeleted;


    /**
     * gson-fire calls this after deserialization when hooks are enabled for the class. It queries
     * the providers through the application context from AppCommons, so each deserialized order
     * costs two provider lookups.
     */
    @PostDeserialize
    public void postDeserializeLogic() {

        PaymentMethodsProvider paymentProd = new PaymentMethodsProvider(AppCommons.getAppContext());
        this.PaymentMethod = paymentProd.getRow(this.PaymentMethodID);

        ShippersProvider shipperProd = new ShippersProvider(AppCommons.getAppContext());
        this.Shipper = shipperProd.getRow(this.ShipperID);

        // A Status that matches none of the listed OrderStatusType values leaves StatusType empty;
        // a Status equal to PAID's value becomes Paid.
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

    }
}
