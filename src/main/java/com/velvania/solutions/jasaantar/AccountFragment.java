/*
 * Shows the account screen as a three-tab host: an account detail tab, then order history tabs for
 * current and past orders. onCreateView sets the layout id and title before calling the base
 * onCreateView, whose returned view must hold account_tabhost. It then sets up the tab host with
 * the child fragment manager and adds each tab from a bundle. addTab picks the fragment class from
 * the bundle's "Type" and passes the bundle on as that fragment's arguments.
 */
package com.velvania.solutions.jasaantar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvania.solutions.framework.MainFragmentBase;

import java.util.Locale;

public class AccountFragment extends MainFragmentBase {

	private FragmentTabHost mTabHost;
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		
		mLayoutId = R.layout.fragment_account;
		
		mDefaultTitle = "My Account";
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		mTabHost = (FragmentTabHost) view.findViewById(R.id.account_tabhost);
		
		mTabHost.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View v) {
            }
 
			@Override
            public void onViewAttachedToWindow(View v) {
                
            	// Takes the tab host out of the view tree's touch-mode listeners each time it is
            	// attached, so touch-mode changes no longer reach it.
            	mTabHost.getViewTreeObserver().removeOnTouchModeChangeListener(mTabHost);
            	
            }
        });

		// setup must come before any addTab; tab fragments are placed into
		// android.R.id.tabcontent.
		mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
		
		//User Account Details
		Bundle bundle1 = new Bundle();
		bundle1.putString("Type", "AccountDetail");
		bundle1.putString("Title", "Detail");
		
		addTab(0, bundle1, container);
		
		Bundle bundle2 = new Bundle();
		bundle2.putString("Type", "OrderHistory");
		bundle2.putString("Title", "Current Orders");	
		// Both order tabs use the same fragment class and differ only in the Controller value in
		// their arguments.
		bundle2.putString("Controller", "currentOrders");
		
		addTab(1, bundle2, container);
		
		Bundle bundle3 = new Bundle();
		bundle3.putString("Type", "OrderHistory");
		bundle3.putString("Title", "Past Orders");	
		bundle3.putString("Controller", "pastOrders");
		
		addTab(2, bundle3, container);
		
		bindData(getArguments());
		
		return view;
		
	}
	
	@Override
    protected void bindData(Bundle args) {
    	
        super.bindData(args);
        
    }
	
	private void addTab(int index, Bundle bundle, ViewGroup container){
		
		Class<?> fragment;
		String type = bundle.getString("Type");
		
		// Any type other than "AccountDetail" maps to OrderHistoryListFragment; a bundle without
		// "Type" throws NullPointerException here.
		if(type.equals("AccountDetail")){
			fragment = UserDetailFragment.class;
		}else{
			fragment = OrderHistoryListFragment.class;
		}
		
		// Tags run "tab1" to "tab3" from the zero-based index; Locale.US upper-casing shows "Past
		// Orders" as "PAST ORDERS" whatever the device locale.
		mTabHost.addTab(mTabHost.newTabSpec(String.format("tab%d", index + 1)).setIndicator(createTabView(
        		getActivity(), bundle.getString("Title").toUpperCase(Locale.US), container)), 
        		fragment, bundle);
		
	}
	
	private View createTabView(final Context context, String text, ViewGroup container) {
	  
		// Inflating with a null parent ignores the root layout params of tab_item; the container
		// argument goes unused.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
	    TextView tv = (TextView) view.findViewById(R.id.servicestab_title);
	    tv.setText(text);
	    
	    return view;
	    
	}

}
