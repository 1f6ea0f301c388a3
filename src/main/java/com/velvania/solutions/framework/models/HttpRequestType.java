package com.velvania.solutions.framework.models;

/**
 * HttpRequestType specifies how parameters are passed in an http request.
 * 
 * GET : the parameters will be pushed in the url
 * 
 * POST : parameters will be pushed in the request in the form of name value
 * pair
 * 
 * POSTARRAY : parameters will be pushed in request in the form of array
 * 
 */
public enum HttpRequestType {
	/**
	 * Reordering or inserting constants shifts their ordinal() values.
	 */
	GET, POST, POSTARRAY
}
