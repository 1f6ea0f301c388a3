/*
 * Shows the final checkout review: billing and shipping details sit in a list header, cart
 * products are the list rows, and the coupon, fee and total controls sit in a list footer, all
 * read from the application's shared checkout model. onCreateView binds the header and footer
 * views first. loadCheckOutDetails then computes the subtotal and calls calculateTotal, which adds
 * the payment formula fee and writes it back to the shared model and its cache. The coupon button
 * either removes the active coupon or opens a dialog that validates a code on the server before
 * setting the discount. The order button posts the model's exposed fields; on success it resets
 * the model, rewinds the back stack and opens a products page, and it may also open an external
 * payment page.
 */
package com.velvania.solutions.jasaantar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.velvania.solutions.framework.MainFragmentBase;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.models.ServiceResponse;
import com.velvania.solutions.framework.utilities.CommonUtilities;
import com.velvania.solutions.framework.utilities.Formatter;
import com.velvania.solutions.jasaantar.adapters.ShoppingCartAdapter;
import com.velvania.solutions.jasaantar.asynctasks.CouponAsyncTask;
import com.velvania.solutions.jasaantar.asynctasks.OrderAsyncTask;
import com.velvania.solutions.jasaantar.models.CartProduct;
import com.velvania.solutions.jasaantar.models.CheckOutProduct;

import java.util.HashMap;

public class CheckOutConfirmationFragment extends MainFragmentBase
{
	/**
	 * Application object holding the shared checkout model and store info; it is assigned first in
	 * onCreateView because calculateTotal and both listeners read it.
	 */
	private AppCommons mApp;

	private TextView mTextBillingName;
	private TextView mTextBillingPhone;
	private TextView mTextBillingAddress;
	private TextView mTextBillingCountry;
	private TextView mTextBillingState;
	private TextView mTextBillingCity;
	private TextView mTextBillingZipCode;

	private TextView mTextShippingName;
	private TextView mTextShippingPhone;
	private TextView mTextShippingAddress;
	private TextView mTextShippingCountry;
	private TextView mTextShippingState;
	private TextView mTextShippingCity;
	private TextView mTextShippingZipCode;

	private TextView mTextPaymentMethod;
	private TextView mTextShipper;

	private TextView mTextCartCount;
	private ListView mListCartProduct;

	private TextView mTextCouponCode;
	private Button mButtonCoupon;
	private TextView mTextSubTotal;
	private TextView mTextShippingFee;
	private TextView mTextDiscount;
	private TextView mTextTotal;
	private TextView mTextExtraFee;

	private TextView mTextPaymentDesc;
	private Button mButtonOrder;

	/**
	 * Sum of all cart lines, recomputed each time the view is created and also sent with every
	 * coupon request.
	 */
	private double mSubTotal;
	/**
	 * Shipping fee copied from the checkout model and added unchanged into every total.
	 */
	private double mShippingFee;
	/**
	 * Discount amount returned by the coupon service; 0 means no coupon, and it returns to 0
	 * whenever the view is rebuilt or the coupon is removed.
	 */
	private double mDiscount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mApp = (AppCommons) getActivity().getApplicationContext();
		
		// Set before super.onCreateView, which inflates the content view from this layout id.
		mLayoutId = R.layout.fragment_checkout_confirmation;
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		View header = getActivity().getLayoutInflater().inflate(R.layout.checkout_confirmation_header, null);
		View footer = getActivity().getLayoutInflater().inflate(R.layout.checkout_confirmation_footer, null);

		// Header and footer fields are assigned here so that loadCheckOutDetails and the listener
		// setup below can use them.
		prepareHeader(header);
		prepareFooter(footer);

		mListCartProduct = (ListView)contentView.findViewById(R.id.checkout_confirm_product_list);
		// Header and footer are added before setAdapter, which older Android versions require.
		mListCartProduct.addHeaderView(header);
		mListCartProduct.addFooterView(footer);

		CheckOutProduct checkOut = mApp.getCheckOutModel();
        
		// Runs before the adapter is set; it also clears any coupon on the model, so a coupon
		// applied earlier must be applied again after the view is recreated.
		loadCheckOutDetails(checkOut);

        ShoppingCartAdapter productAdapter = new ShoppingCartAdapter(getActivity(), R.layout.shopping_cart_confirmation_item, checkOut.Products, this);
        mListCartProduct.setAdapter(productAdapter);
        mListCartProduct.setDivider(null);
        
        mButtonCoupon.setOnClickListener(couponClickListener);
        mButtonOrder.setOnClickListener(orderClickListener);
    
        mDefaultTitle="Confirmation";
		this.bindData(getArguments());
		
		return contentView;
	}

	@Override
	public void postCreateOptionsMenu(Menu menu)
	{
		// Search and cart actions are hidden while this screen is shown.
		MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setEnabled(false).setVisible(false);

        MenuItem cartItem = menu.findItem(R.id.action_cart);
        cartItem.setEnabled(false).setVisible(false);
	}

	private void prepareHeader(View header)
	{
        mTextCartCount = (TextView)header.findViewById(R.id.checkout_confirm_shopping_cart_count);
        mTextBillingName = (TextView)header.findViewById(R.id.checkout_confirm_billing_name);
        mTextBillingPhone = (TextView)header.findViewById(R.id.checkout_confirm_billing_phone);
        mTextBillingAddress = (TextView)header.findViewById(R.id.checkout_confirm_billing_address);
        mTextBillingCountry = (TextView)header.findViewById(R.id.checkout_confirm_billing_country);
        mTextBillingState = (TextView)header.findViewById(R.id.checkout_confirm_billing_state);
        mTextBillingCity = (TextView)header.findViewById(R.id.checkout_confirm_billing_city);
        mTextBillingZipCode = (TextView)header.findViewById(R.id.checkout_confirm_billing_zip_code);
        mTextShippingName = (TextView)header.findViewById(R.id.checkout_confirm_shipping_name);
        mTextShippingPhone = (TextView)header.findViewById(R.id.checkout_confirm_shipping_phone);
        mTextShippingAddress = (TextView)header.findViewById(R.id.checkout_confirm_shipping_address);
        mTextShippingCountry = (TextView)header.findViewById(R.id.checkout_confirm_shipping_country);
        mTextShippingState = (TextView)header.findViewById(R.id.checkout_confirm_shipping_state);
        mTextShippingCity = (TextView)header.findViewById(R.id.checkout_confirm_shipping_city);
        mTextShippingZipCode = (TextView)header.findViewById(R.id.checkout_confirm_shipping_zip_code);
        mTextPaymentMethod = (TextView)header.findViewById(R.id.checkout_confirm_payment_method);
        mTextShipper = (TextView)header.findViewById(R.id.checkout_confirm_ship_via);
	}

	private void prepareFooter(View footer)
	{
		mTextCouponCode = (TextView)footer.findViewById(R.id.checkout_confirm_coupon_code);
		mButtonCoupon = (Button)footer.findViewById(R.id.checkout_confirm_coupon_code_apply);
		mTextSubTotal = (TextView)footer.findViewById(R.id.checkout_confirm_sub_total);
		mTextShippingFee = (TextView)footer.findViewById(R.id.checkout_confirm_shipping_fee);
		mTextDiscount = (TextView)footer.findViewById(R.id.checkout_confirm_discount);
		mTextExtraFee = (TextView)footer.findViewById(R.id.checkout_confirm_extra_fee);
		mTextTotal = (TextView)footer.findViewById(R.id.checkout_confirm_total);

		mTextPaymentDesc = (TextView)footer.findViewById(R.id.checkout_confirm_payment_description);
		mButtonOrder = (Button)footer.findViewById(R.id.checkout_confirm_order);
	}

	private void loadCheckOutDetails(CheckOutProduct checkOut)
	{
		int cartProductCount = checkOut.Products.size();

		// The count text is only set for two or more products; with a single product the header
		// keeps the layout's own text.
		if(cartProductCount > 1){
			mTextCartCount.setText(String.format("(%d product)", cartProductCount));
		}

		mTextBillingName.setText(checkOut.BillingName);
		mTextBillingPhone.setText(checkOut.BillingPhone);
		mTextBillingAddress.setText(checkOut.BillingAddress);
		mTextBillingCountry.setText(checkOut.BillingCountry);
		mTextBillingState.setText(checkOut.BillingState);
		mTextBillingCity.setText(checkOut.BillingCity);
		mTextBillingZipCode.setText(checkOut.BillingZipCode);

		mTextShippingName.setText(checkOut.ShippingName);
		mTextShippingPhone.setText(checkOut.ShippingPhone);
		mTextShippingAddress.setText(checkOut.ShippingAddress);
		mTextShippingCountry.setText(checkOut.ShippingCountry);
		mTextShippingState.setText(checkOut.ShippingState);
		mTextShippingCity.setText(checkOut.ShippingCity);
		mTextShippingZipCode.setText(checkOut.ShippingZipCode);

		mTextPaymentMethod.setText(checkOut.PaymentMethod);
		mTextShipper.setText(checkOut.Shipper);

		double subTotal = 0;
		// Subtotal is unit TotalPrice times Quantity summed over all lines, e.g. 2 x 15000 plus 1
		// x 20000 gives 50000.
		for(CartProduct product : checkOut.Products){
			subTotal += product.Product.TotalPrice * product.Quantity;
		}
		mSubTotal = subTotal;
		mShippingFee = checkOut.ShippingFee;
		// Discount and model coupon are cleared together so the displayed total and the submitted
		// order agree.
		mDiscount = 0;
		checkOut.Coupon = "";

		String moneyFormat = mApp.getStoreInfo().MoneyFormat;
		// A zero or negative discount is shown as a dash instead of a formatted amount.
		mTextDiscount.setText(mDiscount <= 0 ? "-" : Formatter.getInstance().format(moneyFormat, mDiscount));
		mTextSubTotal.setText(Formatter.getInstance().format(moneyFormat, mSubTotal));
		mTextShippingFee.setText(Formatter.getInstance().format(moneyFormat, mShippingFee));

		// The payment description view is only made visible when the model has text for it.
		if(!TextUtils.isEmpty(checkOut.PaymentDescription)){
			mTextPaymentDesc.setVisibility(View.VISIBLE);
			mTextPaymentDesc.setText(checkOut.PaymentDescription);
		}

		// Called last because it reads mSubTotal, mShippingFee and mDiscount set above.
		calculateTotal();
	}

	/**
	 * Adds subtotal and shipping, subtracts the discount and then adds the payment extra fee; it
	 * stores the fee on the shared model, saves the model to cache and refreshes both labels, and
	 * every discount change goes through here.
	 */
	private void calculateTotal()
	{
		String moneyFormat = mApp.getStoreInfo().MoneyFormat;
		double total = mSubTotal + mShippingFee - mDiscount;

		// add payment extra fee
		double extraFee = 0;

		CheckOutProduct checkOut = mApp.getCheckOutModel();
		if(!TextUtils.isEmpty(checkOut.PaymentFormula))
		{
			// The OrderTotal placeholder is replaced by the pre-fee total and the text is
			// evaluated by CommonUtilities.eval; e.g. OrderTotal*0.03 with a total of 55000.0
			// becomes 55000.0*0.03, a fee of 1650.
			String newFormula = checkOut.PaymentFormula.replaceAll("OrderTotal", Double.toString(total));
			extraFee = CommonUtilities.eval(newFormula);
		}

		total += extraFee;

		// Keeping the fee on the cached model keeps the submitted order in step with the displayed
		// total.
		checkOut.ExtraFee = extraFee;
		checkOut.saveToCache(getActivity());

		mTextExtraFee.setText(Formatter.getInstance().format(moneyFormat, extraFee));
		mTextTotal.setText(Formatter.getInstance().format(moneyFormat, total));
	}

    private View.OnClickListener couponClickListener = new View.OnClickListener()
    {
        // The button toggles: non-empty coupon label text means a coupon is active and this click
        // removes it; otherwise it opens the entry dialog.
        public void onClick(View view)
        {
        	final MainActivity activity = (MainActivity) getActivity();
        	final AppCommons app = (AppCommons)activity.getApplicationContext();

        	String activeCoupon = mTextCouponCode.getText().toString();
        	if(!activeCoupon.isEmpty()){

        		// Removal clears the model coupon and local discount before recomputing, then
        		// resets the label and button text so the next click opens the dialog.
        		app.getCheckOutModel().Coupon = "";
        		mDiscount = 0;

        		mTextDiscount.setText("-");
        		calculateTotal();

        		mTextCouponCode.setText("");
        		mButtonCoupon.setText(R.string.checkout_confirm_coupon_apply);
        	}
        	else
        	{
        		final EditText input = new EditText(activity);
        		final AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.setTitle("Coupon")
				.setMessage("Insert valid coupon")
				.setView(input)
				.setPositiveButton(android.R.string.ok, null)
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
					}
				}).create();

        		// keep the dialog open until the coupon is validated
        		alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
        		{
        			@Override
        			public void onShow(DialogInterface dialog)
        			{
        				// The dialog's button is only available once it is shown, which is why the
        				// listener is attached here.
        				Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        				positiveButton.setOnClickListener(new View.OnClickListener(){

        					@Override
        					public void onClick(View v) {
        						final String couponCode = input.getText().toString();

        						activity.displayProgressBar(true);
        						// The request carries the code and the current subtotal, without
        						// shipping or fees.
        						HashMap<String, Object> data = new HashMap<String, Object>();
        						data.put("coupon", couponCode);
        						data.put("subTotal", mSubTotal);

        						CouponAsyncTask task = new CouponAsyncTask(getActivity(), HttpRequestType.GET, data)
						        {
        							@Override
        							public void postExecuteHandler(double newPrice)
        							{
        								super.postExecuteHandler(newPrice);
        								String moneyFormat = mApp.getStoreInfo().MoneyFormat;

        								activity.displayProgressBar(false);
        								// A positive result is taken as the discount amount, and
        								// only in this case does the dialog close.
        								if(newPrice > 0){

        									CheckOutProduct checkOut = app.getCheckOutModel();
        									checkOut.Coupon = couponCode;
        									mDiscount = newPrice;

        									mTextDiscount.setText(String.format("(%s) - %s", Formatter.getInstance().format(moneyFormat, newPrice), couponCode));
        									mTextDiscount.setText(String.format("(%s)", Formatter.getInstance().format(moneyFormat, newPrice)));

        									calculateTotal();

        									// Non-empty label text marks the coupon as active,
        									// which switches the next button click to removal.
        									mTextCouponCode.setText(String.format("Coupon : %s", couponCode));
        									mButtonCoupon.setText(R.string.checkout_confirm_coupon_remove);

        									alertDialog.dismiss();
        								}
        								else
        								{
        									// A result of -2 reports that the minimum order amount
        									// is not reached; any other non-positive result is
        									// shown as an invalid coupon, and the dialog stays
        									// open for another try.
        									if(newPrice == -2){

        										input.setError("Minimum amount is required to use this coupon code. Try to add more menu.");
        									}
        									else
        									{
        										input.setError("Coupon is invalid.");
        									}
        								}
        								// The task is unregistered after every outcome, under the
        								// same key used when it was added.
        								removeAsyncTask("Coupon");
        							}
						        };

						        task.execute("https://shop.example/ShopWebService/api/order/applycoupon");
						        addAsyncTask("Coupon", task);
        					}
        				});

        			}
        		});
        		alertDialog.show();
        	}
        }
    };

    private View.OnClickListener orderClickListener = new View.OnClickListener()
    {
        public void onClick(View view)
        {
        	final MainActivity activity = (MainActivity) getActivity();
        	final AppCommons app = (AppCommons)activity.getApplicationContext();

        	activity.displayProgressBar(true, true);

            CheckOutProduct checkOut = app.getCheckOutModel();

            GsonBuilder builder = new GsonBuilder();
            // Only fields carrying Gson's @Expose annotation go into the model JSON.
            Gson gson = builder.excludeFieldsWithoutExposeAnnotation().create();

            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("model", gson.toJson(checkOut));

            OrderAsyncTask orderTask = new OrderAsyncTask(getActivity(), HttpRequestType.POSTARRAY, data)
            {
            	@Override
				public void postExecuteHandler(ServiceResponse response)
				{
					super.postExecuteHandler(response);
					((MainActivity)getActivity()).displayProgressBar(false);

					// Status 1 means the order was created; any other status shows the server's
					// error message.
					if(response.Status == 1){

						app.resetCheckOutModel();

						// Redirect to products page
						Bundle bundle = new Bundle();
						bundle.putInt("CategoryID", 7);
						bundle.putString("Controller", "products");
						bundle.putString("Title", "Muara Karang");

						ProductsFragment fragment = new ProductsFragment();
						fragment.setArguments(bundle);

						MainActivity mainAct = (MainActivity)getActivity();
						FragmentManager fragmentManager = mainAct.getSupportFragmentManager();
						int backStackCount = fragmentManager.getBackStackEntryCount();
						// Pops back to and including the entry three from the top, so at least
						// three back stack entries must exist; the products fragment is then added
						// on the rewound stack.
						fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(backStackCount - 3).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

						addFragment(fragment);

						// Redirect to 3rd party payment gateway
						if(response.Result != null && response.Result instanceof LinkedTreeMap<?, ?>)
						{
							String url = (String)((LinkedTreeMap<?, ?>)response.Result).get("TargetURL");
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							startActivity(i);
						}
						else
						{
							Toast.makeText(getActivity(), "Thank you! Please check your email for further instructions.", Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(getActivity(), "ERROR: " + response.ErrorMessage, Toast.LENGTH_LONG).show();
					}

					removeAsyncTask("Order");
				}
            };

            orderTask.execute("https://shop.example/ShopWebService/api/order/createorder");
            addAsyncTask("Order", orderTask);
        }
    };
}
