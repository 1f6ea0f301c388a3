/*
 * Holder pairing an integer location value with its display text, both assigned by the
 * constructor.
 */
package com.velvania.solutions.framework.locations;

public class LocationItem{

	public String locationText;
	public int locationValue;
	public LocationItem(int locationValue, String locationText){
		this.locationText = locationText;
		this.locationValue = locationValue;
	}
}
