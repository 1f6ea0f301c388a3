/*
 * Shows one product's details and its image gallery, and handles cart, rating and share actions
 * for that product. fillProductDetail copies the name, brand, description, prices and rating into
 * views, and loadProductImages builds one indicator dot per image and a pager adapter over paths
 * that subclasses supply through ProcessImagePath. The page listener, the prev/next arrows and the
 * dot clicks all meet in selectImage and selectImageIndicator, which keep the pager, the shared
 * mImagePosition, the arrows and the dots in step. The cart listener adds the product to the
 * checkout model held by the application, caches it and redraws the action bar cart icon with the
 * line count. The view fields, mProduct, mApp, mImageCount, mImagesIndicator and the indicator
 * drawables are never assigned here, so a subclass must set them before these methods run.
 */
package com.velvania.solutions.jasaantar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velvania.solutions.framework.MainActivityBase;
import com.velvania.solutions.framework.MainFragmentBase;
import com.velvania.solutions.framework.models.HttpRequestType;
import com.velvania.solutions.framework.services.MailService;
import com.velvania.solutions.framework.utilities.Formatter;
import com.velvania.solutions.jasaantar.adapters.ProductImagePagerAdapter;
import com.velvania.solutions.jasaantar.asynctasks.RateProductAsyncTask;
import com.velvania.solutions.jasaantar.models.CartProduct;
import com.velvania.solutions.jasaantar.models.CheckOutProduct;
import com.velvania.solutions.jasaantar.models.Product;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Class provides capability to display product detail
 * information
 */
public abstract class ProductFragmentBase extends MainFragmentBase {

	protected TextView mTextBrandName;
	protected TextView mTextProductDetail;
    protected TextView mTextTotalPrice;
    protected TextView mTextOriginalPrice;
	protected RatingBar mRatingProduct;
    protected Button mButtonCart;
	
	/**
	 * Product on display; read by the cart listener, the share task, the rating calls and both
	 * fill methods.
	 */
	protected Product mProduct;
	
	protected ViewPager mPagerProductImage;
	protected LinearLayout mLayoutImagesIndicator;
	/**
	 * Zero-based pager index shared by the page listener, the prev/next arrows and
	 * loadProductImages, which resets it to 0.
	 */
	protected int mImagePosition;
	/**
	 * Number of product images; loadProductImages asks ProcessImagePath for positions 1 to this
	 * value, and selectImageIndicator hides the next arrow at index mImageCount - 1.
	 */
	protected int mImageCount;
	protected String imagePathPattern;
	protected ImageView mProductPrev;
	protected ImageView mProductNext;

	
	/**
	 * One indicator ImageView per image, in page order, so list index i matches pager position i.
	 */
	protected ArrayList<ImageView> mImagesIndicator;
	/**
	 * Drawable resource id for the highlighted dot; mImageIndicatorDefault is the id for every
	 * other dot.
	 */
	protected int mImageIndicatorSelected;
	protected int mImageIndicatorDefault;
	
	// Image pager changed listener
	protected ViewPager.OnPageChangeListener productImagePageChangedListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Do nothing
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Do nothing
		}

		@Override
		public void onPageSelected(int position) {
			// A swipe has already moved the pager, so only the shared position and the indicators
			// need updating.
			mImagePosition = position;
			selectImageIndicator(position);
		}		
	};
	
	// Image view previous button handler
	protected View.OnClickListener prevClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// selectImageIndicator hides this arrow at position 0, so it can only be clicked when
			// a previous page exists.
			mImagePosition--;
			selectImage(mImagePosition);
		}
	};
	
	// Image view next button handler
	protected View.OnClickListener nextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The next arrow is hidden on the last page, so the increment stays inside 0 to
			// mImageCount - 1.
			mImagePosition++;
			selectImage(mImagePosition);
		}
	};
    protected AppCommons mApp;
    // Product cart click listener handler
    protected View.OnClickListener cartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppCommons app = (AppCommons) getActivity().getApplicationContext();
            CheckOutProduct checkOut = app.getCheckOutModel();
            HashMap<String, String> infos = getProductInfos();
            // Looks for a cart line matching this product id and the option map from
            // getProductInfos; null means the product with these options is not in the cart yet.
            CartProduct cartItem = checkOut.findProduct(mProduct.ProductID, infos);
            String message = String.format("%s has been successfully added to your cart", mProduct.Name);
            if (cartItem != null) {
                // Quantity is capped at 10: a line at 9 rises to 10 with the raised-quantity
                // message, while a line already at 10 keeps its quantity and gets the limit
                // message instead.
                if (cartItem.Quantity < 10) {
                    cartItem.Quantity++;
                    message = String.format(Locale.US, "Cart's %s quantity is raised to %d",
                            mProduct.Name, cartItem.Quantity);
                }
                else {
                    message = "You could only purchase 10 item for each product";
                }
            } else {
                // A new line starts at quantity 1 with the same option map that was used for the
                // lookup.
                cartItem = mProduct.generateCartProduct(1, infos);
                checkOut.Products.add(cartItem);
            }
            // The cart is saved in every branch, including when the cap blocked the increment.
            checkOut.saveToCache(getActivity());

            // Change action bar cart icon to indicate that there is product in the cart.
            String productCount = Integer.toString(checkOut.Products.size());
            Menu menu = ((MainActivityBase) getActivity()).getActionBarMenu();

            int textColor = getResources().getColor(R.color.action_cart_textcolor);
            MenuItem cartMenuItem = menu.findItem(R.id.action_cart);
            // Replaces the cart icon with ic_cart drawn with the count text in the cart text
            // color.
            cartMenuItem.setIcon(app.writeOnDrawable(R.drawable.ic_cart, productCount, textColor));
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    };
    @Override
	public int getCustomOptionsMenuLayout() {
		return R.menu.product;
	} 
	
	@Override
	public void postCreateOptionsMenu(Menu menu) {
		// Hide search
		MenuItem search = menu.findItem(R.id.action_search);
		// Search is both disabled and hidden on the product screen.
		search.setEnabled(false).setVisible(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the rate and share items; any other item goes to the base class and
		// returns its answer.
		boolean ret = true;
		
		switch(item.getItemId()) {
			case R.id.action_product_rate:
				rateProduct();
				break;
				
			case R.id.action_product_share:
				// Downloading the product image is network work, so sharing runs in doInBackground
				// off the main thread.
				AsyncTask<Void, String, String> task = new AsyncTask<Void, String, String>() {		
					@Override
					protected String doInBackground(Void... params) {
						String retResult = null;
	
			            try {
			            	// Get product image
			            	String imagePathPattern = "%s/images/products/%d/%s";
			            	String path = String.format(imagePathPattern, "https://api.example/StoreTemp",
											mProduct.ProductID, mProduct.Image);
			            	// The path is built from the product id and image file name, then
			            	// ".png" is swapped for ".jpg": an image "shoe.png" is fetched as
			            	// "shoe.jpg".
			            	path = path.replace(".png", ".jpg");
			            	URL url = new URL(path);
							HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		            		connection.setDoInput(true);
		            		connection.connect();
		            		InputStream input = connection.getInputStream();
		            		// The decoded bitmap is handed to MailService.sendMail with the
		            		// product name as both subject and body text.
		            		Bitmap prodImgBitmap = BitmapFactory.decodeStream(input); 
		            		input.close();
		            		connection.disconnect();
						
		            		String subject = mProduct.Name;
		            		MailService.sendMail(getActivity(), "Share Via...", new String[0], subject, subject, prodImgBitmap, false);
			            	// Empty string marks success; the result stays null when any
			            	// IOException is thrown.
			            	retResult = "";
			            } catch (IOException e) {}
						
						return retResult;
					}
				};
				
				task.execute(null, null, null);
				break;
				
			default:
				ret = super.onOptionsItemSelected(item);
		}
		
		return ret;
	}
	
	/**
	 * Populate product details
	 */
	protected void fillProductDetail() {
		Formatter formatter = Formatter.getInstance();
        // Prices below are formatted with the store's money format from mApp.
        String moneyFormat = mApp.getStoreInfo().MoneyFormat;

		// Sets the inherited default title to the product name.
		mDefaultTitle = mProduct.Name;
		mTextBrandName.setText("By " + mProduct.BrandName);
		
		// Description is parsed as HTML; an empty or null description leaves the view's text
		// unchanged.
		if (!TextUtils.isEmpty(mProduct.Description))
			mTextProductDetail.setText(Html.fromHtml(mProduct.Description));
		
		mTextTotalPrice.setText(formatter.format(moneyFormat, mProduct.TotalPrice));
		
		// With any discount the original price is shown struck through in its own color; otherwise
		// it is made INVISIBLE, which keeps its space, and the total price gets left padding
		// instead.
		if (mProduct.DiscountPercentage > 0) {
            mTextOriginalPrice.setVisibility(View.VISIBLE);
			mTextOriginalPrice.setText(formatter.format(moneyFormat, mProduct.OriginalPrice));
			mTextOriginalPrice.setPaintFlags(mTextOriginalPrice.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
			mTextOriginalPrice.setPadding(10, 0, 10, 0);
			
			int color = getActivity().getResources().getColor(R.color.productitem_originalprice_textcolor);			
			mTextOriginalPrice.setTextColor(color);
		}
        else {
            mTextOriginalPrice.setVisibility(View.INVISIBLE);
            mTextTotalPrice.setPadding(10, 0, 0, 0);
        }
		
		mRatingProduct.setRating((float)mProduct.Rate);
	}
	
	/**
	 * Display product images
	 */
	protected void loadProductImages() {
		ArrayList<String> imagesPath = new ArrayList<String>();

		// Indicators are rebuilt only when the count changed: 3 existing dots with mImageCount 3
		// are just reset to the default drawable, while mImageCount 4 clears them and creates 4
		// new ones.
		if (mImagesIndicator.size() != mImageCount) {
			mLayoutImagesIndicator.removeAllViews();
			mImagesIndicator.clear();
		} else {
			for (int i = 0; i < mImagesIndicator.size(); i++) {
				mImagesIndicator.get(i).setImageResource(mImageIndicatorDefault);
			}
		}
		
		// Positions passed to ProcessImagePath run from 1 to mImageCount, while pager and
		// indicator indices are zero-based.
		for(int i = 1; i <= mImageCount; i++) {
			// After a clear the list is short on every pass, so one dot is created per image; when
			// the dots were reused this block is skipped.
			if (mImagesIndicator.size() < mImageCount) {
				LinearLayout indicatorLayout = new LinearLayout(getActivity().getApplicationContext());
				indicatorLayout.setGravity(Gravity.CENTER);
				
				ImageView indicatorImageView = new ImageView(getActivity().getApplicationContext());
				indicatorImageView.setImageResource(mImageIndicatorDefault);
				
				indicatorLayout.addView(indicatorImageView);
				
				mLayoutImagesIndicator.addView(indicatorLayout);
				mImagesIndicator.add(indicatorImageView);
				
				// Each click listener captures its own 1-based page number and converts it to a
				// zero-based pager index.
				final int currentPage = i;
				indicatorImageView.setOnClickListener(new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						int position = currentPage - 1;
						
						mPagerProductImage.setCurrentItem(position);
						selectImageIndicator(position);					
					}			
				});
			}
		
			imagesPath.add(ProcessImagePath(i));
		}
		
		// Paths exist exactly when mImageCount is at least 1.
		if (imagesPath.size() > 0) {
			// The gallery always opens on the first image, so its dot is highlighted and the prev
			// arrow hidden.
			mImagesIndicator.get(0).setImageResource(mImageIndicatorSelected);
			
			mImagePosition = 0;
			mProductPrev.setVisibility(View.GONE);
			mProductNext.setVisibility(View.VISIBLE);
			mLayoutImagesIndicator.setVisibility(View.VISIBLE);
			
			// With a single image there is nowhere to move, so the next arrow and the dot row are
			// hidden too.
			if (mImageCount == 1) {
				mProductNext.setVisibility(View.GONE);
				mLayoutImagesIndicator.setVisibility(View.GONE);
			}
								
			// A new adapter over the collected paths and the product replaces any earlier one on
			// every call with images.
			ProductImagePagerAdapter imagePagerAdapter = new ProductImagePagerAdapter(getChildFragmentManager(), imagesPath, mProduct, true);
			mPagerProductImage.setAdapter(imagePagerAdapter);
		} else {
			// With no images both arrows are hidden and the previous adapter, if any, is left in
			// place.
			mProductPrev.setVisibility(View.GONE);
			mProductNext.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Change image indicator
	 * @param position.
	 * Image position 
	 */
	protected void selectImageIndicator(int position) {
		// Arrow visibility follows the position: with 3 images, position 0 hides prev and position
		// 2 hides next.
		mProductPrev.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		mProductNext.setVisibility(position == (mImageCount - 1) ? View.GONE : View.VISIBLE);
		
		for (int i = 0; i < mImagesIndicator.size(); i++) {
			ImageView imageIndicator = mImagesIndicator.get(i);			
			imageIndicator.setImageResource(i == position ? mImageIndicatorSelected : mImageIndicatorDefault);
		}
	}  
	
	/**
	 * Display image for specific position
	 * @param position.
	 * Image position
	 */
	protected void selectImage(int position) {
		// Moves the pager first, then updates arrows and dots for the same position.
		mPagerProductImage.setCurrentItem(position);
		selectImageIndicator(position);
	}
	
	/**
	 * Extract product parameters such as color & size
	 * @return list of product options
	 */
	protected HashMap<String, String> getProductInfos() {
		// Default option map for the cart is null; subclasses override this to supply product
		// options such as color and size.
		return null;
	}
	
	/**
	 * Rate specific product by user
	 */
	public void rateProduct() {
		
		// Rating requires a logged-in user; otherwise a toast explains why and the login screen
		// opens.
		if (mApp.isLogin()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
	        builder.setView(getActivity().getLayoutInflater().inflate(R.layout.popup_rating, null));
	        builder.setTitle(String.format("Rate %s", mProduct.Name));
	        builder.setMessage(null);

	        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	            	// Reads the value from the RatingBar in the inflated popup layout; the int
	            	// cast truncates, so 3.5 stars becomes 3.
	            	RatingBar ratingBar = (RatingBar)((Dialog)dialog).findViewById(R.id.product_popup_rating);
	        		float rating = ratingBar.getRating();
	        		rateProductHandler((int)rating);
	        		
	        		dialog.dismiss();
	            }
	        })
	        .setNegativeButton(android.R.string.cancel,
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
	                    }
	                });
	        
	        builder.show();
		} else {
			Toast.makeText(getActivity(), "You must be logged in to use this feature", Toast.LENGTH_LONG).show();
			navigateActivity(LoginActivity.class, null);
		}
	}
	
	/**
	 * Prepare product rating parameters
	 * @return rating parameters list
	 */
	protected HashMap<String, Object> prepareAsyncData() {
		// Base request body: the product id plus empty color and size; rateProductHandler adds the
		// user id and rate on top.
		HashMap<String, Object> data = new HashMap<String, Object>();
		
		data.put("ProductID", mProduct.ProductID);
		data.put("SelectedColor", "");
		data.put("SelectedSize", "");
		return data;
	}
	
	/**
	 * Send product rating to the server and 
	 * update rating view on the client
	 * @param rating
	 * Product rating provided by user
	 */
	protected void rateProductHandler(int rating) {
		AppCommons app = (AppCommons) getActivity().getApplicationContext();
		HashMap<String, Object> data = prepareAsyncData();
		// Only reached from the rating dialog, which is shown only after the login check, so a
		// login session exists here.
		data.put("UserID", app.getLoginSession().user.UserID);
		data.put("Rate", rating);
		
		RateProductAsyncTask rateProductTask = new RateProductAsyncTask(getActivity(), HttpRequestType.POST, data) {	
			@Override
			public void postExecuteHandler(double result) {
				// The double returned by the task is shown in the product's rating bar, then the
				// task is dropped under the same key it was registered with.
				mRatingProduct.setRating((float)result);
				removeAsyncTask("RateProduct");
			}
		};
		
		rateProductTask.execute("https://api.example/StoreTempWebService/api/product/rate");
		// Registered under "RateProduct" so postExecuteHandler can remove it by that key.
		addAsyncTask("RateProduct", rateProductTask);
		
		// Thanks the user immediately, without waiting for the server's reply.
		Toast.makeText(getActivity(), "Thank you for rating this product", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Generate product image URL
	 * @param imagePosition.
	 * @return full product image URL
	 */
	protected abstract String ProcessImagePath(int imagePosition); 
}
