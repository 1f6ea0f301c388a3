/*
 * Turns a list of image paths into ProductImageFragment pages. Through its arguments, each page
 * gets its index, the whole path array, the product and the interactive flag.
 */
package com.velvania.solutions.jasaantar.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.velvania.solutions.framework.adapters.ViewPagerAdapterBase;
import com.velvania.solutions.jasaantar.ProductImageFragment;
import com.velvania.solutions.jasaantar.models.Product;

import java.util.List;

public class ProductImagePagerAdapter extends ViewPagerAdapterBase<String> {
	private boolean mInteractive;
	private Product mProduct;
	
	public ProductImagePagerAdapter(FragmentManager fm, List<String> items, Product product, boolean interactive) {
		super(fm, items);
		mInteractive = interactive;
		mProduct = product;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new ProductImageFragment();
		Bundle args = new Bundle();

		String[] array = { "" };
		args.putInt("ImagePosition", position);
		args.putBoolean("ImageInteractive", mInteractive);
		// toArray fills the one-slot array when there is at most one path and allocates a
		// right-sized array otherwise, so every page receives all the paths.
		args.putStringArray("ImagesPath", mItems.toArray(array));
		args.putSerializable("ImageProduct", mProduct);
		fragment.setArguments(args);

		return fragment;
	}

	public void setCount(int count) {
		// Only a count from 1 to the number of paths leads to notifyDataSetChanged; any other
		// value does nothing.
		if (count > 0 && count <= mItems.size()) {
			this.notifyDataSetChanged();
		}
	}
}
