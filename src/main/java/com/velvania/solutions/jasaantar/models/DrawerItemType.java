/*
 * Kinds of drawer rows: custom, header or ordinary item.
 */
package com.velvania.solutions.jasaantar.models;

public enum DrawerItemType {
    CUSTOM,
    HEADER,
    ITEM
}
