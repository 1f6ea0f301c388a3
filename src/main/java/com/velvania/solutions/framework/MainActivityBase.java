/*
 * Base activity for the app's screens: a subclass sets mLayoutId, mMainContainerId and optionally
 * mMenuId before calling super.onCreate, which sets the layout and prepares a NavigationHelper
 * bound to the support fragment manager and the main container. Activity and fragment navigation
 * go through that helper. The class also keeps named async tasks that can be cancelled, a progress
 * indicator that blocks touches while work runs, and a master-detail flag stored in preferences
 * but honoured only in landscape.
 */
package com.velvania.solutions.framework;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.velvania.solutions.framework.utilities.Preferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class MainActivityBase extends FragmentActivity
{
    /**
     * Preference key under which the master-detail flag is stored.
     */
    private String mKey = "isMasterDetail";
    protected int mLayoutId;
    protected int mMainContainerId;
    protected int mMenuId;
    protected Menu mMenu;

    protected boolean mInProgress;
    protected View mProgressBarContainer;
    protected View mProgressBar;

    /**
     * Tasks by name; there is at most one task per name, because adding cancels and replaces an
     * older one.
     */
    protected HashMap<String, AsyncTask<?, ?, ?>> mCancelableTasks;

    protected NavigationHelper mNavHelper;

    public NavigationHelper getNavigationHelper()
    {
        return mNavHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set Layout
        setContentView(mLayoutId);

        mNavHelper = new NavigationHelper();

        FragmentManager fragmentManager = getSupportFragmentManager();
        mNavHelper.setFragmentManager(fragmentManager);
        mNavHelper.setMainFragmentContainer(mMainContainerId);

        mCancelableTasks = new HashMap<String, AsyncTask<?, ?, ?>>();
    }

    public void addAsyncTask(String name, AsyncTask<?, ?, ?> asyncTask)
    {
        // A task already stored under this name is cancelled, with interruption allowed, before
        // the new one takes its place.
        removeAsyncTask(name);
        mCancelableTasks.put(name, asyncTask);
    }

    public void removeAsyncTask(String name)
    {
        if (mCancelableTasks.containsKey(name))
        {
            mCancelableTasks.get(name).cancel(true);
            mCancelableTasks.remove(name);
        }
    }

    public void removeAllAsyncTask()
    {
        // Keys are copied to an array first, because removeAsyncTask removes entries from the map
        // and iterating the live key set meanwhile would throw ConcurrentModificationException.
        Set<String> keySet = mCancelableTasks.keySet();
        String[] cancelableTaskKeys = keySet.toArray(new String[keySet.size()]);

        for (String key : cancelableTaskKeys)
        {
            removeAsyncTask(key);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        boolean successMenu = false;

        // A menu id of 0 means no menu: the framework default is used and mMenu keeps its earlier
        // value.
        if (mMenuId != 0)
        {
            // Inflate Menu
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(mMenuId, menu);

            mMenu = menu;

            // Additional Setup for menu
            onPostCreateOptionsMenu(menu);

            successMenu = true;
        }
        else
        {

            successMenu = super.onCreateOptionsMenu(menu);

        }

        return successMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        return super.onOptionsItemSelected(item);
    }

    public void onPostCreateOptionsMenu(Menu menu)
    {

    }

    public void setIsMasterDetail(Boolean value)
    {
        Preferences preferences = new Preferences();
        preferences.setPreferences(this, mKey, value);
    }

    public Boolean isMasterDetail()
    {
        Preferences preferences = new Preferences();
        // Both the stored flag, false by default, and landscape are needed: with the flag set but
        // the device in portrait this returns false.
        return preferences.getPreferences(this, mKey, false)
                && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void displayProgressBar(boolean isProgress)
    {
        displayProgressBar(isProgress, false);
    }

    public void displayProgressBar(boolean isProgress, boolean isOverlay)
    {

        mInProgress = isProgress;

        if (mProgressBar != null)
        {
            mProgressBar.setVisibility(mInProgress ? View.VISIBLE : View.GONE);
        }

        if (mProgressBarContainer != null)
        {
            // Without overlay the container is hidden even while in progress, and only the bar
            // itself shows.
            if (!isOverlay)
            {
                mProgressBarContainer.setVisibility(View.GONE);
            }
            else
            {
                mProgressBarContainer
                        .setVisibility(mInProgress ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void navigateActivity(Class<?> activityName, Map<String, Object> valuesList)
    {
        mNavHelper.navigate(this, activityName, valuesList);
    }

    /**
     * Passes true to the helper, where addFragment passes false.
     */
    public void replaceFragment(Fragment fragment, String tag)
    {
        mNavHelper.navigate(fragment, true, tag);
    }

    public void addFragment(Fragment fragment, String tag)
    {
        mNavHelper.navigate(fragment, false, tag);
    }

    public void replaceFragment(Fragment fragment)
    {
        mNavHelper.navigate(fragment, true);
    }

    public void addFragment(Fragment fragment)
    {
        mNavHelper.navigate(fragment, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent pEvent)
    {
        // Make sure the user does not touch anything in progress
        return (mInProgress && (mProgressBarContainer != null))
                || super.dispatchTouchEvent(pEvent);
    }

    public Menu getActionBarMenu()
    {
        return mMenu;
    }

    public int getMainContainerId()
    {
        return mMainContainerId;
    }

    public void setMenu(int menuId)
    {
        mMenuId = menuId;

        // Invalidating makes the framework call onCreateOptionsMenu again, which then inflates the
        // new id.
        invalidateOptionsMenu();
    }
}
