package com.velvania.solutions.jasaantar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ProductFragment extends ProductFragmentBase {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutId = R.layout.fragment_product;

        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        return contentView;
    }

    @Override
    protected String ProcessImagePath(int index) {
        return "";
    }
}
