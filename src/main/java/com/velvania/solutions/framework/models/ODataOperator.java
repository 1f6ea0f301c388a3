package com.velvania.solutions.framework.models;

/**
 * ODataOperator enumeration of the operators used in OData queries.
 * 
 */
public enum ODataOperator {
	/**
	 * Operator Eq
	 */
	equals, 
	/**
	 * Operator Ne
	 */
	notEquals, 
	/**
	 * Operator Gt
	 */
	greaterThan, 
	/**
	 * Operator Ge
	 */
	equalGreaterThan, 
	/**
	 * Operator Lt
	 */
	lessThan, 
	/**
	 * Operator Le
	 */
	equalLessThan, 
	/**
	 * Operator LIKE
	 */
	contains; 
}
