package com.velvania.solutions.framework.models;

/**
 * Enumeration with petition results values
 * 
 */
public enum ResponseStatus {
	/**
	 * 1
	 */
	SUCCESS(1),
	
	/**
	 * 0
	 */
	ERROR(0);
	
    private final int mValue;
    
    /**
     * SUCCESS is 1 and ERROR is 0, the reverse of their ordinals, so compare using getValue.
     */
    private ResponseStatus(int _value) {
    	mValue = _value;
    }
    
    /**
     * Getter for the status value.
     * 
     * @return The value being held.
     */
    public int getValue(){
    	return mValue;
    }
}
