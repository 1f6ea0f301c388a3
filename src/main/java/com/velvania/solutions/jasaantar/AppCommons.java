/*
 * Application subclass that holds app-wide shared state: the cart model, the navigation drawer
 * adapter and its items, the database helper, store info and update flags. onCreate sets the
 * static context, the image loader, the number formatter and the database helper, so getAppContext
 * and getDatabaseHelper return null before it runs. onLogin and onLogout rebuild the drawer's
 * account, login and logout entries through prepareLoginItems and then addLoginItem. Which entries
 * they keep depends on whether a LoginSession exists. writeOnDrawable paints a cart count onto a
 * drawable.
 */
package com.velvania.solutions.jasaantar;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.framework.utilities.Formatter;
import com.velvania.solutions.jasaantar.adapters.DrawerListAdapter;
import com.velvania.solutions.jasaantar.data.ShopAppDatabaseHelper;
import com.velvania.solutions.jasaantar.models.CheckOutProduct;
import com.velvania.solutions.jasaantar.models.DrawerItem;
import com.velvania.solutions.jasaantar.models.DrawerItemType;
import com.velvania.solutions.jasaantar.models.DrawerMenuType;
import com.velvania.solutions.jasaantar.models.StoreInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class AppCommons extends Application {

	/**
	 * Static, so getAppContext works without an instance; set in onCreate.
	 */
	private static Context mContext;
	
	// Shared object
	// Cart model
	private CheckOutProduct mCheckOutModel;
	
	// Used for update drawer list adapter -> refresh UI
	private DrawerListAdapter mDrawerAdapter;
	private ArrayList<DrawerItem> mDrawerItems;

	private ShopAppDatabaseHelper mDbHelper;
	private static StoreInfo mStoreInfo;
	
	/**
	 * Once doNeedUpdate sets this, no method of this class sets it back to false, so isUpdate
	 * stays false from then on.
	 */
	private static boolean mNeedUpdate;
	private static String mLastCategoryUpdate;
	
	public CheckOutProduct getCheckOutModel(){
		if(mCheckOutModel == null){
			mCheckOutModel = CheckOutProduct.init(this);
		}
		return mCheckOutModel;
	}
	
	public CheckOutProduct resetCheckOutModel(){
		mCheckOutModel = CheckOutProduct.newInstance();
		mCheckOutModel.saveToCache(this);
		
		return mCheckOutModel;
	}
	
	public DrawerListAdapter getDrawerAdapter(){
		return mDrawerAdapter;
	}
	
	public void setDrawerAdapter(DrawerListAdapter adapter){
		mDrawerAdapter = adapter;
	}
	
	public ArrayList<DrawerItem> getDrawerItems(){
		if(mDrawerItems == null){
			mDrawerItems = new ArrayList<DrawerItem>();
		}
		
		return mDrawerItems;
	}
	
	public static Context getAppContext(){
		return mContext;
	}
	
	public ShopAppDatabaseHelper getDatabaseHelper(){
		return mDbHelper;
	}
	
	public StoreInfo getStoreInfo(){
		return mStoreInfo;
	}
	
	public void setStoreInfo(StoreInfo value){
		mStoreInfo = value;
	}
	
	public void doNeedUpdate(){
		mNeedUpdate = true;
	}
	
	public boolean isUpdate(){
		// True until doNeedUpdate has been called.
		return !mNeedUpdate;
	}
	
	public void setLastCategoryUpdate(String value){
		mLastCategoryUpdate = value;
	}
	
	public String getLastCategoryUpdate(){
		return mLastCategoryUpdate;
	}
	
	public boolean isLogin(){
		// Logged in means LoginSession.getInstance() is not null; onLogin and onLogout rely on
		// this at call time.
		return LoginSession.getInstance() != null;
	}
	
	public LoginSession getLoginSession(){
		return LoginSession.getInstance();
	} 
	
	public BitmapDrawable writeOnDrawable(int drawableId, String text, int textColor){
		
		// decodeResource gives an immutable bitmap; the mutable ARGB_8888 copy lets the Canvas
		// draw on it.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
		
		Canvas canvas = new Canvas(bm);
		// text must hold an integer; "abc" throws NumberFormatException.
		int intText = Integer.parseInt(text);
		float paddingLeft;
	
		TypedValue typedValue = new TypedValue();
		
		// For counts above 99, e.g. 150, a smaller "+" is drawn and the text becomes "99", so the
		// badge shows 99 with a plus.
		if(intText > 99){
			
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			
			int textSize = getResources().getDimensionPixelSize(R.dimen.cart_count_plus_size);
			paint.setTextSize(textSize);
			
			getResources().getValue(R.dimen.cart_text_left_plus, typedValue, true);
			// These dimen values are read as floats and used as fractions of the bitmap size, so
			// 0.7 on a 100 px wide bitmap puts the plus at x = 70.
			paddingLeft = typedValue.getFloat();
			
			float paddingTop;
			
			getResources().getValue(R.dimen.cart_text_top_plus, typedValue, true);
			paddingTop = typedValue.getFloat();
			
			canvas.drawText("+", bm.getWidth() * paddingLeft, bm.getHeight() * paddingTop, paint);
			
			text = "99";
			
		}
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		
		int textSize = getResources().getDimensionPixelSize(R.dimen.cart_count_text_size);
		paint.setTextSize(textSize);
		
		getResources().getValue(R.dimen.cart_text_left_double_digit, typedValue, true);
		paddingLeft = bm.getWidth() * typedValue.getFloat();
		
		// Two digits use the double-digit offset; any count below 10, including negatives, uses
		// the single-digit offset instead.
		if(intText < 10){
			
			getResources().getValue(R.dimen.cart_text_left_single_digit, typedValue, true);
			paddingLeft = bm.getWidth() * typedValue.getFloat();
			
		}
		
		float paddingTop;
		
		getResources().getValue(R.dimen.cart_text_top_digit, typedValue, true);
		paddingTop = typedValue.getFloat();
		
		canvas.drawText(text, paddingLeft, bm.getHeight() * paddingTop, paint);
		
		return new BitmapDrawable(getResources(),bm);
		
	}
	
	@Override
    public void onCreate() {

        super.onCreate();
        
        // The application context lives as long as the process, unlike an activity context.
        mContext = getApplicationContext();
		
        // Create global configuration and initialize ImageLoader with this configuration
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.ic_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.delayBeforeLoading(5)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
			.tasksProcessingOrder(QueueProcessingType.FIFO)
			.defaultDisplayImageOptions(defaultOptions)
			.build();
		
		// ImageLoader must be initialised before any load or display call, and this runs at app
		// start.
		ImageLoader.getInstance().init(config);
		
		// With a thousands-grouping pattern, Formatter then prints 1234.5 as "1.234,5".
		Formatter.getInstance().init('.', ',');
		
		mDbHelper = new ShopAppDatabaseHelper(this);
		
    }
	
	public void onLogin(){
		
		ArrayList<DrawerItem> bufferedItems;
		
		bufferedItems = mDrawerAdapter.getAllItems();
		
		// When the adapter holds a separate list, that list is updated too; when it holds
		// mDrawerItems itself, the single update below covers both.
		if(bufferedItems != mDrawerItems){
			updateLoginItems(bufferedItems);
		}else{
			bufferedItems = mDrawerItems;
		}
		
		updateLoginItems(mDrawerItems);
		
		// The adapter is refilled from the updated list and then told to redraw.
		mDrawerAdapter.clear();
		mDrawerAdapter.addAll(bufferedItems);
		
		mDrawerAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Same steps as onLogin; the result depends only on isLogin(), so the LoginSession must
	 * already be gone when this is called.
	 */
	public void onLogout(){
		
		ArrayList<DrawerItem> bufferedItems;
		
		bufferedItems = mDrawerAdapter.getAllItems();
		
		if(bufferedItems != mDrawerItems){
			updateLoginItems(bufferedItems);
		}else{
			bufferedItems = mDrawerItems;
		}
		
		updateLoginItems(mDrawerItems);
		
		mDrawerAdapter.clear();
		mDrawerAdapter.addAll(bufferedItems);
		
		mDrawerAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Same result as updateLoginItems, because addRootLoginItem only calls addLoginItem.
	 */
	public void updateRootLoginItems(ArrayList<DrawerItem> drawerItems){
		
		prepareLoginItems(drawerItems);
		addRootLoginItem(drawerItems);
		
	}
	
	/**
	 * prepare removes the entries that don't fit the login state and add inserts the missing ones,
	 * so running it again leaves the list unchanged.
	 */
	public void updateLoginItems(ArrayList<DrawerItem> drawerItems){
		
		prepareLoginItems(drawerItems);
		addLoginItem(drawerItems);
		
	}
	
	
	/**
	 * The list must not be empty, since get(0) throws on an empty list. Logged out, [ACCOUNT,
	 * Home, LOGOUT] loses LOGOUT and then ACCOUNT, leaving [Home]; logged in, a leading LOGIN is
	 * removed.
	 */
	private void prepareLoginItems(ArrayList<DrawerItem> drawerItems){
	
		DrawerItem loginItem;
		DrawerItem firstItem;
		
		//getting the first menu item
		firstItem = drawerItems.get(0);
		
		if(isLogin()){	// Item for login
			
			if(firstItem.menuType == DrawerMenuType.LOGIN){
				drawerItems.remove(0);
			}
			
			if(firstItem.menuType == DrawerMenuType.ACCOUNT){
				// do Nothing
			}
			
		}else{	// Item for logout
			
			int size = drawerItems.size() - 1;
			
			loginItem = drawerItems.get(size);
			
			if(loginItem.menuType == DrawerMenuType.LOGOUT){
				drawerItems.remove(loginItem);
			}
			
			if(firstItem.menuType == DrawerMenuType.ACCOUNT){
				drawerItems.remove(0);
			}
			
		}
		
	}
	
	private void addRootLoginItem(ArrayList<DrawerItem> drawerItems){
		
		addLoginItem(drawerItems);
		
	}
	
	/**
	 * Logged in, [Home] becomes [ACCOUNT, Home, LOGOUT]; logged out, [Home] becomes [LOGIN, Home];
	 * entries already in place are not added twice.
	 */
	private void addLoginItem(ArrayList<DrawerItem> drawerItems){
		
		DrawerItem loginItem = new DrawerItem();
		
        if(isLogin()){ //Adding My Account and Logout menu
        	
        	//for my account individual item should add to top of list
        	if(drawerItems.get(0).menuType != DrawerMenuType.ACCOUNT){
        		loginItem.itemType = DrawerItemType.CUSTOM;
        		loginItem.menuType = DrawerMenuType.ACCOUNT;
        		drawerItems.add(0, loginItem);
            }
        	
        	// Read after the possible insert, so the last index counts the new ACCOUNT entry.
        	int size = drawerItems.size();
        	
        	//For logout individual should add to last index of list
        	if(drawerItems.get(size - 1).menuType != DrawerMenuType.LOGOUT){
        		loginItem = new DrawerItem();
        		loginItem.itemType = DrawerItemType.CUSTOM;
        		loginItem.menuType = DrawerMenuType.LOGOUT;	
        		drawerItems.add(loginItem);
            }
    	}else{	// adding login menu
    		
    		if(drawerItems.get(0).menuType != DrawerMenuType.LOGIN){
    			loginItem.itemType = DrawerItemType.CUSTOM;
    			loginItem.menuType = DrawerMenuType.LOGIN;
    			drawerItems.add(0, loginItem);
    		}
    		
    	}
		
	}
	
}
