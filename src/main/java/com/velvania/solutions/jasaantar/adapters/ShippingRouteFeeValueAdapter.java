/*
 * Backs a spinner of shipping routes with a list of ShippingRouteFee objects. Each row shows the
 * route's shipper name, and the item id is the fee's ID. The names are copied into a key array
 * once, in the constructor, so name lookups use that snapshot while count, items and views read
 * the live list.
 */
package com.velvania.solutions.jasaantar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.velvania.solutions.jasaantar.models.ShippingRouteFee;

import java.util.ArrayList;

public class ShippingRouteFeeValueAdapter extends BaseAdapter implements SpinnerAdapter {
    private final Context mContext;
    private final ArrayList<ShippingRouteFee> mData;
    private final String[] mKeys;

    public ShippingRouteFeeValueAdapter(Context context, int textViewResourceId,
                          ArrayList<ShippingRouteFee> objects) {
        mContext = context;
        mData = objects;
        mKeys = new String[mData.size()];
        int i = 0;
        for (ShippingRouteFee shippingRouteFee : mData) {
            mKeys[i++] = shippingRouteFee.Shipper.name;
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Scans in order for an exact, case-sensitive match and returns the first matching position,
     * or -1 when none matches.
     */
    public int getPositionFromKey(String searchKey) {
        for(int i = 0; i < mKeys.length; i++) {
            if (mKeys[i].equals(searchKey))
                return i;
        }

        return -1;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A position outside the list returns -1 instead of throwing.
        return position < mKeys.length && position >= 0 ? mData.get(position).ID.intValue() : -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Builds a new black TextView on each call; BaseAdapter's drop-down view also comes from
        // this method.
        TextView text = new TextView(mContext);
        text.setTextColor(Color.BLACK);
        text.setText(mData.get(position).Shipper.name);
        return text;
    }
}
