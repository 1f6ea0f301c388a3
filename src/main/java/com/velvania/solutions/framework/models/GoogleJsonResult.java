/*
 * Google profile fields with no Gson annotations, so field names such as given_name serve as keys.
 */
package com.velvania.solutions.framework.models;

public class GoogleJsonResult {
		
	public String id;
	public String email;
	public Boolean verified_email;
	public String name;
	public String given_name;
	public String family_name;
	public String picture;
	public String locale;
	public String gender;
	public String link;
}
