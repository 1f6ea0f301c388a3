/*
 * Shows products as rows with name, brand and formatted price, and each row's button adds the
 * product to the shared checkout cart. Sold-out products are disabled both as rows and as buttons.
 * A click updates the AppCommons checkout model, saves it to cache, and redraws the action bar's
 * cart icon with the number of distinct products. Drawing the last row calls the loadMoreItem hook
 * once per last position.
 */
package com.velvania.solutions.jasaantar.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velvania.solutions.framework.MainActivityBase;
import com.velvania.solutions.framework.utilities.Formatter;
import com.velvania.solutions.jasaantar.AppCommons;
import com.velvania.solutions.jasaantar.R;
import com.velvania.solutions.jasaantar.models.CartProduct;
import com.velvania.solutions.jasaantar.models.CheckOutProduct;
import com.velvania.solutions.jasaantar.models.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ProductListAdapter extends ArrayAdapter<Product> {
	private int mLayout;

	private int mLastPosition;

	private AppCommons mApp;
	private Context mContext;

	public ProductListAdapter(Context context, int layoutResource, ArrayList<Product> objects) {
		super(context, layoutResource, objects);
		mLayout = layoutResource;

		mLastPosition = -1;

		mContext = context;
		// The application must be an AppCommons, which holds the store info, the checkout model
		// and the helper that draws the cart icon.
		mApp = (AppCommons) mContext.getApplicationContext();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		Product product = this.getItem(position);
		return !product.IsSoldOut;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String moneyFormat = mApp.getStoreInfo().MoneyFormat;
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Product item = this.getItem(position);

		View view = inflater.inflate(mLayout, null);

		TextView textProductName = (TextView) view.findViewById(R.id.products_name);
		TextView textBrandName = (TextView) view.findViewById(R.id.products_brand);
		TextView textTotalPrice = (TextView) view.findViewById(R.id.products_total_price);
		final Button buttonAddToCart = (Button) view.findViewById(R.id.products_add_to_cart);

		buttonAddToCart.setFocusable(false);
		// A sold-out row takes no clicks, and neither does its cart button.
		buttonAddToCart.setEnabled(isEnabled(position));
		buttonAddToCart.setTag(item);

		textProductName.setText(item.Name);
		textBrandName.setText("By " + item.BrandName);

		// Prices without a discount are left-aligned; discounted prices keep the layout's gravity.
		if (!(item.DiscountPercentage > 0))
			textTotalPrice.setGravity(Gravity.LEFT);

		textTotalPrice.setText(Formatter.getInstance().format(
				moneyFormat, item.TotalPrice));

		// to avoid called repeatedly while scrolling.
		if (position == getCount() - 1 && mLastPosition != position) {
			mLastPosition = position;
			this.loadMoreItem();
		}

		buttonAddToCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckOutProduct checkOut = mApp.getCheckOutModel();

				HashMap<String, String> infos = null;
				// Looks up the cart entry by product id with null extra infos; the same null is
				// passed when a new cart product is generated below.
				CartProduct cartItem = checkOut.findProduct(item.ProductID, infos);
				String message = String.format("%s has been successfully added to your cart", item.Name);

				if (cartItem != null) {
					// Quantity is capped at 10 per product: a quantity of 9 becomes 10 with a
					// raised-quantity message, and at 10 the quantity stays unchanged.
					if (cartItem.Quantity < 10) {
						cartItem.Quantity++;
						message = String.format(Locale.US, "Cart's %s quantity is raised to %d", item.Name, cartItem.Quantity);
					} else {
						message = "You could only purchase 10 item for each product";
					}
				} else {
					cartItem = item.generateCartProduct(1, infos);
					checkOut.Products.add(cartItem);
				}

				checkOut.saveToCache(mContext);

				// The badge counts distinct products, not units: three products at quantity 5 each
				// show "3".
				String countValue = Integer.toString(checkOut.Products.size());
				// Requires the context to be a MainActivityBase whose action bar menu contains the
				// cart item.
				Menu menu = ((MainActivityBase) mContext).getActionBarMenu();
				int color = mContext.getResources().getColor(R.color.action_cart_textcolor);
				menu.findItem(R.id.action_cart).setIcon(mApp.writeOnDrawable(R.drawable.ic_cart, countValue, color));

				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
			}
		});

		return view;
	}

	protected void loadMoreItem() {

	}
}
