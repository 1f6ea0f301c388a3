/*
 * Gson model for a Google profile: every field carries Expose, SerializedName maps keys such as
 * verified_email and given_name onto camelCase fields, and keys missing from the JSON leave the
 * fields null or false.
 */
package com.velvania.solutions.framework.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OAuthGoogleJSONResult {

	@Expose
	public String id = null;
	@Expose
	public String email = null;
	@Expose
	@SerializedName("verified_email")
	public boolean verifiedEmail = false;
	@Expose
	public String name = null;
	@Expose
	@SerializedName("given_name")
	public String givenName = null;
	@Expose
	@SerializedName("family_name")
	public String familyName = null;
	@Expose
	public String link = null;
	@Expose
	public String picture = null;
	@Expose
	public String gender = null;
	@Expose
	public String locale = null;
}
