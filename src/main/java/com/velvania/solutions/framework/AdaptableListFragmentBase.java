package com.velvania.solutions.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * A list fragment whose layout may show its items in a grid (id android.R.id.list) instead of, or
 * beside, the list; mGridView stays null when the layout has none.
 */
public abstract class AdaptableListFragmentBase<T> extends ListFragmentBase<T>
{
    protected GridView mGridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View gridViewControl = view.findViewById(android.R.id.list);
        if (gridViewControl != null)
        {
            mGridView = (GridView) gridViewControl;
            mGridView.setAdapter(mListAdapter);
        }

        return view;
    }
}
