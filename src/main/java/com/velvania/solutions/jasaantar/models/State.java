/*
 * Plain holder for a state's id, its name and its country's id.
 */
package com.velvania.solutions.jasaantar.models;

public class State {
	public int stateId;
	public String name;
	public int countryId;
}
