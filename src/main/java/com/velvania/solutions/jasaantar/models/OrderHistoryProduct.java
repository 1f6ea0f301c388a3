/*
 * Holds one product line from an order history record, read from JSON by Gson, and rebuilds it as
 * a cart entry so the ordered item can be put in the cart again. generateCartProduct builds a new
 * Product from the stored prices and details, then wraps it in a CartProduct with the ordered
 * quantity and additional info.
 */
package com.velvania.solutions.jasaantar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class OrderHistoryProduct {
	@Expose
	public long ProductID;
	@Expose
	public String Image;
	@Expose
	public String ProductName;
	@Expose
	public String BrandName;
	@Expose
	public double DiscountPrice;
	@Expose
	public double DiscountPercentage;
	@Expose
	public double Total;
	@SerializedName("Qty")
	@Expose
	public int Quantity;
	@Expose
	public double UnitPrice;
	@Expose
	public double Weight;
	@SerializedName("AdditionalInfo")
	@Expose
	public HashMap<String, String> AdditionalInfoObj;
	
	public CartProduct generateCartProduct(){
		Product product = new Product();
		CartProduct cartProduct;
		
		product.ProductID = this.ProductID;
		product.Name = this.ProductName;
		product.BrandName = this.BrandName;
		product.OriginalPrice = this.UnitPrice;
		// The cart price is the unit price minus the per-unit discount; for example, 100 minus 20
		// gives 80.
		product.TotalPrice = this.UnitPrice - this.DiscountPrice;
		product.DiscountPrice = this.DiscountPrice;
		// When only an absolute discount was sent, the percentage is derived as a fraction of the
		// unit price, so 20 off 100 gives 0.2, not 20. A zero unit price here gives Infinity.
		if(this.DiscountPrice > 0 && this.DiscountPercentage == 0)
			product.DiscountPercentage = (this.DiscountPrice / this.UnitPrice);
		else
			product.DiscountPercentage = this.DiscountPercentage;
		product.Image = this.Image;
		product.Weight = this.Weight;
		
		cartProduct = new CartProduct();
		cartProduct.Quantity = this.Quantity;
		cartProduct.ProductID = ProductID;
		// The additional info map is shared by reference with the new cart entry, not copied.
		cartProduct.AdditionalInfoObj = AdditionalInfoObj;
		cartProduct.Product = product;
		
		return cartProduct;
	}
}
