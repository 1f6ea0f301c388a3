package com.velvania.solutions.framework.models;

/**
 * ODataQueryOption contains the necessary values to be able to query a filtered
 * list of items through an OData service. It contains values to be used in the
 * url parameter values like $filter=columnName eq 'value'
 * 
 * 
 */

public class ODataQueryOption extends ODataQueryBaseOption {
	/**
	 * Value which will be used to query. Equivalent to the parameter
	 * <i>$filter</i> in the OData service.
	 */
	public String value;

}
