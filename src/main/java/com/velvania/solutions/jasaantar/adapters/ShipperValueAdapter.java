/*
 * Backs a shipper spinner with Shipper models, showing each name in black text and using shipperId
 * as the item id. getPositionFromKey turns a stored shipper name back into a selection.
 */
package com.velvania.solutions.jasaantar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.velvania.solutions.jasaantar.models.Shipper;

import java.util.ArrayList;

public class ShipperValueAdapter extends BaseAdapter implements SpinnerAdapter {
	private final Context mContext;
    private final ArrayList<Shipper> mData;
    /**
     * Shipper names in the order of mData, captured once at construction for name lookups.
     */
    private final String[] mKeys;

    public ShipperValueAdapter(Context context, int textViewResourceId, ArrayList<Shipper> objects) {
        mContext = context;
        mData = objects;

        mKeys = new String[mData.size()];
        int count = 0;
        
        for (Shipper shipper:mData)
        	mKeys[count++] = shipper.name;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Scans names in order and returns the first exact match, so duplicate names resolve to the
     * earliest row; -1 means not found.
     */
    public int getPositionFromKey(String searchKey) {
        for(int i = 0; i < mKeys.length; i++)
            if(mKeys[i].equals(searchKey)) 
            	return i;

        return -1;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (position < mKeys.length && position >= 0)
			return mData.get(position).shipperId;
        else 
        	return -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Each call creates a new TextView and ignores the passed view; BaseAdapter's drop-down
        // rows come from this same method.
        TextView text = new TextView(mContext);
        text.setTextColor(Color.BLACK);
        text.setText(mData.get(position).name);
        return text;
    }
}
