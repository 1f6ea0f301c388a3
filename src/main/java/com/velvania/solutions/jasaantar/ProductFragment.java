/*
 * Shows one product's detail screen: it binds the views of its layout into fields held by
 * ProductFragmentBase, hooks the add-to-cart button to the base's listener, then binds the Product
 * taken from the "Product" argument.
 */
package com.velvania.solutions.jasaantar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvania.solutions.jasaantar.models.Product;

public class ProductFragment extends ProductFragmentBase {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mApp = (AppCommons) getActivity().getApplicationContext();
        mLayoutId = R.layout.fragment_product;

        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        mTextBrandName = (TextView) contentView.findViewById(R.id.product_brand);
        mTextOriginalPrice = (TextView) contentView.findViewById(R.id.product_original_price);
        mTextTotalPrice = (TextView) contentView.findViewById(R.id.product_total_price);
        mButtonCart = (Button) contentView.findViewById(R.id.product_add_to_cart);
        mRatingProduct = (RatingBar) contentView.findViewById(R.id.product_rating);
        mTextProductDetail = (TextView) contentView.findViewById(R.id.product_detail);

        mButtonCart.setOnClickListener(cartClickListener);

        this.bindData(getArguments());
        return contentView;
    }

    @Override
    protected void bindData(Bundle args) {
        // The arguments must carry a Product under "Product"; it is set and shown before the base
        // bindData runs.
        mProduct = (Product) args.getSerializable("Product");
        fillProductDetail();

        super.bindData(args);
    }

    @Override
    protected String ProcessImagePath(int index) {
        return "";
    }
}
