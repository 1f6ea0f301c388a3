/*
 * Builds the home screen's list of HomeItem entries and opens a ProductsFragment when one is
 * tapped. onCreateView first tries the object cache under the key cache_homeitems. If that read
 * throws or yields null, initializeItems parses the bundled home.xml asset and writes the result
 * back to the cache. The list, or an empty one when parsing fails, feeds a HomeListAdapter that is
 * built before the base class's onCreateView runs. The grid click listener turns the chosen item
 * into CategoryID, Controller and Title arguments for the next fragment.
 */
package com.velvania.solutions.jasaantar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velvania.solutions.framework.AdaptableListFragmentBase;
import com.velvania.solutions.framework.utilities.CommonUtilities;
import com.velvania.solutions.framework.utilities.ResourceManager;
import com.velvania.solutions.jasaantar.adapters.HomeListAdapter;
import com.velvania.solutions.jasaantar.models.HomeItem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HomeFragment extends AdaptableListFragmentBase<HomeItem> {

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutId = R.layout.fragment_home;
		mLayoutItemId = R.layout.fragment_home_item;
		
		AppCommons app = (AppCommons) getActivity().getApplicationContext();
		// The store name taken from the application object becomes the default title.
		mDefaultTitle = app.getStoreInfo().Name;

		//Initialize List
		CommonUtilities common = new CommonUtilities(getActivity());

		//Cache
		List<HomeItem> cache_items = null;
		Boolean use_cache = true;

		//1. Get Cache
		try {
			// Any exception from the cache read, including a failed cast, marks the cache unusable
			// so the asset is parsed instead.
			cache_items  = (List<HomeItem>) common.readObjectFromCache("cache_homeitems");
		}
		catch(Exception e) {
			use_cache = false;
		}

		// A cache read that returns null without throwing is treated the same way.
		if(cache_items == null) {
			use_cache = false;
		}

		//2. Can cache be used?
		if(!use_cache) {
			// initializeItems returns null when the asset cannot be read or parsed, and that null
			// is still passed to writeObjectToCache.
			cache_items = initializeItems(); 

			//Save into cache
			common.writeObjectToCache("cache_homeitems", cache_items);
		}

		//5. Attach to list
		if(cache_items != null) {
			// Whether cached or freshly parsed, the list is used directly as the adapter's backing
			// list.
			items = (ArrayList<HomeItem>) cache_items;
		} else {
			// A parse failure leaves the screen with an empty list rather than a null one.
			items = new ArrayList<HomeItem>();
		}
		mListAdapter = new HomeListAdapter(this, mLayoutItemId, items);

		// The super's onCreateView method is called once the required components have been initialized
		View view = super.onCreateView(layoutInflater, container, savedInstanceState);

		//Override grid listener
		if(mGridView != null) {
			// The listener is set after the base view is built, and setting it replaces any
			// listener already on the grid.
			mGridView.setOnItemClickListener(gridClickListener);
		}

		//Bind data
		bindData(getArguments());

		//Result
		return view;
	}

	private AdapterView.OnItemClickListener gridClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			//1. Get the selected home item
			HomeItem homeItem = (HomeItem) parent.getItemAtPosition(position);

			//2. Attach to bundle
			Bundle params = new Bundle();

			if(homeItem.name.equals("Sale")) {
				// The Sale item is matched by its exact name and sends category -1 with the sale
				// controller and a localized title.
				params.putInt("CategoryID", -1);
				params.putString("Controller", "sale");
				params.putString("Title", getActivity().getResources().getString(R.string.title_sale));
			}else {
				// Other items use their tag as the category id, and a null or empty tag falls back
				// to 1; a non-numeric tag makes Integer.parseInt throw.
				params.putInt("CategoryID", (homeItem.tag != null && !homeItem.tag.isEmpty()) ? Integer.parseInt(homeItem.tag) : 1);
				params.putString("Controller", "products");
				params.putString("Title", homeItem.name);
			}

			//3. Navigate
			Fragment fragment = new ProductsFragment();
			fragment.setArguments(params);
			addFragment(fragment, "SECOND");
		}
	};

	/**
	 * Reads Item elements from home.xml, taking their name, image and tag attributes, and returns
	 * null after a missing file, parse error or I/O error.
	 */
	private List<HomeItem> initializeItems() {
		List<HomeItem> items = new ArrayList<HomeItem>();

		// The asset reader is closed when the try ends, whether parsing succeeds or fails.
		try (InputStreamReader reader = new InputStreamReader(getActivity().getAssets().open("home.xml"))) {
			//Parse
			XmlPullParserFactory parserFactory;
			parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = parserFactory.newPullParser();
			xpp.setInput(reader);

			//Read
			if(xpp != null){

				// The loop ends at the first END_TAG that next() itself returns, such as the
				// root's closing tag; a text event between items creates a HomeItem that is simply
				// dropped.
				while(xpp.next() != XmlPullParser.END_TAG){
					HomeItem item = new HomeItem();

					// After an Item start tag, nextTag() moves to that element's end tag when the
					// Item is empty, so the following next() steps past it instead of ending the
					// loop.
					if(xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("Item")){
						//1. Set Name
						item.name = xpp.getAttributeValue(null, "name");

						//2. Set Image
						String imageName = xpp.getAttributeValue(null, "image");
						if(imageName != null && !imageName.isEmpty()) {
							// imageId keeps its default when the attribute is missing or empty.
							item.imageId = ResourceManager.getDrawableResourceId(R.drawable.class, imageName);
						}

						//3. Set Tag
						item.tag = xpp.getAttributeValue(null, "tag");

						//4. Add
						items.add(item);

						//5. Read until the next start
						xpp.nextTag();
					}
				}

				//Return
				return items;
			}	
		}
		catch (FileNotFoundException e) {
			// Each failure is only printed, and control falls through to the final return null.
			e.printStackTrace();
		} 
		catch (XmlPullParserException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}

		//Return
		return null;
	}
}
