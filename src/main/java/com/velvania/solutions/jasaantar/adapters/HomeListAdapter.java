/*
 * Shows home-screen entries as image-plus-text rows. It sets the inherited ListAdapterBase fields
 * for the fragment_home_item layout, then fills each row's image and upper-cased caption from its
 * HomeItem.
 */
package com.velvania.solutions.jasaantar.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvania.solutions.framework.adapters.DisplayModeType;
import com.velvania.solutions.framework.adapters.ListAdapterBase;
import com.velvania.solutions.jasaantar.R;
import com.velvania.solutions.jasaantar.models.HomeItem;

import java.util.ArrayList;

public class HomeListAdapter extends ListAdapterBase<HomeItem> {
	public HomeListAdapter(Fragment context, int layoutResourceID, ArrayList<HomeItem> items) {
		// The fragment's hosting activity serves as the context, so the fragment must be attached
		// when this runs.
		super(context.getActivity(), layoutResourceID, items);

		mDisplayMode = DisplayModeType.ImageAndText;
		mItemLayoutId = R.layout.fragment_home_item;

		mImageId = R.id.home_imageview;
		mTextId = R.id.home_textview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(mItemLayoutId, null);

		// Binds mImageView and mTextView to this freshly inflated row; the lines below write into
		// them, e.g. a name of "Shoes" shows as "SHOES".
		super.loadTextAndImage(view);

		HomeItem item = this.getItem(position);
		if (item != null) {
			mImageView.setImageResource(item.imageId);
			mTextView.setText(item.name.toUpperCase());
		}

		return view;
	}
}
