/*
 * Hosts a LoginFragment in the login container and passes the Navigation extra from the starting
 * intent on as the fragment's argument. The Up button closes the activity. A Back press also
 * closes it when the back stack holds one entry, and otherwise goes back as usual.
 */
package com.velvania.solutions.jasaantar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;

import com.velvania.solutions.framework.MainActivityBase;

public class LoginActivity extends MainActivityBase {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) { 
        //1. Set Layout and Container ID
		mLayoutId = R.layout.activity_login;
		// Both ids are set before super.onCreate so the base class has them when it sets up the
		// layout.
		mMainContainerId = R.id.login_container;
        
        //2. Call parent
        super.onCreate(savedInstanceState);

        //3. Get Navigation
        String nextNavigation = getIntent().getStringExtra("Navigation");
		
        //3. Add Fragment
		Fragment fragment = new LoginFragment();
		
		//4. Attach Value to Fragment
		Bundle bundle = new Bundle();
		// A missing extra becomes an empty string, so the fragment's comparison with CHECKOUT
		// never sees null.
		bundle.putString("Navigation", nextNavigation != null ? nextNavigation : "");
		fragment.setArguments(bundle);
		
		//5. Display Fragment
		addFragment(fragment);
		
		//6. Activate back
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            // Up closes the activity outright instead of walking back through fragments.
	            finish();
	            return true;
	    }
	    
	    return super.onOptionsItemSelected(item);
	} 
	
	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();

		// With a single entry left, the activity finishes instead of popping the last fragment.
		if (fm.getBackStackEntryCount() == 1) {
			finish();
			return;
		}

		super.onBackPressed();
	}	
	
	//Radio Button
	public void onRadioButtonClicked(View view) {
	}
}
