/*
 * Shows a label for one category, taking its number from the fragment arguments under
 * "CategoryID". The layout id is set before the base onCreateView runs, and bindData fills the
 * label once the view is found.
 */
package com.velvania.solutions.jasaantar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvania.solutions.framework.MainFragmentBase;

public class CategoryFragment extends MainFragmentBase {
    private TextView mCategoryText;
    private int mCategoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mLayoutId = R.layout.fragment_category;

        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        mCategoryText = (TextView) fragmentView.findViewById(R.id.category_label);

        bindData(getArguments());

        return fragmentView;
    }

    @Override
    protected void bindData(Bundle data) {
        // Bundle.getInt yields 0 when the key is absent, so the label would then read "Showing 0".
        mCategoryId = data.getInt("CategoryID");

        mCategoryText.setText(String.format("Showing %d", mCategoryId));
    }
}
