package com.velvania.solutions.framework.models;

/**
 * LoginType tells how the user logged in.
 * 
 * 
 */
public enum LoginType {
	/**
	 * getValue returns these fixed numbers, not ordinals; GOOGLE gives 3.
	 */
	EMAIL(1), FACEBOOK(2), GOOGLE(3);
	private final int mValue;

	private LoginType(int _value) {
		mValue = _value;
	}

	/**
	 * Getter for the login type value.
	 * 
	 * @return The value being held.
	 */
	public int getValue() {
		return mValue;
	}
}
