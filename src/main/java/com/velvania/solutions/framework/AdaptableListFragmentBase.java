package com.velvania.solutions.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A list fragment whose layout may show its items in a grid (id mGridViewId, android.R.id.list
 * by default) instead of, or beside, the list; mGridView stays null when the layout has none.
 */
public abstract class AdaptableListFragmentBase<T> extends ListFragmentBase<T>
{
    protected GridView mGridView;
    protected int mGridViewId = android.R.id.list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View gridViewControl = view.findViewById(mGridViewId);
        if (gridViewControl != null)
        {
            mGridView = (GridView) gridViewControl;
            mGridView.setAdapter(mListAdapter);
        }

        return view;
    }
}
