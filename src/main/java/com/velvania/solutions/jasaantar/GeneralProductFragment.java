/*
 * Shows a single general product. It sets its layout and page-indicator drawables, lets the base
 * class inflate the view, then binds the base class's view fields and wires the cart button, the
 * image pager and the previous/next arrows. bindData reads the Product from the fragment arguments
 * and fills its details before handing over to the base class. ProcessImagePath builds each image
 * path from the product id and the image index.
 */
package com.velvania.solutions.jasaantar;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velvania.solutions.jasaantar.models.Product;

import java.util.ArrayList;

public class GeneralProductFragment extends ProductFragmentBase
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mApp = (AppCommons)getActivity().getApplicationContext();
		
		// Layout and indicator drawables are assigned before super.onCreateView is called.
		mLayoutId = R.layout.fragment_general_product;
		mImageIndicatorSelected = R.drawable.ic_indicator_select;
		mImageIndicatorDefault = R.drawable.ic_indicator;
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
        
        mTextBrandName = (TextView)contentView.findViewById(R.id.product_general_brand);
		mTextOriginalPrice = (TextView)contentView.findViewById(R.id.product_general_original_price);
		mTextTotalPrice = (TextView)contentView.findViewById(R.id.product_general_total_price);
		mButtonCart = (Button)contentView.findViewById(R.id.product_general_add_to_cart);
		mRatingProduct = (RatingBar) contentView.findViewById(R.id.product_general_rating);
        mTextProductDetail = (TextView) contentView.findViewById(R.id.product_general_detail);
        mPagerProductImage = (ViewPager) contentView.findViewById(R.id.product_general_image_pager);
        mProductPrev = (ImageView) contentView.findViewById(R.id.product_general_image_prev);
        mProductNext = (ImageView) contentView.findViewById(R.id.product_general_image_next);
        mLayoutImagesIndicator = (LinearLayout) contentView.findViewById(R.id.product_general_image_indicator);
        
        mImagesIndicator = new ArrayList<ImageView>();
        
        mButtonCart.setOnClickListener(cartClickListener);
        mPagerProductImage.setOnPageChangeListener(productImagePageChangedListener);
        mProductPrev.setOnClickListener(prevClickListener);
        mProductNext.setOnClickListener(nextClickListener);
        
        // The pattern's arguments are the host, the product id and the image index, filled in by
        // ProcessImagePath.
        imagePathPattern = "%s/images/products/%d/%d.jpg";
        
        this.bindData(getArguments());
		return contentView;
	}

	@Override
	protected void bindData(Bundle args)
	{
		// The arguments must hold the Product as a Serializable; details are filled before
		// super.bindData runs.
		mProduct = (Product)args.getSerializable("Product");
		fillProductDetail();
		
		super.bindData(args);
	}

	@Override
	protected void fillProductDetail()
	{
		super.fillProductDetail();
		
		// The image count is set before loadProductImages is called.
		mImageCount = mProduct.ImageCount;
        loadProductImages();
	}

	@Override
	protected String ProcessImagePath(int i)
	{
		// For example, ProductID 12 with index 3 gives the fixed host followed by
		// /images/products/12/3.jpg.
		return String.format(imagePathPattern, "https://shop.example/ShopTemp", mProduct.ProductID, i);
	}
}
