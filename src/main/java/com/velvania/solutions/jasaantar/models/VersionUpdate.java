/*
 * Holds a version string and the last category update value, both kept as text.
 */
package com.velvania.solutions.jasaantar.models;

public class VersionUpdate {
	public String Version;
	public String LastCategoryUpdate;
}
