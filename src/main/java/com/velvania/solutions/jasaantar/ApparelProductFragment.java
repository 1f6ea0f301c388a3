/*
 * Shows one apparel product, whose details arrive as a serialized "Product" in the fragment
 * arguments, on top of the shared product screen behaviour of ProductFragmentBase. onCreateView
 * binds views and listeners, then bindData stores the product. fillProductDetail then builds the
 * size and color spinners, picks the color named by the default image path and loads that color's
 * images. Choosing another color later swaps mActiveColor and mImageCount and reloads the images,
 * and ProcessImagePath builds each image URL from that color. The current selections are read back
 * through getProductInfos and prepareAsyncData.
 */
package com.velvania.solutions.jasaantar;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvania.solutions.jasaantar.models.ApparelProduct;

import java.util.ArrayList;
import java.util.HashMap;

public class ApparelProductFragment extends ProductFragmentBase {
    private Spinner mSpinnerProductSize;
    private Spinner mSpinnerProductColor;
    private LinearLayout mLayoutProductSize;
    private LinearLayout mLayoutProductColor;
    /**
     * Color whose images are shown; it is set by fillProductDetail and the color listener, and
     * read by ProcessImagePath for every image URL.
     */
    private String mActiveColor;
    /**
     * True from onCreateView until the first color selection event has been handled, so that event
     * reloads images even when its color equals mActiveColor.
     */
    private boolean isFirstLoad;
    private AdapterView.OnItemSelectedListener colorSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
            String selectedColor = parent.getItemAtPosition(position).toString();

            // Selection events also come for the selection made in fillProductDetail, whose color
            // already equals mActiveColor; isFirstLoad lets that first event through, and later
            // events are skipped unless the color really changes.
            if (isFirstLoad || !selectedColor.equals(mActiveColor)) {
                ApparelProduct product = (ApparelProduct) mProduct;

                mActiveColor = selectedColor;
                // The image count for the chosen color comes from the product's color map, so the
                // reload fetches as many images as that color has.
                mImageCount = product.Colors.get(mActiveColor);

                loadProductImages();
                isFirstLoad = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mApp = (AppCommons) getActivity().getApplicationContext();

        // Layout and indicator drawables are assigned before super.onCreateView, so they are
        // already set when it runs.
        mLayoutId = R.layout.fragment_apparel_product;
        mImageIndicatorSelected = R.drawable.ic_indicator_select;
        mImageIndicatorDefault = R.drawable.ic_indicator;

        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        mTextBrandName = (TextView) fragmentView.findViewById(R.id.product_apparel_brand);
        mTextOriginalPrice = (TextView) fragmentView.findViewById(R.id.product_apparel_original_price);
        mTextTotalPrice = (TextView) fragmentView.findViewById(R.id.product_apparel_total_price);
        mSpinnerProductSize = (Spinner) fragmentView.findViewById(R.id.product_apparel_size);
        mSpinnerProductColor = (Spinner) fragmentView.findViewById(R.id.product_apparel_color);
        mButtonCart = (Button) fragmentView.findViewById(R.id.product_apparel_add_to_cart);
        mRatingProduct = (RatingBar) fragmentView.findViewById(R.id.product_apparel_rating);
        mTextProductDetail = (TextView) fragmentView.findViewById(R.id.product_apparel_detail);
        mLayoutProductSize = (LinearLayout) fragmentView.findViewById(R.id.product_apparel_size_container);
        mLayoutProductColor = (LinearLayout) fragmentView.findViewById(R.id.product_apparel_color_container);

        mPagerProductImage = (ViewPager) fragmentView.findViewById(R.id.product_apparel_image_pager);
        mProductPrev = (ImageView) fragmentView.findViewById(R.id.product_apparel_image_prev);
        mProductNext = (ImageView) fragmentView.findViewById(R.id.product_apparel_image_next);
        mLayoutImagesIndicator = (LinearLayout) fragmentView.findViewById(R.id.product_apparel_image_indicator);
        mImagesIndicator = new ArrayList<ImageView>();

        isFirstLoad = true;

        mSpinnerProductColor.setOnItemSelectedListener(colorSelectedListener);
        mButtonCart.setOnClickListener(cartClickListener);
        mPagerProductImage.setOnPageChangeListener(productImagePageChangedListener);
        mProductPrev.setOnClickListener(prevClickListener);
        mProductNext.setOnClickListener(nextClickListener);

        // base URL, product id, color, image index, extension
        imagePathPattern = "%s/images/products/%d/%s/%d.%s";

        // Binding runs last, after every view and listener is in place, because fillProductDetail
        // fills and hides these views.
        bindData(getArguments());

        return fragmentView;
    }

    @Override
    protected void bindData(Bundle data) {
        // mProduct must be set before fillProductDetail, which casts and reads it.
        mProduct = (ApparelProduct) data.getSerializable("Product");

        fillProductDetail();

        super.bindData(data);
    }

    @Override
    protected void fillProductDetail() {
        // Base fields are filled first, then the apparel-only rows.
        super.fillProductDetail();

        final ApparelProduct apparelProduct = (ApparelProduct) mProduct;

        // The same key array feeds the color adapter and the index search below, so a found index
        // is the matching spinner position; a null map gives an empty array.
        String[] colorKeys = apparelProduct.Colors == null ? new String[0] : apparelProduct.Colors.keySet().toArray(new String[0]);

        if (!(apparelProduct.Colors == null || apparelProduct.Colors.isEmpty())) {
            ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(
                    getActivity(), R.layout.spinner_item, colorKeys);
            // The drop-down rows use the platform layout, while the closed spinner shows
            // R.layout.spinner_item.
            mSpinnerProductColor.setAdapter(adapter);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        else {
            mLayoutProductColor.setVisibility(View.GONE);
        }

        // A size list holding any null entry is emptied as a whole, so the size row is hidden; for
        // example ["M", null] ends up hidden.
        if (apparelProduct.Sizes != null && apparelProduct.Sizes.contains(null))
            apparelProduct.Sizes.clear();

        if (!(apparelProduct.Sizes == null || apparelProduct.Sizes.isEmpty())) {
            ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(
                    getActivity(), R.layout.spinner_item, apparelProduct.Sizes.toArray());
            mSpinnerProductSize.setAdapter(adapter);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        else {
            mLayoutProductSize.setVisibility(View.GONE);
        }

        // the image path starts with the color of the default image
        mActiveColor = mProduct.Image.split("/")[0];
        // The image count comes from the default color, matching the images loaded below; with no
        // color map it stays 0.
        mImageCount = apparelProduct.Colors == null ? 0 : apparelProduct.Colors.get(mActiveColor);

        // Falls back to the first color when no key matches the image's color.
        int activeIndex = 0;
        for (int i = 0; i < colorKeys.length; i++) {
            if (colorKeys[i].equals(mActiveColor)) {
                activeIndex = i;
                break;
            }
        }
        mSpinnerProductColor.setSelection(activeIndex);

        loadProductImages();
    }

    @Override
    protected HashMap<String, String> getProductInfos() {
        // Color and size are read only while their rows are visible; a hidden row yields "", and
        // for size the "Size" key is left out.
        String colorSelected = mLayoutProductColor.getVisibility() == View.VISIBLE ?
                mSpinnerProductColor.getSelectedItem().toString() : "";
        String sizeSelected = mLayoutProductSize.getVisibility() == View.VISIBLE ?
                mSpinnerProductSize.getSelectedItem().toString() : "";

        HashMap<String, String> productInfos = new HashMap<String, String>();
        productInfos.put("Color", colorSelected);
        if (!sizeSelected.isEmpty())
            productInfos.put("Size", sizeSelected);

        return productInfos;
    }

    @Override
    protected String ProcessImagePath(int index) {
        // ProductID 42, color "Red" and index 3 give
        // ".../images/products/42/Red/3.jpg".
        return String.format(imagePathPattern, "https://shop.example/StoreTemp", mProduct.ProductID,
                mActiveColor, index, "jpg");
    }

    @Override
    protected HashMap<String, Object> prepareAsyncData() {
        HashMap<String, Object> data = new HashMap<String, Object>();

        // ProductID goes in as a number, unlike getProductInfos, whose map holds only strings.
        data.put("ProductID", mProduct.ProductID);
        // A hidden row has no selection and sends "", as getProductInfos reads it.
        data.put("SelectedColor", mLayoutProductColor.getVisibility() == View.VISIBLE ?
                mSpinnerProductColor.getSelectedItem().toString() : "");
        data.put("SelectedSize", mLayoutProductSize.getVisibility() == View.VISIBLE ?
                mSpinnerProductSize.getSelectedItem().toString() : "");

        return data;
    }
}
