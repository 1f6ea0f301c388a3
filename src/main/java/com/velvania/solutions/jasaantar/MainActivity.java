/*
 * Hosts a navigation drawer and swaps fragments in the main container. onCreate parses cached
 * catalog JSON with a Gson that picks each Product subclass from its type. It then builds the
 * drawer from an XML asset plus root categories before calling the base onCreate. onNewIntent only
 * records a pending fragment, which onResume commits. Drawer picks go through
 * selectItem(DrawerItem), which either acts at once or adds a fragment under the "SECOND" back
 * stack tag; category items with children instead rebuild the drawer list. Back on a single back
 * stack entry needs a second press within two seconds to finish.
 */
package com.velvania.solutions.jasaantar;

import android.app.ActionBar;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.Session;
import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.velvania.solutions.framework.MainFragmentBase;
import com.velvania.solutions.framework.NavigationDrawerActivityBase;
import com.velvania.solutions.framework.models.LoginSession;
import com.velvania.solutions.framework.services.MessageService;
import com.velvania.solutions.framework.utilities.CommonUtilities;
import com.velvania.solutions.framework.utilities.ResourceManager;
import com.velvania.solutions.jasaantar.adapters.DrawerListAdapter;
import com.velvania.solutions.jasaantar.models.ApparelProduct;
import com.velvania.solutions.jasaantar.models.BookProduct;
import com.velvania.solutions.jasaantar.models.Category;
import com.velvania.solutions.jasaantar.models.CheckOutProduct;
import com.velvania.solutions.jasaantar.models.DrawerItem;
import com.velvania.solutions.jasaantar.models.DrawerItemType;
import com.velvania.solutions.jasaantar.models.DrawerMenuType;
import com.velvania.solutions.jasaantar.models.MaterialProduct;
import com.velvania.solutions.jasaantar.models.ModifiedData;
import com.velvania.solutions.jasaantar.models.Product;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainActivity extends NavigationDrawerActivityBase {
	
	/**
	 * Categories from the cached data; drawer drill-down filters them by ParentID.
	 */
	private ArrayList<Category> mCategoryDatas;
	/**
	 * IDs of root categories, appended each time the navigation XML is parsed.
	 */
	private ArrayList<Integer> mRootIds;
	/**
	 * Distinct ParentID values of root categories; categoryItemClickHandler checks a clicked ID
	 * against it to decide whether to restore the default menu.
	 */
	private ArrayList<Integer> mRootParentIds;
	private CommonUtilities mUtilities;
	private AppCommons mApp;
	private Resources mResources;
	/**
	 * Drawer items built in onCreate, put back whenever drill-down returns to the top level.
	 */
	private ArrayList<DrawerItem> mDefaultItems;
	/**
	 * Fragment picked in onNewIntent, added in onResume and then cleared.
	 */
	private Fragment mCommitFragment;
	private String mBackstackTag;
	/**
	 * Set by the first back press on the last back stack entry and cleared 2000 ms later.
	 */
	private boolean mDoubleBackToExitPressedOnce;
	/**
	 * Overlay shown only when no tutorial flag is cached; any tap on it or on an options item
	 * hides it.
	 */
	private RelativeLayout mTutorialLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// These base-class fields are all filled before super.onCreate is called further down.
		mApp = (AppCommons)getApplicationContext();
		mResources = getResources();
		mMenuId = R.menu.main;
		mActionSearchId = R.id.action_search;
		mLayoutId = R.layout.activity_main;
		mMainContainerId = R.id.main_container;
		mDrawerLayoutId = R.id.main_layout_drawer;
		mDrawerListId = R.id.main_list_drawer;
		mDrawerShadowId = R.drawable.drawer_shadow;
		mDrawerToggleIconId = R.drawable.ic_drawer;
		mDrawerToggleCloseDescriptionId = R.string.drawer_close;
		mDrawerToggleOpenDescriptionId = R.string.drawer_open;
		mRootIds = new ArrayList<Integer>();
		mRootParentIds = new ArrayList<Integer>();
		
		mUtilities = new CommonUtilities(this);
		
		// the concrete Product subclass is chosen by the "Type" field
		Gson gson = new GsonFireBuilder()
		.registerTypeSelector(Product.class, new TypeSelector<Product>() {

			@Override
			public Class<? extends Product> getClassForElement(JsonElement readElement) {
				// Type 1 gives ApparelProduct, 2 gives BookProduct and 3 gives MaterialProduct;
				// any other value yields null.
				Class selectedClass = null;
				int productType = readElement.getAsJsonObject().get("Type").getAsInt();
				switch(productType)
				{
					case 1:
						selectedClass = ApparelProduct.class;
						break;
					case 2:
						selectedClass = BookProduct.class;
						break;
					case 3:
						selectedClass = MaterialProduct.class;
						break;
					default:
						selectedClass = null;
				}
				
				return selectedClass;
			}
			
		}).createGson();
		
		// The "Category" list of the cached JSON supplies every category used by the drawer.
		String rawData = mUtilities.readFromCache("cache_data");
		ModifiedData data = gson.fromJson(rawData, ModifiedData.class);
		mCategoryDatas = data.Category;
		
		if(!mApp.isUpdate())
			Toast.makeText(this, "A version update is available", Toast.LENGTH_LONG).show();
		
		// The drawer items and their adapter exist before super.onCreate, and the adapter is also
		// registered with the application.
		mDefaultItems = initializeMainNavigationMenu();
		mDrawerListAdapter = new DrawerListAdapter(this, mDrawerLayoutId, mDefaultItems);
		mApp.setDrawerAdapter((DrawerListAdapter)mDrawerListAdapter);
		
		super.onCreate(savedInstanceState);
		
		mProgressBar = findViewById(R.id.main_progressbar);
		mProgressBarContainer = findViewById(R.id.main_progressbar_overlay);	
		displayProgressBar(false);
		
		// Only on a fresh start; on recreation the fragment manager restores the saved fragments.
		// The home page is added under tag "HOME" with the detail pane hidden, and drawer position
		// 1 is marked.
		if(savedInstanceState == null) {
        	Fragment fragment = new HomeFragment();
        	toggleDetail(false, null);
        	addFragment(fragment, "HOME");
        	
        	super.selectItem(1);
        }
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		mTutorialLayout = (RelativeLayout)findViewById(R.id.view_tutorial);
		mTutorialLayout.setOnClickListener(tutorialClickListener);
		// An empty cached value means first launch; writing "TRUE" keeps the overlay hidden on
		// later launches.
		String tutorialMode = mUtilities.readFromCache("cache_tutorialmode");
		
		if(TextUtils.isEmpty(tutorialMode))
		{
			mTutorialLayout.setVisibility(View.VISIBLE);
			mUtilities.writeToCache("cache_tutorialmode", "TRUE");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent, so setDefaultNavigationState's ACTION_SEARCH check reads
		// this one.
		super.setIntent(intent);
		Fragment fragment = null;
		
		// An empty tag makes onResume add the pending fragment without a back stack tag.
		mBackstackTag = "";
		
		 if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			  String query = intent.getStringExtra(SearchManager.QUERY);
			  Bundle bundle = new Bundle();
			  // CategoryID -1 with the search controller lists products matching the query instead
			  // of a category.
			  bundle.putInt("CategoryID", -1);
			  bundle.putString("Controller", "search/GetSearchProducts");
			  bundle.putString("Query", query);
			  bundle.putString("Title", "Searching");
			  fragment = new ProductsFragment();
			  fragment.setArguments(bundle);
		 }
		 else if(intent.hasExtra("Navigation"))
		 {
			 // Only the "CHECKOUT" value is handled; any other value leaves the fragment null.
			 if(intent.getStringExtra("Navigation").equals("CHECKOUT"))
			 {
				 fragment = new CheckOutFragment();
			 }
		 }
		 else if(intent.hasExtra("Product"))
		 {
			 Product item = (Product)intent.getSerializableExtra("Product");
			 Bundle bundle = new Bundle();
			 bundle.putSerializable("Product", item);
			 
			 // Type 0 opens GeneralProductFragment and 1 ApparelProductFragment; 2, 3 and every
			 // other value open ProductFragment.
			 switch(item.Type)
			 {
			 	case 0:
					 fragment = new GeneralProductFragment();
					 break;
			 	case 1:
					 fragment = new ApparelProductFragment();
					 break;
				case 2:
					 fragment = new ProductFragment();
					 break;
				case 3:
					 fragment = new ProductFragment();
					 break;
				default:
					 fragment = new ProductFragment();
					 break;
			 }
			 
			 fragment.setArguments(bundle);
		 }
		 
		 // When no branch picked a fragment, any fragment already pending stays pending.
		 if(fragment != null)
		 {
			 mCommitFragment = fragment;
		 }
	}
	
	@Override
	public void setDefaultNavigationState(MainFragmentBase fragment) {
		// Picks the home indicator and navigation mode for the fragment now shown.
		FragmentManager fragmentManager = getSupportFragmentManager();
		Intent intent = getIntent();
		boolean enableBrowseAll = true;
		
		// Starting from the default means only the Up cases need to set anything.
		super.setHomeIndicatorAsDefault(); //Set to default

		int backStackCount = fragmentManager.getBackStackEntryCount();
		// Home and static pages keep the drawer icon; a product list shows Up only when the
		// current intent is a search; any other fragment shows Up when the back stack is not
		// empty, so a cart page with 2 entries shows Up.
		if(fragment instanceof HomeFragment || fragment instanceof StaticPageFragment)
		{
			super.setHomeIndicatorAsDefault();
		}
		else if(fragment instanceof ProductsFragment)
		{
			if (Intent.ACTION_SEARCH.equals(intent.getAction()))
			{
				super.setHomeIndicatorAsUp();
			}
			else
			{
				super.setHomeIndicatorAsDefault();
			}
		}
		else if(backStackCount > 0)
		{
			super.setHomeIndicatorAsUp();
		}
		
		// Account and order history pages skip the reset to standard navigation mode; every other
		// fragment gets it.
		if(fragment instanceof AccountFragment || fragment instanceof OrderHistoryListFragment)
		{
			enableBrowseAll = false;
		}
		
		if(enableBrowseAll)
		{
			getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(mCommitFragment != null)
		{
			// With a tag, when more than one entry exists, the stack is popped inclusively down to
			// the last entry with that tag, so the tag appears only once after the add.
			if(!TextUtils.isEmpty(mBackstackTag))
			{
				FragmentManager fragmentManager = getNavigationHelper().getFragmentManager();
				int backStackCount = fragmentManager.getBackStackEntryCount();
				
				if(backStackCount > 1)
				{
					fragmentManager.popBackStack(mBackstackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				
				addFragment(mCommitFragment, mBackstackTag);
			}
			else
			{
				addFragment(mCommitFragment);
			}
			
			// Cleared so a later resume does not add the same fragment again.
			mCommitFragment = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		int backStackCount = fragmentManager.getBackStackEntryCount();
		
		// One entry is the home page, so back asks for exit confirmation instead of popping.
		if (backStackCount == 1)
		{
			confirmExit();
		}
		else
		{
			// The title is restored from the fragment that will show once popped, and pending
			// tasks are cancelled before the pop.
			resetLastFragmentTitle();
			removeAllAsyncTask();
			super.onBackPressed();
			displayProgressBar(false);
		}
	}
	
	@Override
	public void onPostCreateOptionsMenu(Menu menu) {
		// The cart icon is redrawn with the product count in the checkout model; 3 products draw
		// "3" onto ic_cart in the cart text color.
		CheckOutProduct checkOut = mApp.getCheckOutModel();
		String productCount = Integer.toString(checkOut.Products.size());
		MenuItem cartItem = menu.findItem(R.id.action_cart);
	    
		int cartTextColor = getResources().getColor(R.color.action_cart_textcolor);
		
	    // The menu may not contain a cart item, in which case nothing is drawn.
	    if(cartItem != null)
	    {
	    	cartItem.setIcon(mApp.writeOnDrawable(R.drawable.ic_cart, productCount, cartTextColor));
	    }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Fragment fragment = null;
		boolean isHandled = false;
		// Any options tap hides the tutorial overlay.
		mTutorialLayout.setVisibility(View.GONE);
		
		switch (item.getItemId()) 
	    {
			case R.id.action_cart:
				fragment = new ShoppingCartFragment();
				addFragment(fragment);
				isHandled = true;
				break;
			case android.R.id.home:
				
				// A disabled drawer indicator means the home button shows Up; this is read before
				// the item is passed to the base class.
				boolean isForUp = !mDrawerToggle.isDrawerIndicatorEnabled();
				
				isHandled = super.onOptionsItemSelected(item);
				
				// Going up does the same cleanup as the back button: restore the previous title
				// and cancel pending tasks.
				if(isForUp) // go to previous page
				{
					resetLastFragmentTitle();
					removeAllAsyncTask();
				}
				break;
			default:
				isHandled = super.onOptionsItemSelected(item);
				break;
		}
		
		return isHandled;
	}
	
	@Override
	protected void selectItem(int position)
	{
		// Reads the application's drawer list, not the adapter, so the index refers to that list.
		DrawerItem item = mApp.getDrawerItems().get(position);
		selectItem(item);
	}
	
	@Override
	protected void selectItem(AdapterView<?> parent, int position) {
		// Reads the item from the adapter of the list that was tapped, which can be a drilled-down
		// category list.
		DrawerItem item = (DrawerItem)parent.getItemAtPosition(position);
		selectItem(item);
	}
	
	private void shareApp()
	{
		final String chooserTitle = "Share Via...";
		final String subject = "Subject";
		final String shareMessage = "Message";
		
		// Opens a share chooser through MessageService with fixed title, subject and message text.
		MessageService.sendMessage(this, chooserTitle, subject, shareMessage);
	}
	
	private void selectItem(DrawerItem item) {
		Fragment fragment = null;
		
		// Items without a menu type do nothing.
		if(item.menuType != null)
		{
			switch(item.menuType)
			{
				// Order history opens the same AccountFragment as ACCOUNT.
				case ORDER_HISTORY:
					fragment = new AccountFragment();
					break;
				case LOGIN:
					navigateActivity(LoginActivity.class, null);
					break;
				case LOGOUT:
			        // Logout deletes the cached user file, clears the LoginSession instance,
			        // notifies the application, moves the list to the first row and closes any
			        // open Facebook session with its token.
			        File dir = getFilesDir();
					File file = new File(dir, "cache_loggeduser");
					file.delete();
					LoginSession.deleteInstance();
					mApp.onLogout();
					mDrawerList.setSelection(0);
					
					Session session = Session.getActiveSession();
					
					if (session != null && !session.isClosed())
						session.closeAndClearTokenInformation();
					break;
				case ACCOUNT:
					fragment = new AccountFragment();
					break;
				case NEW:
					Bundle bundleNew = new Bundle();
					bundleNew.putInt("CategoryID", -1);
					bundleNew.putString("Controller", "new");
					bundleNew.putString("Title", mResources.getString(R.string.title_newarrival));
					fragment = new ProductsFragment();
					fragment.setArguments(bundleNew);
					break;
				case SALE:
					Bundle bundleSale = new Bundle();
					bundleSale.putInt("CategoryID", -1);
					bundleSale.putString("Controller", "sale");
					bundleSale.putString("Title", mResources.getString(R.string.title_sale));
					fragment = new ProductsFragment();
					fragment.setArguments(bundleSale);
					break;
				case HOME:
					Bundle bundle = new Bundle();
					bundle.putString("Title", mApp.getStoreInfo().Name);
					fragment = new HomeFragment();
					toggleDetail(false, null);
					break;
				case CATEGORY:
					// Returns a fragment only for a category without children; otherwise the
					// drawer list is rebuilt and null is returned.
					fragment = categoryItemClickHandler(item);
					break;
				case SHAREAPP:
					shareApp();
					break;
				case ABOUTUS:
					Bundle aboutUsBundle = new Bundle();
					aboutUsBundle.putString("Type", "AboutUs");
					aboutUsBundle.putString("Title", "About Us");
					fragment = new StaticPageFragment();
					fragment.setArguments(aboutUsBundle);
					break;
				case PAYMENTINFO:
					Bundle paymentInfoBundle = new Bundle();
					paymentInfoBundle.putString("Type", "PaymentInfo");
					paymentInfoBundle.putString("Title", "How to Order");
					fragment = new StaticPageFragment();
					fragment.setArguments(paymentInfoBundle);
					break;
				case FAQ:
					Bundle faqBundle = new Bundle();
					faqBundle.putString("Type", "FAQ");
					faqBundle.putString("Title", "FAQ");
					fragment = new StaticPageFragment();
					fragment.setArguments(faqBundle);
					break;
			}
			
			// All drawer pages share the tag "SECOND": with stack HOME, SECOND(Sale), detail, the
			// inclusive pop leaves only HOME, and the new page becomes the one SECOND entry.
			if(fragment != null) {
				
				FragmentManager fragmentManager = getNavigationHelper().getFragmentManager();
				int backStackCount = fragmentManager.getBackStackEntryCount();
				
				if(backStackCount > 1)
				{
					fragmentManager.popBackStack("SECOND", FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				
				addFragment(fragment, "SECOND");
				
				super.selectItem(mActivePosition);
			}
		}
	}
	
	private ArrayList<DrawerItem> initializeMainNavigationMenu() {
		
		// Items come from the application and are parsed only when that list is empty.
		ArrayList<DrawerItem> items = mApp.getDrawerItems();
		
		if(items.size() == 0)
		{
			// The asset reader is closed when the try ends, whether parsing succeeds or fails.
			try (InputStreamReader reader = new InputStreamReader(getAssets().open("main_navigation.xml"))) {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = factory.newPullParser();
				
				parser.setInput(reader);
				
				if (parser != null) {
					// Each Item is handled as an empty element: nextTag moves to its END_TAG so
					// next() steps past it; the loop ends at the first other END_TAG, the root's
					// closing tag.
					while (parser.next() != XmlPullParser.END_TAG) {
						
						if (parser.getEventType() == XmlPullParser.START_TAG
								&& parser.getName().equals("Item")) {
			
							DrawerItem item = new DrawerItem();
							
							String menu = parser.getAttributeValue(null, "menuType");
							if (menu != null && !menu.isEmpty())
							{
								// valueOf throws IllegalArgumentException for a name that is not a
								// DrawerMenuType constant.
								item.menuType = DrawerMenuType.valueOf(menu);
							}
							
							// A CATEGORY entry is not added itself; it expands to one drawer item
							// per root category, in cached order.
							if(item.menuType == DrawerMenuType.CATEGORY)
							{
								for(Category currentCategory : mCategoryDatas)
								{
									if(currentCategory.ParentID == null) //root categories only
									{
										DrawerItem categoryItem = new DrawerItem();
										categoryItem.menuType = DrawerMenuType.CATEGORY;
										categoryItem.name = currentCategory.Name;
										categoryItem.title = currentCategory.Name;
										categoryItem.itemType = DrawerItemType.ITEM;
										// ParentID is null here, so "%d" prints "null": CategoryID
										// 5 gives tag "5;null", which categoryItemClickHandler
										// reads back as parent null.
										categoryItem.tag = currentCategory.CategoryID.toString() + String.format(";%d", currentCategory.ParentID);
										categoryItem.dividerThickness = 1;
										categoryItem.imageId = R.drawable.ic_drill_down;
										
										mRootIds.add(currentCategory.CategoryID);
										
										if(!mRootParentIds.contains(currentCategory.ParentID))
										{
											mRootParentIds.add(currentCategory.ParentID);
										}
										
										items.add(categoryItem);
									}
								}
							}
							else
							{
								item.name = parser.getAttributeValue(null, "name");
								item.title = item.name;
								// The "type" attribute is required; valueOf on a missing value
								// throws.
								item.itemType = DrawerItemType.valueOf(parser
										.getAttributeValue(null, "type"));
								
								String image = parser.getAttributeValue(null, "image");
								if (image != null && !image.isEmpty())
								{
									// The image attribute names a drawable, resolved to its
									// resource ID.
									item.imageId = ResourceManager.getDrawableResourceId(R.drawable.class, image);
								}
								
								String source = parser.getAttributeValue(null, "source");
								if (source != null && !source.isEmpty())
								{
									// getIdentifier returns 0 when no layout has that name.
									item.sourceId = mResources.getIdentifier(source, "layout", this.getPackageName());
								}
								
								item.tag = parser.getAttributeValue(null, "tag");
								
								String dividerThick = parser.getAttributeValue(null, "dividerThickness");
								// A missing thickness defaults to 1; a non-numeric value throws
								// NumberFormatException.
								item.dividerThickness = dividerThick != null ? Integer.parseInt(dividerThick) : 1;
								
								items.add(item);
							}
							
							parser.nextTag();
						}
					}
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				// Any read or parse failure returns null and skips updateRootLoginItems.
				items = null;
			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
				items = null;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				items = null;
			}
		}
		
		if(items != null)
		{
			mApp.updateRootLoginItems(items);
		}
		
		return items;
	}
	
	public void toggleDetail(Boolean isDisplay, Fragment detailFragment) {
		if(isMasterDetail()) {
		
			LinearLayout detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
			
			if(detailLayout != null) {
				// Acts only when the wanted state differs from the current visibility. Showing
				// gives the main layout width 0 and weight 0.5 so it shares width by weight;
				// hiding makes detail INVISIBLE and main full width with weight 1.0.
				if(isDisplay != (detailLayout.getVisibility() == View.VISIBLE))
				{
					LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);					
					
					if(isDisplay) {
						detailLayout.setVisibility(View.VISIBLE);
						mainLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
					} else {
						detailLayout.setVisibility(View.INVISIBLE);
						mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
					}
				}
			}
		}
	}
	
	private void resetLastFragmentTitle()
	{
		// Finds the fragment that becomes visible after one pop and reapplies its title, menu and
		// navigation state.
		FragmentManager fragmentManager = getSupportFragmentManager();
		int backStackCount = fragmentManager.getBackStackEntryCount();
		
		Fragment lastFragment = null;
		int index = 0;
		
		// Image fragments are skipped; the fragment at index backStackCount - 2 is taken, so with
		// 3 entries the second non-image fragment is used. With too few fragments nothing is found
		// and nothing changes.
		for(Fragment f : fragmentManager.getFragments())
		{
			if(f instanceof ProductImageFragment)
				continue;
			
			if(index == (backStackCount - 2))
			{
				lastFragment = f;
				break;	
			}

			index++;
		}
		
		if(lastFragment instanceof MainFragmentBase)
		{
			MainFragmentBase lastFragmentBase = (MainFragmentBase)lastFragment;
			setDefaultNavigationState(lastFragmentBase);
			lastFragmentBase.setPageTitle();
			lastFragmentBase.resetMenuFragment();
		}
	}
	
	private void prepareListViewData(ArrayList<DrawerItem> items) {

		// A new adapter replaces the drawer contents and is registered with the application.
		mDrawerListAdapter = new DrawerListAdapter(this, mDrawerLayoutId, items);
		mDrawerList.setAdapter(mDrawerListAdapter);
		mApp.setDrawerAdapter((DrawerListAdapter) mDrawerListAdapter);
	}
	
	private Fragment categoryItemClickHandler(DrawerItem clickedItem) {
		
		Fragment fragment = null;
		// Tags have the form "categoryId;parentId"; "12;5" gives 12 and 5, while "5;null" fails
		// isDigitsOnly and gives parent null.
		String[] tagParts = clickedItem.tag.split(";");
		
		Integer itemCategoryID = !TextUtils.isDigitsOnly(tagParts[0]) ? null : Integer.parseInt(tagParts[0]);
		Integer itemParentID = !TextUtils.isDigitsOnly(tagParts[1]) ? null : Integer.parseInt(tagParts[1]);
		
		ArrayList<DrawerItem> parents = new ArrayList<DrawerItem>();
		
		// Collects the children of the clicked category, or every root category when its ID is
		// null.
		for (Category item : mCategoryDatas)
		{
			if(itemCategoryID != null)
				{
					if(item.ParentID != null && item.ParentID.equals(itemCategoryID))
					{
						parents.add(new DrawerItem(item));
					}
				}
				else
				{
					if(item.ParentID == null) //root categories only
					{
						parents.add(new DrawerItem(item));
					}
				}
		}
		
		if (!parents.isEmpty()) {
			
			DrawerItem allItem = new DrawerItem();
			allItem.menuType = DrawerMenuType.CATEGORY;
			allItem.itemType = DrawerItemType.ITEM;
			allItem.name = mResources.getString(R.string.draweritem_browseall);
			allItem.title = mResources.getString(R.string.action_allprefix) + clickedItem.title;
			allItem.imageId = R.drawable.ic_drill_down;
			// "Browse all" carries tag "0;<clicked ID>". When no category has ParentID 0, clicking
			// it takes the leaf branch, which lists products of the clicked ID, e.g. "0;12" lists
			// category 12.
			allItem.tag = String.format("%d;%d", 0, itemCategoryID);
			allItem.dividerThickness = 1;
			
			parents.add(0, allItem); // add "BROWSE ALL"
			
			// At the top level the whole list, including the new entries, is replaced by the
			// default menu.
			if (itemCategoryID == null || mRootParentIds.contains(itemCategoryID)) //top level: show the default menu
			{
				parents = mDefaultItems;
			}
			else
			{
				Category parentItem = null;
				for(Category item : mCategoryDatas)
				{
					// Finds the clicked category's parent, to build a back header whose tag goes
					// up one level.
					if(itemParentID != null ? itemParentID.equals(item.CategoryID) : item.CategoryID == null)
					{
						parentItem = item;
						break;
					}
				}
				
				DrawerItem parentHeaderItem = new DrawerItem();
				parentHeaderItem.menuType = DrawerMenuType.CATEGORY;
				parentHeaderItem.itemType = DrawerItemType.HEADER;
				parentHeaderItem.name = mResources.getString(R.string.action_back);
				parentHeaderItem.title = parentItem == null ? "" : parentItem.Name;
				parentHeaderItem.imageAlign = Gravity.LEFT;
				parentHeaderItem.imageId = R.drawable.ic_drill_up;
				// With no parent found the tag is "null;null"; clicking it collects the roots, and
				// its null ID brings back the default menu.
				parentHeaderItem.tag = String.format("%d;%d", parentItem != null ? parentItem.CategoryID : null, parentItem != null ? parentItem.ParentID : null);
				parentHeaderItem.dividerThickness = mResources.getInteger(R.integer.drawer_divider_thickness);
							
				parents.add(0, parentHeaderItem); // add Title/Parent(clickedItem.tag)
				
				mApp.updateLoginItems(parents);
			}
			
			prepareListViewData(parents);
		}
		else
		{
			Bundle bundle = new Bundle();
			// ID 0 comes from a "browse all" item, so its stored parent ID is listed instead.
			bundle.putInt("CategoryID", itemCategoryID == 0 ? itemParentID : itemCategoryID);
			bundle.putString("Controller", "products");
			bundle.putString("Title", clickedItem.title);
			fragment = new ProductsFragment();
			fragment.setArguments(bundle);
			toggleDetail(false, null);
		}
		
		return fragment;
	}
	
	private void confirmExit() {
		// A second press within the 2000 ms window closes the activity.
		if (mDoubleBackToExitPressedOnce)
        {
			finish();
			return;
        }

		this.mDoubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The Handler posts to the current thread's looper and clears the flag after 2000 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            	mDoubleBackToExitPressedOnce = false;                       
            }
        }, 2000);
	}
	
	private View.OnClickListener tutorialClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Hides the overlay view that was tapped.
			v.setVisibility(View.GONE);
		}
	}; 
}
