/*
 * Groups store info with lists of categories, products, payment methods and static contents in one
 * object.
 */
package com.velvania.solutions.jasaantar.models;

import java.util.ArrayList;

public class ModifiedData {
    public StoreInfo StoreInfo;
    public ArrayList<Category> Category;
    public ArrayList<Product> Product;
    public ArrayList<PaymentMethod> PaymentMethod;
    public ArrayList<StaticContent> StaticContent;
}
