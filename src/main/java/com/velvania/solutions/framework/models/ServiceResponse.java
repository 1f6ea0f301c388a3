package com.velvania.solutions.framework.models;

import java.io.Serializable;

/**
 * ServiceResponse class is used when retrieving data from a web service call.
 * 
 * <code>
 * if(serviceResponse.Status == ResponseStatus.SUCCESS.getValue()){
 * //Get the expected type from object value
 * ArrayList<Object> result = (ArrayList<Object>)serviceResponse.Result
 * }
 * </code>
 * 
 */
public class ServiceResponse implements Serializable{

	/**
	 * A fixed serialVersionUID keeps saved instances readable, and Result must itself be
	 * serializable. Status is a byte that widens to int when compared with getValue().
	 */
	private static final long serialVersionUID = -7826862920685561188L;

	/**
	 * Status of the response (Success, Error,...)
	 */
	public byte Status;
	
	/**
	 * Error message in the case request couldn't process successfully
	 */
	public String ErrorMessage;
	
	/**
	 * Object <b>Result</b> that holds the real value from the web service call
	 */
	public Object Result;
}
