package com.velvania.solutions.framework.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per item; subclasses build each page's fragment in getItem.
 */
public abstract class ViewPagerAdapterBase<T> extends FragmentStatePagerAdapter {
	protected List<T> mItems;

	public ViewPagerAdapterBase(FragmentManager fm, List<T> items) {
		super(fm);
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}
}
