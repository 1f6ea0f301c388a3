/*
 * Fee for one shipping route and shipper, read from JSON. After deserialization, the shipper row
 * is looked up by ShipperID through ShippersProvider.
 */
package com.velvania.solutions.jasaantar.models;

import io.gsonfire.annotations.PostDeserialize;
import com.google.gson.annotations.Expose;
import com.velvania.solutions.jasaantar.AppCommons;
import com.velvania.solutions.jasaantar.data.ShippersProvider;

public class ShippingRouteFee {
	@Expose
	public Integer RouteID;
	@Expose
	public Integer ShipperID;
	@Expose
	public double Fee;
	@Expose
	public Integer ID;
	
	public Shipper Shipper;
	
	@PostDeserialize
	public void postDeserializeLogic(){
		ShippersProvider shipperProd = new ShippersProvider(AppCommons.getAppContext());
		
		Shipper = shipperProd.getRow(ShipperID);
		
		// When no shipper row is found, a placeholder named Personal Courier is used, with
		// shipperId left at 0.
		if(Shipper == null){
			Shipper = new Shipper();
			Shipper.name = "Personal Courier";
		}
	}
}
