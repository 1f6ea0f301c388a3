/*
 * Identifies which drawer menu entry an item stands for, categories included.
 */
package com.velvania.solutions.jasaantar.models;

public enum DrawerMenuType {
    LOGIN,
    ACCOUNT,
    HOME,
    NEW,
    SALE,
    CATEGORY,
    ABOUTUS,
    PAYMENTINFO,
    FAQ,
    SHAREAPP,
    LOGOUT,
    ORDER_HISTORY
}
