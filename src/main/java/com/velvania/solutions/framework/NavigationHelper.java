/*
 * Performs screen changes for the host: fragment transactions into one container, and explicit
 * activity starts with map values copied into intent extras. setFragmentManager and
 * setMainFragmentContainer must be called before any fragment navigation. Each fragment navigation
 * adds a back stack entry and commits at once.
 */
package com.velvania.solutions.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class NavigationHelper {

    //region Fields
    private FragmentManager mFragmentManager;
    /**
     * Container view id that every fragment is added to or replaced into; it is 0 until set.
     */
    private int mMainContainerId;
    //endregion

    //region Properties
    public void setFragmentManager(FragmentManager fragmentManager){
        mFragmentManager = fragmentManager;
    }

    public FragmentManager getFragmentManager(){
        return mFragmentManager;
    }

    public void setMainFragmentContainer(int layoutId)
    {
        mMainContainerId = layoutId;
    }
    //endregion

    //region Navigate Publics
    public void navigate(Context ctx, Class<?> activityName, Map<String, Object> valuesList){
        // Explicit intent for the given class, started from ctx; a null map starts it with no
        // extras.
        Intent intent = new Intent(ctx, activityName);

        if(valuesList != null){
            processIntentValue(intent, valuesList);
        }

        ctx.startActivity(intent);
    }

    /**
     * Same as the tagged overload with no tag.
     */
    public void navigate(Fragment fragment, boolean replacement){
        navigate(fragment, replacement, null);
    }

    public void navigate(Fragment fragment, boolean replacement, String tag){
        // Throws if no fragment manager was set.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        if(replacement){
            if(TextUtils.isEmpty(tag)){
                fragmentTransaction.replace(mMainContainerId, fragment);
            }
            else {
                fragmentTransaction.replace(mMainContainerId, fragment, tag);
            }
        }
        else {
            if(TextUtils.isEmpty(tag)){
                fragmentTransaction.add(mMainContainerId, fragment);
            }
            else {
                fragmentTransaction.add(mMainContainerId, fragment, tag);
            }
            // On add, earlier fragments stay in the container; the new one is also marked shown.
            fragmentTransaction.show(fragment);
        }

        // Every fragment navigation can be undone with Back; the entry name is the tag, or null
        // when none is given.
        if(TextUtils.isEmpty(tag)){
            fragmentTransaction.addToBackStack(null);
        }
        else {
            fragmentTransaction.addToBackStack(tag);
        }

        fragmentTransaction.commit();
    }
    //endregion

    //region Private Methods
    private void processIntentValue(Intent intent, Map<String, Object> valuesList){

        // The checks are separate ifs, not else-ifs, so a value matching several types is put once
        // per match under the same key, and the last put replaces the earlier ones; for example, a
        // String also passes the Serializable check.
        for (String key : valuesList.keySet()) {
            Object objVal = valuesList.get(key);
            // A key mapped to null puts no extra; reading it back gives null or the default.
            if(objVal == null){
                continue;
            }

            if(objVal instanceof String){
                intent.putExtra(key, (String)objVal);
            }

            if(objVal instanceof String[]){
                intent.putExtra(key, (String[])objVal);
            }

            if(objVal.getClass().equals(boolean.class)){
                intent.putExtra(key, (Boolean)objVal);
            }

            if(objVal.getClass().equals(double.class)){
                intent.putExtra(key, (Double)objVal);
            }

            if(objVal.getClass().equals(float.class)){
                intent.putExtra(key, (Float)objVal);
            }

            if(objVal.getClass().equals(int.class)){
                intent.putExtra(key, (Integer)objVal);
            }

            if(objVal.getClass().equals(long.class)){
                intent.putExtra(key, (Long)objVal);
            }

            if(objVal instanceof Parcelable){
                intent.putExtra(key, (Parcelable) objVal);
            }

            if(objVal instanceof Serializable){
                intent.putExtra(key, (Serializable) objVal);
            }
        }
    }
    //endregion
}
