/*
 * Payment option read from JSON by Gson, with each field mapped to the capitalized key in its
 * SerializedName annotation. The fee formula is kept here only as a plain string.
 */
package com.velvania.solutions.jasaantar.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentMethod {
	@Expose
	@SerializedName("PaymentMethodID")
	public int paymentMethodId;
	@Expose
	@SerializedName("Name")
	public String name;
	@Expose
	@SerializedName("Description")
	public String description;
	@Expose
	@SerializedName("FeeFormula")
	public String feeFormula;
	@Expose
	@SerializedName("PaymentGatewayType")
	public String paymentGatewayType;
	@Expose
	@SerializedName("Type")
	public String type;
}
