/*
 * Generic list fragment: a subclass sets mListViewId and mListAdapter before onCreateView, which
 * finds the list in the inflated view and binds the adapter to it, and updateItems later swaps the
 * rows shown.
 */
package com.velvania.solutions.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public abstract class ListFragmentBase<T> extends MainFragmentBase
{

    protected ListView listView;
    public ArrayList<T> items;
    protected ArrayAdapter<T> mListAdapter;
    protected int mListViewId;
    protected int mLayoutItemId;

    public ListFragmentBase()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Get Views

        View listViewControl = view.findViewById(mListViewId);

        // When the layout has no view with that id, listView stays unset and no adapter is bound.
        if (listViewControl != null)
        {
            listView = (ListView) listViewControl;
            listView.setAdapter(mListAdapter);
        }

        return view;
    }

    public void updateItems(ArrayList<T> p_Items)
    {
        // Refresh the adapter content

        if(mListAdapter != null)
        {
	        mListAdapter.clear();
	        mListAdapter.addAll(p_Items);
	        mListAdapter.notifyDataSetChanged();
        }

        // The new list is kept even when there is no adapter to show it.
        items = p_Items;
    }
}
