/*
 * Renders the navigation drawer's rows from DrawerItem models, choosing the layout by item type.
 * Custom items map their menuType to a dedicated layout, and the account row greets the logged-in
 * user read from cache. Every other item uses a shared row layout whose text, divider thickness,
 * optional side icon and header styling are set per item. isEnabled, together with
 * areAllItemsEnabled, makes plain headers unclickable.
 */
package com.velvania.solutions.jasaantar.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvania.solutions.framework.models.User;
import com.velvania.solutions.framework.utilities.CommonUtilities;
import com.velvania.solutions.jasaantar.R;
import com.velvania.solutions.jasaantar.models.DrawerItem;
import com.velvania.solutions.jasaantar.models.DrawerItemType;

import java.util.ArrayList;

public class DrawerListAdapter extends ArrayAdapter<DrawerItem> {
	private Context mContext;

	public DrawerListAdapter(Context context, int layoutResourceID, ArrayList<DrawerItem> items) {
		super(context, layoutResourceID, items);
		mContext = context;
	}

	/**
	 * Returning false makes the ListView ask isEnabled for each row rather than treat every row as
	 * clickable.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		DrawerItem item = this.getItem(position);
		// Only a header with no menuType is disabled; a header that carries a menuType stays
		// clickable.
		if (item.itemType == DrawerItemType.HEADER
				&& item.menuType == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;

		DrawerItem item = this.getItem(position);

		if (item.itemType == DrawerItemType.CUSTOM) {
			switch (item.menuType) {
			case LOGIN:
				view = inflater.inflate(R.layout.drawer_login, null);
				break;
			case LOGOUT:
				view = inflater.inflate(R.layout.drawer_logout, null);
				break;
			case ORDER_HISTORY:
				view = inflater.inflate(R.layout.drawer_order_history, null);
				break;
			case ACCOUNT:
				view = inflater.inflate(R.layout.drawer_account, null);

				CommonUtilities common = new CommonUtilities(mContext);
				// The logged-in user is stored as JSON under this cache key; the Gson date pattern
				// below must match how dates in that JSON were written, or parsing fails.
				String result = common.readFromCache("cache_loggeduser");
				
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
				User loggedUser = gson.fromJson(result, User.class);

				TextView textAccount = (TextView) view.findViewById(R.id.drawer_account_text);
				// The greeting uses only the cached user's FirstName.
				textAccount.setText(String.format("Hi, %s", loggedUser.FirstName));
				break;
			default:
				break;
			}
		} else {
			view = inflater.inflate(R.layout.drawer_item, null);
			TextView textView = (TextView) view.findViewById(R.id.drawer_textview);
			View dividerView = view.findViewById(R.id.drawer_divider);
			
			ViewGroup.LayoutParams dividerParams = dividerView.getLayoutParams();
			// dividerThickness is in dp and is scaled by the screen density, then truncated: 1 dp
			// at density 2.0 gives 2 px, and 1.5 dp at density 1.5 gives 2.25, stored as 2.
			int dividerPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, item.dividerThickness, mContext.getResources().getDisplayMetrics());
			
			dividerParams.height = dividerPixel;
			textView.setText(item.name);

			if (item.imageId != 0) {
				Drawable d = this.getContext().getResources().getDrawable(item.imageId);
				int intrinsicWidth = d.getIntrinsicWidth();
				int intrinsicHeight = d.getIntrinsicHeight();
				// Bounds match the drawable's intrinsic size, so the icon draws at its natural
				// dimensions beside the text.
				d.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
				
				Drawable start = null;
				Drawable end = null;
				
				if (item.imageAlign == Gravity.RIGHT) {
					end = d;
				} else {
					// must be left
					start = d;
					// A left icon clears the text view's padding so the icon sits flush at the
					// row's start; a right icon keeps the padding.
					textView.setPadding(0, 0, 0, 0);
				}

				textView.setCompoundDrawablesWithIntrinsicBounds(start, null, end, null);
				textView.setCompoundDrawablePadding(mContext.getResources().getInteger(R.integer.drawer_drawable_padding));
			}

			if (item.itemType == DrawerItemType.CUSTOM) {
				int buttonPaddingDimen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources().getDisplayMetrics());
				textView.setPadding(0, buttonPaddingDimen, 0, buttonPaddingDimen);
				textView.setTypeface(null, Typeface.BOLD);
				textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			}
			if (item.itemType == DrawerItemType.HEADER) {
				textView.setTypeface(null, Typeface.BOLD);
			}
			
			// Reapplying the params makes the new divider height take effect.
			dividerView.setLayoutParams(dividerParams);
		}

		return view;
	}

	/**
	 * Copies the adapter's current items into a new list in display order; later edits to that
	 * list do not change the adapter.
	 */
	public ArrayList<DrawerItem> getAllItems() {
		int count = this.getCount();
		ArrayList<DrawerItem> bufferedItems = new ArrayList<DrawerItem>();

		for (int i = 0; i < count; i++)
			bufferedItems.add(this.getItem(i));

		return bufferedItems;
	}
}
