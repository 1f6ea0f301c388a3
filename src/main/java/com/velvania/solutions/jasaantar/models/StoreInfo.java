/*
 * Store profile and contact details read from JSON. After deserialization, the money format string
 * and the Java number pattern are built from the currency fields.
 */
package com.velvania.solutions.jasaantar.models;

import io.gsonfire.annotations.PostDeserialize;

public class StoreInfo {
	public String Name;
	public String Description;
	public String Address;
	public String MainPhone;
	public String OtherPhone;
	public String Email;
	public String Facebook;
	public String Instagram;
	public String Twitter;
	public String Currency;
	public String CurrencyFormat;
	public String JavaCurrencyFormat;
	public String MoneyFormat;
	public String BBPin;
	
	@PostDeserialize
	public void postDeserializeLogic(){
		// For example, Currency USD gives "USD %s", to be filled with an already formatted amount.
		this.MoneyFormat = this.Currency + " %s";
		
		// Only the N2 code is mapped, to two decimals with grouping; other codes leave
		// JavaCurrencyFormat as received. CurrencyFormat must be non-null.
		if(this.CurrencyFormat.equals("N2"))
			this.JavaCurrencyFormat = "#,##0.00";
	}
}
