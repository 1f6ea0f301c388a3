/*
 * Base fragment that inflates the layout id in mLayoutId, titles the action bar, and decides whose
 * options menu shows when fragments are stacked in one container. Fragment and activity navigation
 * and async task registration go through the host activity when it is a MainActivityBase, and do
 * nothing otherwise. Subclasses must set mLayoutId and a title before onCreateView runs, and can
 * customise behaviour through the menu layout, post-menu and shown/hidden hooks. Under a
 * NavigationDrawerActivityBase, onResume shows this fragment's menu only when it is the last
 * non-null fragment in the manager's list.
 */
package com.velvania.solutions.framework;

import android.app.ActionBar;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.Map;

public abstract class MainFragmentBase extends Fragment
{

    //region Fields
    protected int mLayoutId;
    /**
     * Title text used only when mDefaultTitleId is not positive.
     */
    protected String mDefaultTitle;
    /**
     * String resource id for the title; any value above zero takes priority over mDefaultTitle.
     */
    protected int mDefaultTitleId;
    protected int mMainContainerId;
    /**
     * Menu captured in onPrepareOptionsMenu, so resetOptionsMenu can rerun postCreateOptionsMenu
     * later; it is null until the first prepare.
     */
    protected Menu mMenu;
    //endregion

    //region Private Methods
    private NavigationHelper getNavHelper() {
        // Returns null when the host is not a MainActivityBase or the fragment is detached, and
        // every caller then skips the action.
        FragmentActivity containerActivity = this.getActivity();

        NavigationHelper navHelper = null;
        if(containerActivity instanceof MainActivityBase)
        {
            MainActivityBase actBase = (MainActivityBase) containerActivity;
            navHelper = actBase.getNavigationHelper();
        }
        return navHelper;
    }
    //endregion

    //region Navigation Helper
    public void navigateFragment(Fragment fragment, boolean replacement, String tag){
        // A null or empty tag picks the untagged overload, so the transaction carries no tag.
        NavigationHelper navHelper = getNavHelper();
        if(navHelper != null){
            if(TextUtils.isEmpty(tag)){
                navHelper.navigate(fragment, replacement);
            }
            else {
                navHelper.navigate(fragment, replacement, tag);
            }
        }
    }

    public void navigateActivity(Class<?> activityName, Map<String, Object> valuesList){
        NavigationHelper navHelper = getNavHelper();
        if(navHelper != null){
            navHelper.navigate(this.getActivity(), activityName, valuesList);
        }
    }
    //endregion

    //region Virtual and Helper Methods
    protected void bindData(Bundle savedInstanceState)
    {
        // Default binding only refreshes the title and menus; an override that does not call super
        // skips that refresh.
        setPageTitle();
        resetMenuFragment();
    }

    public void replaceFragment(Fragment fragment, String tag){
        navigateFragment(fragment, true, tag);
    }

    public void addFragment(Fragment fragment, String tag){
        navigateFragment(fragment, false, tag);
    }

    public void replaceFragment(Fragment fragment){
        navigateFragment(fragment, true, null);
    }

    public void addFragment(Fragment fragment){
        navigateFragment(fragment, false, null);
    }

    protected void addAsyncTask(String name, AsyncTask<?, ?, ?> asyncTask){
        // Tasks are registered with the host under a name so that removeAsyncTask can drop them by
        // the same name; outside a MainActivityBase the task is not tracked.
        FragmentActivity containerActivity = this.getActivity();

        if(containerActivity instanceof MainActivityBase)
        {
            MainActivityBase actBase = (MainActivityBase) containerActivity;
            actBase.addAsyncTask(name, asyncTask);
        }
    }

    protected void removeAsyncTask(String name){
        FragmentActivity containerActivity = this.getActivity();

        if(containerActivity instanceof MainActivityBase)
        {
            MainActivityBase actBase = (MainActivityBase) containerActivity;
            actBase.removeAsyncTask(name);
        }
    }

    public void setPageTitle(){
        ActionBar actionBar = this.getActivity().getActionBar();
        if(actionBar != null)
        {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            // A resource id of 0 means none, so only a positive id is looked up; for example, id 0
            // with mDefaultTitle "Orders" shows "Orders".
            if(mDefaultTitleId > 0 ){
                actionBar.setTitle(this.getActivity().getResources().getString(mDefaultTitleId));
            }
            else{
                actionBar.setTitle(mDefaultTitle);
            }
        }
    }

    public void resetMenuFragment(){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        List<Fragment> historyFragments = fragmentManager.getFragments();
        if( historyFragments != null &&  !historyFragments.isEmpty()){
            // The back stack count is used as a position in the fragment list: with 2 entries, the
            // fragment at list index 1 loses its menu and gets its hidden hook, and then this
            // fragment's menu is turned back on.
            int backStackCount = fragmentManager.getBackStackEntryCount();
            if( backStackCount > 0 ){
                Fragment lastFragment = fragmentManager.getFragments().get(backStackCount - 1);
                // The list keeps a null slot where a fragment was removed.
                if(lastFragment != null){
                    lastFragment.setMenuVisibility(false);
                    if(lastFragment instanceof MainFragmentBase)
                        ((MainFragmentBase)lastFragment).postLayoutHiddenHandler();
                }
            }
        }

        resetOptionsMenu();
    }

    public void resetOptionsMenu(){
        // Runs postCreateOptionsMenu on the cached menu so subclasses can re-apply item state
        // after another fragment hid it.
        this.setMenuVisibility(true);
        if(mMenu != null)
            postCreateOptionsMenu(mMenu);
    }

    public int getCustomOptionsMenuLayout(){
        // 0 means no custom menu; onCreateOptionsMenu inflates only non-zero ids.
        return 0;
    }

    public void postCreateOptionsMenu(Menu menu){
    }

    public void postLayoutHiddenHandler(){

    }

    public void postLayoutShownHandler(){

    }

    public void toggleKeyboard(boolean isDisplay){
        // With no focused view there is nothing to show the keyboard for and no window token to
        // hide it from, so the call does nothing.
        View view = getActivity().getCurrentFocus();
        if(view != null){
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(isDisplay){
                view.requestFocus();
                imm.showSoftInput(view, 0);
            }else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    //endregion

    //region Overrides
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Title and menu state are reset on every view creation, including when the fragment comes
        // back from the back stack; the view is not attached here because the fragment manager
        // adds it to the container.
        setPageTitle();
        resetMenuFragment();
        return inflater.inflate(mLayoutId,container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onPrepareOptionsMenu are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Menu and hook updates on resume happen only inside a drawer host, which first gets the
        // chance to set its navigation state for this fragment.
        if(getActivity() instanceof NavigationDrawerActivityBase){
            ((NavigationDrawerActivityBase)getActivity()).setDefaultNavigationState(this);
            setPageTitle();

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            List<Fragment> historyFragments = fragmentManager.getFragments();
            if(historyFragments != null &&  !historyFragments.isEmpty()){
                int lastIndex = historyFragments.size() - 1;
                Fragment lastFragment = null;
                // Walks back from the end past null slots to the topmost fragment; for example,
                // [A, B, null] yields B, and an all-null list leaves it null, so this fragment
                // hides its menu.
                while(lastFragment == null && lastIndex >= 0){
                    lastFragment = historyFragments.get(lastIndex);
                    lastIndex--;
                }

                if(lastFragment == this){
                    resetOptionsMenu();
                    postLayoutShownHandler();
                }
                else{
                    this.setMenuVisibility(false);
                    postLayoutHiddenHandler();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        int menuLayoutId = getCustomOptionsMenuLayout();
        if( menuLayoutId != 0 )
            inflater.inflate(menuLayoutId, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Stored so that later resets reach the same menu object.
        mMenu = menu;
        postCreateOptionsMenu(mMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem  item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button pops the back stack of this fragment's manager and consumes the
                // event.
                getFragmentManager().popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    //endregion
}
