/*
 * Product kinds, each paired with an integer code from 0 to 3 that getValue returns.
 */
package com.velvania.solutions.jasaantar.models;

public enum ProductType {
	GENERAL(0), APPAREL(1), BOOK(2), MATERIAL(3);
	
	private int mValue;
	
	private ProductType(int value){
		mValue = value;
	}
	
	public int getValue(){
		return mValue;
	}
}
