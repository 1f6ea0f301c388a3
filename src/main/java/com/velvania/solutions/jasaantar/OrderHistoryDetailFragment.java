/*
 * Shows one past order: header and footer views wrap a product list, summary fields are filled at
 * once from the OrderHistory passed in the arguments, and the rest waits for a detail request to
 * the order service. When the request's callback runs, it stores the OrderHistoryDetail and, in
 * order, fills the addresses and payment rows, sets the product adapter and coupon, and computes
 * the totals. The detail is shared with the continue-payment listener, which copies it into the
 * app's check-out model and opens the check-out screen. Views are looked up before any text is
 * written to them.
 */
package com.velvania.solutions.jasaantar;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvania.solutions.framework.MainFragmentBase;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.framework.utilities.Formatter;
import com.velvania.solutions.jasaantar.adapters.ShoppingCartAdapter;
import com.velvania.solutions.jasaantar.asynctasks.OrderHistoryDetailAsyncTask;
import com.velvania.solutions.jasaantar.models.CartProduct;
import com.velvania.solutions.jasaantar.models.CheckOutProduct;
import com.velvania.solutions.jasaantar.models.OrderHistory;
import com.velvania.solutions.jasaantar.models.OrderHistoryDetail;
import com.velvania.solutions.jasaantar.models.OrderStatusType;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class OrderHistoryDetailFragment extends MainFragmentBase {
    private TextView mTextOrderNo;
    private TextView mTextOrderDate;
    private TextView mTextPaymentGateway;
    private TextView mTextPaymentMethod;
    private TextView mTextStatus;
    private TextView mTextShippingAddress;
    private TextView mTextShipVia;
    private TextView mTextCoupon;
    private TextView mTextSubTotal;
    private TextView mTextShippingFee;
    private TextView mTextDiscount;
    private TextView mTextExtraFee;
    private TextView mTextPromotion;
    private TextView mTextTotal;
    private TextView mTextBillingAddress;
    private LinearLayout mBoxExtraFee;
    private LinearLayout mBoxPromotion;
    private LinearLayout mBoxTotal;
    private LinearLayout mBoxPaymentMethod;
    private LinearLayout mBoxPaymentGateway;
    private LinearLayout mBoxShippingFee;
    private LinearLayout mBoxDiscount;
    private Button mButtonContinuePayment;
    private ListView mListOrders;

    /**
     * Summary row handed over by the order list; it must be present under the "OrderHistory"
     * argument key.
     */
    private OrderHistory mOrderHistory;
    /**
     * Full detail from the web service; stays null until the request's callback runs, so only code
     * reached from that callback may read it.
     */
    private OrderHistoryDetail mOrderDetail;

    private AppCommons mApp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for calculateTotal, which reads the store's money format from it.
        mApp = (AppCommons) getActivity().getApplicationContext();
        // Assigned before the base call, so the layout id is already set while that call runs.
        mLayoutId = R.layout.fragment_order_history_detail;

        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        mOrderHistory = (OrderHistory) getArguments().getSerializable("OrderHistory");
        // The order number doubles as the screen's default title.
        mDefaultTitle = mOrderHistory.OrderNo;

        // Header and footer are inflated without a parent because the ListView attaches them
        // itself.
        View header = getActivity().getLayoutInflater().inflate(R.layout.order_detail_header, null);
        View footer = getActivity().getLayoutInflater().inflate(R.layout.order_detail_footer, null);

        prepareHeader(header);
        prepareFooter(footer);

        mListOrders = (ListView) contentView.findViewById(R.id.order_history_detail_product_list);
        // Header and footer are added here, before the adapter is set in the callback; older
        // platform ListViews reject headers added after setAdapter.
        mListOrders.addHeaderView(header);
        mListOrders.addFooterView(footer);

        // Needs prepareHeader to have run, and uses only the summary, so these fields show before
        // the detail arrives.
        fillDetails();

        HashMap<String, Object> data = new HashMap<String, Object>();
        // The service looks the order up by its OrderID, sent as "id".
        data.put("id", mOrderHistory.OrderID);

        OrderHistoryDetailAsyncTask orderHistoryDetailTask = new OrderHistoryDetailAsyncTask(getActivity(), HttpRequestType.GET, data) {
            @Override
            public void postExecuteHandler(OrderHistoryDetail orderDetail) {
                mOrderDetail = orderDetail;
                // Must come before calculateTotal only in the sense that both need mOrderDetail
                // set just above.
                fillPostDetails();

                ShoppingCartAdapter cartAdapter = new ShoppingCartAdapter(getContext(), R.layout.order_detail_product_item, orderDetail.ProductCartDetails, OrderHistoryDetailFragment.this);
                mListOrders.setAdapter(cartAdapter);

                mTextCoupon.setText(orderDetail.CouponCode);

                calculateTotal();

                // Unregisters the task under the same "OrderDetail" key it was added with below.
                removeAsyncTask("OrderDetail");
            }
        };

        orderHistoryDetailTask.execute("https://shop.example/WebService/api/order/getOrderDetail");

        // Registered under "OrderDetail" so the callback can remove it by that key.
        addAsyncTask("OrderDetail", orderHistoryDetailTask);

        bindData(getArguments());

        return contentView;
    }

    private void prepareHeader(View header) {
        mTextOrderNo = (TextView) header.findViewById(R.id.order_detail_no);
        mTextOrderDate = (TextView) header.findViewById(R.id.order_detail_date);
        mTextPaymentGateway = (TextView) header.findViewById(R.id.order_detail_payment_gateway);
        mTextPaymentMethod = (TextView) header.findViewById(R.id.order_detail_payment_method);
        mTextStatus = (TextView) header.findViewById(R.id.order_detail_status);
        mBoxPaymentMethod = (LinearLayout) header.findViewById(R.id.order_detail_payment_method_box);
        mBoxPaymentGateway = (LinearLayout) header.findViewById(R.id.order_detail_payment_gateway_box);
        mTextShippingAddress = (TextView) header.findViewById(R.id.order_detail_shipping_address);
        mTextShipVia = (TextView) header.findViewById(R.id.order_detail_shipped_via);
    }

    private void prepareFooter(View footer) {
        mTextCoupon = (TextView) footer.findViewById(R.id.order_detail_coupon);
        mTextSubTotal = (TextView) footer.findViewById(R.id.order_detail_sub_total);
        mTextShippingFee = (TextView) footer.findViewById(R.id.order_detail_shipping_fee);
        mTextDiscount = (TextView) footer.findViewById(R.id.order_detail_discount);
        mTextExtraFee = (TextView) footer.findViewById(R.id.order_detail_extra_fee);
        mTextPromotion = (TextView) footer.findViewById(R.id.order_detail_promotion);
        mTextTotal = (TextView) footer.findViewById(R.id.order_detail_total);
        mBoxExtraFee = (LinearLayout) footer.findViewById(R.id.order_detail_extra_fee_box);
        mBoxPromotion = (LinearLayout) footer.findViewById(R.id.order_detail_promotion_box);
        mBoxTotal = (LinearLayout) footer.findViewById(R.id.order_detail_total_box);
        mBoxShippingFee = (LinearLayout) footer.findViewById(R.id.order_detail_shipping_fee_box);
        mBoxDiscount = (LinearLayout) footer.findViewById(R.id.order_detail_discount_box);
        mTextBillingAddress = (TextView) footer.findViewById(R.id.order_detail_billing_address);
        mButtonContinuePayment = (Button) footer.findViewById(R.id.order_detail_continue_payment);
    }

    /**
     * Writes the header fields known from the list row; the date uses full English month names
     * because the locale is fixed to Locale.US.
     */
    private void fillDetails() {
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.US);

        mTextOrderNo.setText(mOrderHistory.OrderNo);
        mTextOrderDate.setText(format.format(mOrderHistory.Date));
        mTextStatus.setText(mOrderHistory.StatusType);

        // Used whenever the order has no Shipper object.
        String shipVia = "Personal Courier";

        if (mOrderHistory.Shipper != null) {
            shipVia = mOrderHistory.Shipper.name;
        }

        mTextShipVia.setText(shipVia);
    }

    private void fillPostDetails() {
        // Six values over four lines: name, street, "state, city zip", then country; Html.fromHtml
        // turns each <br/> into a line break.
        String rawAddress = "%s<br/>%s<br/>%s, %s %s<br/>%s";
        String shippingAddress = String.format(rawAddress, mOrderDetail.ShippingName, mOrderDetail.ShippingAddress, mOrderDetail.ShippingState, mOrderDetail.ShippingCity, mOrderDetail.ShippingZipCode, mOrderDetail.ShippingCountry);

        mTextShippingAddress.setText(Html.fromHtml(shippingAddress));

        AppCommons app = (AppCommons) getActivity().getApplicationContext();
        LoginSession loginObj = app.getLoginSession();

        // The billing name comes from the logged-in user's first and last name, not from the
        // order, so a null login session fails here.
        String billingAddress = String.format(rawAddress, loginObj.user.FirstName + " " + loginObj.user.LastName, mOrderDetail.BillingAddress, mOrderDetail.BillingState, mOrderDetail.BillingCity, mOrderDetail.BillingZipCode, mOrderDetail.BillingCountry);

        mTextBillingAddress.setText(Html.fromHtml(billingAddress));

        // Only orders whose Status equals PROCESSED get the continue-payment button, and the
        // listener is attached only then.
        if (mOrderDetail.Status == OrderStatusType.PROCESSED.getValue()) {
            mButtonContinuePayment.setVisibility(View.VISIBLE);
            mButtonContinuePayment.setOnClickListener(continuePaymentClickListener);
        }

        // TextUtils.isEmpty treats both null and "" as empty, hiding the method and gateway rows
        // together; PaymentMethod itself must not be null.
        if (TextUtils.isEmpty(mOrderDetail.PaymentMethod.type)) {
            mBoxPaymentMethod.setVisibility(View.GONE);
            mBoxPaymentGateway.setVisibility(View.GONE);
        }
        else {
            mTextPaymentMethod.setText(mOrderDetail.PaymentMethod.name);
            mTextPaymentGateway.setText(mOrderDetail.PaymentMethod.type);
        }
    }

    /**
     * Subtotal is rebuilt from the items rather than read from the order: items at 15000 x 2 and
     * 5000 x 1 give 35000.
     */
    private void calculateTotal() {
        String moneyFormat = mApp.getStoreInfo().MoneyFormat;
        double subTotal = 0;

        for (CartProduct productCart : mOrderDetail.ProductCartDetails) {
            subTotal += (productCart.Product.TotalPrice * productCart.Quantity);
        }

        mTextSubTotal.setText(Formatter.getInstance().format(moneyFormat, subTotal));

        // A PROCESSED order shows only the subtotal; every fee, discount, promotion and total row
        // is hidden.
        if (mOrderDetail.Status == OrderStatusType.PROCESSED.getValue()) {
            mBoxShippingFee.setVisibility(View.GONE);
            mBoxDiscount.setVisibility(View.GONE);
            mBoxExtraFee.setVisibility(View.GONE);
            mBoxPromotion.setVisibility(View.GONE);
            mBoxTotal.setVisibility(View.GONE);
        }
        else {
            mTextShippingFee.setText(Formatter.getInstance().format(moneyFormat, mOrderDetail.ShippingFee));
            // The discount is shown in parentheses because it is subtracted from the total.
            mTextDiscount.setText("("+ Formatter.getInstance().format(moneyFormat, mOrderDetail.DiscountPrice) +")");
            mTextExtraFee.setText(Formatter.getInstance().format(moneyFormat, mOrderDetail.ExtraFee));

            // Promotion is signed: -2000 prints as the formatted 2000 inside parentheses, +2000
            // prints plain, and 0 hides its row.
            if (mOrderDetail.Promotion != 0) {
                double recalculatedPromotion = mOrderDetail.Promotion;
                String promoFormat = recalculatedPromotion < 0 ? "(%s)" : "%s";
                recalculatedPromotion = Math.abs(recalculatedPromotion);

                mTextPromotion.setText(String.format(promoFormat, Formatter.getInstance().format(moneyFormat, recalculatedPromotion)));
            }
            else {
                mBoxPromotion.setVisibility(View.GONE);
            }

            if (mOrderDetail.ExtraFee == 0) {
                mBoxExtraFee.setVisibility(View.GONE);
            }

            // Promotion is added with its sign, so 35000 + 10000 shipping - 5000 discount + 0
            // extra + (-2000) promotion gives 38000.
            double total = subTotal + mOrderDetail.ShippingFee - mOrderDetail.DiscountPrice + mOrderDetail.ExtraFee + mOrderDetail.Promotion;

            mTextTotal.setText(Formatter.getInstance().format(moneyFormat, total));
        }
    }

    /**
     * Rebuilds the check-out model from this order so payment can resume, then opens
     * CheckOutFragment.
     */
    private View.OnClickListener continuePaymentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppCommons app = (AppCommons) getActivity().getApplicationContext();

            // Reset comes first so the products below go into the freshly reset model fetched
            // next.
            app.resetCheckOutModel();
            CheckOutProduct checkOut = app.getCheckOutModel();

            for (CartProduct cartProduct : mOrderDetail.ProductCartDetails) {
                // Each item is marked in stock before it is copied into the check-out.
                cartProduct.IsStockAvailable = true;
                checkOut.Products.add(cartProduct);
            }

            checkOut.OrderID = mOrderHistory.OrderID;
            // True only when billing and shipping address IDs are equal.
            checkOut.SendToBillingAddress = mOrderHistory.BillingAddressID == mOrderHistory.ShippingAddressID;
            checkOut.BillingAddress = mOrderDetail.BillingAddress;
            checkOut.BillingCityID = mOrderDetail.BillingCityID;
            checkOut.BillingStateID = mOrderDetail.BillingStateID;
            checkOut.BillingCountryID = mOrderDetail.BillingCountryID;
            checkOut.BillingZipCode = mOrderDetail.BillingZipCode;

            checkOut.ShippingName = mOrderDetail.ShippingName;
            checkOut.ShippingPhone = mOrderDetail.ShippingPhone;
            checkOut.ShippingAddress = mOrderDetail.ShippingAddress;
            checkOut.ShippingCityID = mOrderDetail.ShippingCityID;
            checkOut.ShippingStateID = mOrderDetail.ShippingStateID;
            checkOut.ShippingCountryID = mOrderDetail.ShippingCountryID;
            checkOut.ShippingZipCode = mOrderDetail.ShippingZipCode;

            // Saved to the cache before the check-out screen is opened.
            checkOut.saveToCache(app);

            CheckOutFragment checkOutFragment = new CheckOutFragment();
            addFragment(checkOutFragment);
        }
    };
}
