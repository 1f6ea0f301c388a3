/*
 * Holds drawer items in a list created on first request and returned unchanged afterwards, so the
 * result is never null.
 */
package com.velvania.solutions.jasaantar.models;

import java.util.ArrayList;

public class App {
    private ArrayList<DrawerItem> drawerItems;

    public ArrayList<DrawerItem> getDrawerItems() {
        if (drawerItems == null) {
            drawerItems = new ArrayList<>();
        }

        return drawerItems;
    }
}
