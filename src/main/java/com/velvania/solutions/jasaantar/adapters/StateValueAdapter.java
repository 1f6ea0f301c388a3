/*
 * Backs a spinner of states with a list of State objects. Each row shows the state's name, and the
 * item id is its stateId. Names are captured into a key array at construction, so name lookups
 * reflect the list as it was then.
 */
package com.velvania.solutions.jasaantar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.velvania.solutions.jasaantar.models.State;

import java.util.ArrayList;

public class StateValueAdapter extends BaseAdapter implements SpinnerAdapter {
    private final Context mContext;
    private final ArrayList<State> mData;
    private final String[] mKeys;

    public StateValueAdapter(Context context, int textViewResourceId,
                             ArrayList<State> objects) {
        mContext = context;
        mData = objects;
        mKeys = new String[mData.size()];
        int i = 0;
        for (State state : mData) {
            mKeys[i++] = state.name;
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public int getPositionFromKey(String searchKey) {
        for(int i = 0; i < mKeys.length; i++) {
            // Only the stored name is trimmed, so a stored " North " matches "North" but a padded
            // search key matches nothing. The first match wins, and -1 means none was found.
            if (mKeys[i].trim().equals(searchKey))
                return i;
        }

        return -1;
    }

    @Override
    public State getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A position outside the list returns -1.
        return position < mKeys.length && position >= 0 ? mData.get(position).stateId : -1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView text = new TextView(mContext);
        text.setTextColor(Color.BLACK);
        text.setText(mData.get(position).name);
        return text;
    }
}
