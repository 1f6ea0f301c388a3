/*
 * Hosts the shopping cart: after the base onCreate runs with the menu and layout given here, it
 * places a new ShoppingCartFragment in the cart container and turns the action bar's home icon
 * into an up button, with the title "Shopping Cart".
 */
package com.velvania.solutions.jasaantar;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.velvania.solutions.framework.MainActivityBase;

public class ShoppingCartActivity extends MainActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mMenuId = R.menu.main;
        mLayoutId = R.layout.activity_shopping_cart;

        super.onCreate(savedInstanceState);

        ShoppingCartFragment cartFragment = new ShoppingCartFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.shopping_cart_container, cartFragment);
        fragmentTransaction.commit();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Shopping Cart");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // The home icon closes this activity; every other item goes to the base handler, and its
        // result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; close this activity
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
