/*
 * Describes one navigation drawer entry: the menu it belongs to, its row kind, and the text, image
 * and tag it carries. The Category constructor builds a drill-down item from a category.
 */
package com.velvania.solutions.jasaantar.models;

import android.view.Gravity;

import com.velvania.solutions.jasaantar.R;

public class DrawerItem {
    public int imageAlign;
    public DrawerMenuType menuType;
    public DrawerItemType itemType;
    public String name;
    public String title;
    public int imageId;
    public String tag;
    public int dividerThickness;
    public int sourceId;

    /**
     * Every item starts with imageAlign Gravity.RIGHT. The Category constructor keeps that value by calling
     * this().
     */
    public DrawerItem() {
        imageAlign = Gravity.RIGHT;
    }

    public DrawerItem(Category category) {
        this();
        menuType = DrawerMenuType.CATEGORY;
        itemType = DrawerItemType.ITEM;
        name = category.Name;
        title = category.Name;
        imageId = R.drawable.ic_drill_down;
        // The tag packs both IDs as text; for example, CategoryID 12 and ParentID 3 give 12;3.
        tag = String.format("%d;%d", category.CategoryID, category.ParentID);
        dividerThickness = 1;
    }
}
