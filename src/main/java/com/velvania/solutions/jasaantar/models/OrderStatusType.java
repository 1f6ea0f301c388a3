/*
 * Order states, each paired with a fixed integer code from 1 to 8 that getValue returns.
 */
package com.velvania.solutions.jasaantar.models;

public enum OrderStatusType {
	ORDERED(1),
	PAID(2),
	PAID_CONFIRMED(3),
	DELIVERED(4),
	CANCELLED(5),
	CHALLENGED(6),
	PROCESSED(7),
	UNRESOLVED(8);
	
	private int mValue;
	
	private OrderStatusType(int value){
		mValue = value;
	}
	
	public int getValue(){
		return mValue;
	}
}
