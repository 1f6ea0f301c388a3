/*
 * Serializable product record; generateCartProduct wraps this instance in a new cart entry with a
 * given quantity and extra info.
 */
package com.velvania.solutions.jasaantar.models;

import java.io.Serializable;
import java.util.HashMap;

public class Product implements Serializable {

	private static final long serialVersionUID = -8576641445720748905L;
	public long ProductID;
	public Integer ParentID;
	public String Name;
	public String Description;
	public double OriginalPrice;
	public double DiscountPrice;
	public double DiscountPercentage;
	public double TotalPrice;
	public String Image;
	public int ImageCount;
	public boolean UseColorInImagePath;
	public String BrandName;
	public double Weight;
	public int Type;	
	public Boolean IsNew;
	public Boolean IsActive;
	public Boolean IsSoldOut;
	public double Rate;
	
	/**
	 * The cart entry refers to this same Product and the same map, so later changes to either show
	 * through. It is always marked in stock and not sold out, whatever IsSoldOut holds.
	 */
	public CartProduct generateCartProduct(int quantity, HashMap<String, String> infos){
		CartProduct cartItem = new CartProduct();
		
		cartItem.ProductID =  ProductID;
		cartItem.Quantity = quantity;
		cartItem.AdditionalInfoObj = infos;
		cartItem.IsStockAvailable = true;
		cartItem.IsSoldOut = false;
		cartItem.Product = this;
		
		return cartItem;
	}
}
