package com.velvania.solutions.framework.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Subclasses set the display mode and the item, image and text ids, then call loadTextAndImage
 * on each inflated item view.
 */
public abstract class ListAdapterBase<T> extends ArrayAdapter<T> {
	protected DisplayModeType mDisplayMode;
	protected int mItemLayoutId;
	protected int mImageId;
	protected int mTextId;
	protected ImageView mImageView;
	protected TextView mTextView;

	public ListAdapterBase(Context context, int layoutResourceID, List<T> items) {
		super(context, layoutResourceID, items);
		mItemLayoutId = layoutResourceID;
	}

	protected void loadTextAndImage(View view) {
		mImageView = (ImageView) view.findViewById(mImageId);
		mTextView = (TextView) view.findViewById(mTextId);
	}
}
