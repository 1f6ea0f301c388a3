package com.velvania.solutions.framework.models;

/**
 * ODataQueryOptions contains the necessary values to be able to query a filtered
 * list of items through an OData service. It contains values to be used in the
 * url parameter values that build the url parameter like
 * $filter=(columnName eq 'value'), (columnName eq 'value2')
 * 
 * 
 */

public class ODataQueryOptions extends ODataQueryBaseOption {
	/**
	 * Values which will be used to query. Equivalent to the parameter
	 * <i>$filter</i> in the OData service.
	 */
	public String[] values;
}
