package com.velvania.solutions.framework;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Subclasses must set the drawer ids, mMainContainerId and mDrawerListAdapter before onCreate here
 * looks up views, for example in their constructor.
 */
public abstract class NavigationDrawerActivityBase extends SearchActivityBase {


    //region Fields
    protected int mDrawerLayoutId;
    protected int mDrawerListId;
    protected int mDrawerShadowId;
    protected int mDrawerToggleIconId;
    protected int mDrawerToggleOpenDescriptionId;
    protected int mDrawerToggleCloseDescriptionId;

    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerList;
    protected ListAdapter mDrawerListAdapter;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected AdapterView.OnItemClickListener mDrawerItemClickListener;

    protected Fragment mHomeFragment;
    protected ArrayList<Fragment> mBackStacks;
    protected int mActivePosition;
    //endregion

    //region Constructor
    public NavigationDrawerActivityBase(){
        super();
        // -1 means no drawer item has been selected yet.
        mActivePosition = -1;
        mBackStacks = new ArrayList<Fragment>();
        // Created in the constructor so it already exists when onCreate attaches it to the list.
        mDrawerItemClickListener = new OnDrawerItemClickListener();
    }
    //endregion

    //region Overrides
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize View Objects and Set Attributes
        mDrawerLayout = (DrawerLayout) findViewById(mDrawerLayoutId);
        // findViewById only finds the drawer once the content view is set; otherwise mDrawerLayout
        // is null and this call throws.
        mDrawerLayout.setDrawerShadow(mDrawerShadowId, GravityCompat.START);

        mDrawerList = (ListView) findViewById(mDrawerListId);
        mDrawerList.setAdapter(mDrawerListAdapter);
        mDrawerList.setOnItemClickListener(mDrawerItemClickListener);
        mDrawerList.setPadding(0, 0, 0, 0);
        mDrawerList.setDivider(null);

        // Create ActionBarDrawerToggle
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mDrawerToggleIconId, mDrawerToggleOpenDescriptionId, mDrawerToggleCloseDescriptionId) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        // The toggle has to receive drawer events, or the indicator does not animate and the menu
        // is not invalidated.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Sets the title on the action bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        getActionBar().setTitle(title);
    }
    //endregion

    //region Helper Methods
    protected void replaceFragment(Fragment fragment, int position, String tag, Boolean isBackStack){
        // Update the main content by replacing fragments
        mActivePosition = position;
        // Replaces the content, adding a back stack entry only when isBackStack is true, so Back
        // returns to the previous item. The tag is the title and the back stack entry's name.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(mMainContainerId, fragment);
        if(Boolean.TRUE.equals(isBackStack)){
            ft.addToBackStack(tag);
        }
        ft.commit();

        // Update the title
        setTitle(tag);
    }

    /**
     * The base version only closes the drawer. Subclasses override it to switch content for the
     * position.
     */
    protected void selectItem(int position) {
        closeDrawer();
    }

    public void closeDrawer(){
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    protected void selectItem(AdapterView<?> parent, int position) {
        selectItem(position);
    }

    /**
     * The up indicator is shown exactly when the drawer indicator is disabled.
     */
    public boolean isHomeIndicatorUp(){
        return !mDrawerToggle.isDrawerIndicatorEnabled();
    }

    public void setHomeIndicatorAsUp(){
        mDrawerToggle.setDrawerIndicatorEnabled(false);
    }

    public void setHomeIndicatorAsDefault(){
        mDrawerToggle.setDrawerIndicatorEnabled(true);
    }

    /**
     * Hook called from MainFragmentBase.onResume. Empty here.
     */
    public void setDefaultNavigationState(MainFragmentBase fragment){
    }

    public int getMainContainer(){
        return mMainContainerId;
    }
    //endregion


    /**
     * The click listener for ListView in the navigation drawer
     */
    private class OnDrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(parent, position);
        }
    }
}
