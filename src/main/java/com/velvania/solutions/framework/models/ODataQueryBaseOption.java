package com.velvania.solutions.framework.models;

/**
 * Base class for OData query options.
 * 
 */
public abstract class ODataQueryBaseOption {
	/**
	 * Name of column which will be used to query. Equivalent to the parameter
	 * <i>$filter</i> in the OData service.
	 */
	public String columnName;
	
	/**
	 * Operator which will be used to query. Equivalent to the parameter
	 * <i>$filter</i> in the OData service.
	 */
	public ODataOperator operator;
}
