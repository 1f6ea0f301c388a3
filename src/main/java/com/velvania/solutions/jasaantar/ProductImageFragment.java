/*
 * Shows one image, chosen by index from a path array, loaded asynchronously with Universal Image
 * Loader. It reads its inputs from the fragment arguments "ImageInteractive", "ImagesPath",
 * "ImagePosition" and "ImageProduct". When interactive, a tap opens ProductImageActivity on the
 * same image; otherwise the view uses center crop, and the loading listener switches the scale
 * type while the image loads.
 */
package com.velvania.solutions.jasaantar;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvania.solutions.framework.MainFragmentBase;
import com.velvania.solutions.jasaantar.models.Product;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

/**
 * Class provides capability to display product images
 */
public class ProductImageFragment extends MainFragmentBase {

	private ImageView mProductView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_product_image, container, false);
		Bundle args = getArguments();
		
		final boolean isInteractive = args.getBoolean("ImageInteractive");
		final String[] imagesPath = args.getStringArray("ImagesPath");
		final int imagePosition = args.getInt("ImagePosition");
		final Product product = (Product)args.getSerializable("ImageProduct");
		
		mProductView = (ImageView)rootView.findViewById(R.id.product_image);
		
		if (isInteractive) {
			mProductView.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {					
					HashMap<String, Object> valuesList = new HashMap<String, Object>();
					valuesList.put("ProductImagesPath", imagesPath);
					// Sent as 1-based because ProductImageActivity subtracts 1: index 2 becomes 3
					// here and 2 again there.
					valuesList.put("ProductImagePosition", imagePosition + 1);
					valuesList.put("Product", product);
					navigateActivity(ProductImageActivity.class, valuesList);
				}
				
			});
		} else {
			// Loading callbacks below change the scale type again, once when loading starts and
			// again when it completes.
			mProductView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		
		String imagePath = imagesPath[imagePosition];
		ImageLoadingListener loadingListener = new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// While loading, the view's current image is centered without scaling.
				mProductView.setScaleType(ImageView.ScaleType.CENTER);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Once loaded, the image is scaled to fit inside the view with its aspect ratio
				// kept.
				mProductView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		};
		
		// Starts an asynchronous load of the chosen path into the view, reporting progress to the
		// listener above.
		ImageLoader.getInstance().displayImage(imagePath, mProductView, loadingListener);
		return rootView;
	}

	@Override
	public void setPageTitle() {}

	@Override
	public void resetMenuFragment() {
	}
}
