/*
 * Full-screen product image viewer started with the extras "Product", "ProductImagesPath" and a
 * 1-based "ProductImagePosition". onCreate reads them, sets a pager adapter over the paths and
 * jumps to the requested image, converted to a zero-based index. Swipes and the prev/next arrows
 * all update mImagePosition, and selectImageIndicator hides the prev arrow on the first page and
 * the next arrow on the last. The home action closes the viewer.
 */
package com.velvania.solutions.jasaantar;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.velvania.solutions.framework.MainActivityBase;
import com.velvania.solutions.jasaantar.adapters.ProductImagePagerAdapter;
import com.velvania.solutions.jasaantar.models.Product;

import java.util.ArrayList;

/**
 * Class provides capability to display product images in full
 * screen
 */
public class ProductImageActivity extends MainActivityBase {
	private ViewPager mPagerProductImage;
	private int mImagePosition;
	private ImageView mProductPrev;
	private ImageView mProductNext;
	private int mImageCount;
	private Product mProduct;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate; the view lookups below expect the ids of this layout.
		mLayoutId = R.layout.activity_product_image;
		
		super.onCreate(savedInstanceState);
		
		mProductPrev = (ImageView)findViewById(R.id.product_image_prev);
		mProductNext = (ImageView)findViewById(R.id.product_image_next);
		mPagerProductImage = (ViewPager)findViewById(R.id.product_images_pager);
		mProduct = (Product)getIntent().getExtras().getSerializable("Product");
				
		// The extra is 1-based, so an incoming 1 opens pager index 0.
		mImagePosition = getIntent().getExtras().getInt("ProductImagePosition") - 1;
		String[] imagesPath = getIntent().getExtras().getStringArray("ProductImagesPath");
		
		// Image count comes from the path array length and decides when the next arrow is hidden.
		mImageCount = imagesPath.length;
		
		loadProductImages(imagesPath);
		// Called after the adapter is set so setCurrentItem has pages to move to.
		selectImage(mImagePosition);
				
		mPagerProductImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageSelected(int position) {
				mImagePosition = position;
				selectImageIndicator(position);
			}
			
		});
		
		mProductPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mImagePosition--;
				selectImage(mImagePosition);
			}
		});
		
		mProductNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mImagePosition++;
				selectImage(mImagePosition);
				
			}
		});
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(mProduct.Name);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		
		switch(item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
				
			default:
				ret = super.onOptionsItemSelected(item);
		}
		
		return ret;
	}
	
	/**
	 * Display product images in full screen
	 * @param imagesPath.
	 * All product images path to be displayed
	 */
	private void loadProductImages(String[] imagesPath) {
		// Copies the path array into a list in the same order, so pager index i shows
		// imagesPath[i].
		int imageCount = imagesPath.length;
		ArrayList<String> imagesPathList = new ArrayList<String>();
		
		for(int i = 1; i <= imageCount; i++) {
			imagesPathList.add(imagesPath[i-1]);
		}
		
		ProductImagePagerAdapter imagePagerAdapter = new ProductImagePagerAdapter(getSupportFragmentManager(), imagesPathList, mProduct, false);
		mPagerProductImage.setAdapter(imagePagerAdapter);
	}
	
	/**
	 * Change image position
	 * @param position
	 */
	private void selectImageIndicator(int position) {
		mProductPrev.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		mProductNext.setVisibility(position == (mImageCount - 1) ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Display product image on screen
	 * @param position
	 */
	private void selectImage(int position) {
		// Updates the arrows, then moves the pager; the page listener then sets mImagePosition and
		// runs selectImageIndicator again.
		selectImageIndicator(position);
		mPagerProductImage.setCurrentItem(position);
	}
}
