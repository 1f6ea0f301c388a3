/*
 * Gson model for a Facebook profile: Expose marks every field for serialization, SerializedName
 * maps keys such as first_name and verified onto camelCase fields, and keys absent from the JSON
 * leave the defaults null, 0 or false.
 */
package com.velvania.solutions.framework.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OAuthFacebookJSONResult{
	@Expose
	public String id = null;
	@Expose
	public String birthday = null;
	@Expose
	public int timezone = 0;
	@Expose
	public String email = null;
	@Expose
	@SerializedName("verified")
	public boolean verifiedEmail = false;
	@Expose
	@SerializedName("first_name")
	public String firstName = null;
	@Expose
	@SerializedName("last_name")
	public String lastName = null;
	@Expose
	public String link = null;
	@Expose
	public String locale = null;
	@Expose
	public String gender = null;
}
