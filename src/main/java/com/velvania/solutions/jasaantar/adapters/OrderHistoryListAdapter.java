/*
 * Lists past orders with number, date, status and total per row, and lets a row start a payment
 * confirmation. A click builds a ConfirmPaymentAsyncTask and registers it with MainActivity under
 * a per-position key. On success it marks the order paid and redraws the list; on error it only
 * shows a toast. Either way the task is removed and the progress bar hidden.
 */
package com.velvania.solutions.jasaantar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.utilities.Formatter;
import com.velvania.solutions.jasaantar.AppCommons;
import com.velvania.solutions.jasaantar.MainActivity;
import com.velvania.solutions.jasaantar.R;
import com.velvania.solutions.jasaantar.asynctasks.ConfirmPaymentAsyncTask;
import com.velvania.solutions.jasaantar.models.OrderHistory;
import com.velvania.solutions.jasaantar.models.OrderStatusType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class OrderHistoryListAdapter extends ArrayAdapter<OrderHistory> {
	private int mLayout;
	private Context mContext;

	/**
	 * Position of the last row that triggered loadMoreItem; it starts at -1 so the final row fires
	 * the first time it is drawn.
	 */
	private int mLastPosition;

	private OrderHistory mCurrentItem;
	private int mCurrentPosition;

	private AppCommons mApp;

	public OrderHistoryListAdapter(Context context, int layoutResource, ArrayList<OrderHistory> objects) {
		super(context, layoutResource, objects);
		mContext = context;
		mLayout = layoutResource;

		// The application object must be an AppCommons, which supplies the store's money format
		// for totals.
		mApp = (AppCommons) context.getApplicationContext();

		mLastPosition = -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		OrderHistory currentItem = this.getItem(position);
		// These fields are overwritten on every getView call, so they describe only the row drawn
		// most recently; the click handler reads its order from the button's tag instead.
		mCurrentItem = currentItem;
		mCurrentPosition = position;

		View view = inflater.inflate(mLayout, null);

		final TextView textOrderNo = (TextView) view.findViewById(R.id.order_item_no);
		TextView textOrderDate = (TextView) view.findViewById(R.id.order_item_date);
		TextView textStatus = (TextView) view.findViewById(R.id.order_item_status);
		TextView textTotal = (TextView) view.findViewById(R.id.order_item_total);
		final Button buttonConfirm = (Button) view.findViewById(R.id.order_item_confirm_payment);

		// only unpaid, non cash-on-delivery orders can be confirmed
		if (mCurrentItem.Status != OrderStatusType.ORDERED.getValue()
				|| mCurrentItem.PaymentMethod.type.equals("cod"))
			buttonConfirm.setVisibility(View.GONE);

		// The button is made non-focusable so it does not take focus from the row, which keeps row
		// clicks working.
		buttonConfirm.setFocusable(false);
		buttonConfirm.setTag(currentItem);
		buttonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final OrderHistory currentItem = (OrderHistory) buttonConfirm.getTag();
				final int currentPosition = position;
				// This cast requires the adapter's context to be a MainActivity, which owns the
				// progress bar and the task registry.
				final MainActivity mainAct = (MainActivity) mContext;

				mainAct.displayProgressBar(true);

				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("userId", currentItem.UserID);
				data.put("orderId", currentItem.OrderID);

				ConfirmPaymentAsyncTask task = new ConfirmPaymentAsyncTask(mContext, HttpRequestType.GET, data) {
					@Override
					public void postExecuteHandler() {
						// Setting the model to PAID and redrawing hides this row's button, because
						// the button is shown only for ORDERED orders.
						currentItem.Status = OrderStatusType.PAID.getValue();
						currentItem.StatusType = "Paid";
						OrderHistoryListAdapter.this.notifyDataSetChanged();

						mainAct.displayProgressBar(false);
						Toast.makeText(OrderHistoryListAdapter.this.mContext, "Payment confirmed",
								Toast.LENGTH_SHORT).show();
						mainAct.removeAsyncTask("ConfirmPayment" + currentPosition);
					}

					@Override
					public void postErrorHandler(String errorMessage) {
						mainAct.displayProgressBar(false);
						Toast.makeText(OrderHistoryListAdapter.this.mContext, "ERROR: " + errorMessage,
								Toast.LENGTH_SHORT).show();
						mainAct.removeAsyncTask("ConfirmPayment" + currentPosition);
					}
				};

				task.execute("https://api.example/WebService/api/order/ConfirmPayment");
				// The key is "ConfirmPayment" plus the row position, e.g. "ConfirmPayment3", and
				// both handlers remove that same key.
				mainAct.addAsyncTask("ConfirmPayment" + currentPosition, task);
			}
		});

		textOrderNo.setText(mCurrentItem.OrderNo);
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
		textOrderDate.setText(sdf.format(mCurrentItem.Date));
		textStatus.setText(mCurrentItem.StatusType);

		String total = "N/A";
		// Processed orders show "N/A"; every other status formats Total with the store's money
		// format.
		if (mCurrentItem.Status != OrderStatusType.PROCESSED.getValue()) {
			Formatter formatter = Formatter.getInstance();
			total = formatter.format(mApp.getStoreInfo().MoneyFormat, mCurrentItem.Total);
		}

		textTotal.setText(total);

		// to avoid called repeatedly while scrolling.
		if (position == getCount() - 1 && mLastPosition != position) {
			mLastPosition = position;
			this.loadMoreItem();
		}

		return view;
	}

	/**
	 * Empty here; a subclass can override it to act when the last row is first drawn.
	 */
	protected void loadMoreItem() {

	}
}
