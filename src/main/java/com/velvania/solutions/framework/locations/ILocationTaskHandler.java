/*
 * Callback for location tasks: receives a finished result and resolves string resources.
 */
package com.velvania.solutions.framework.locations;

public interface ILocationTaskHandler {
	public void handleGetResult(Object result);
	public CharSequence getString(int resourceID);	
}
