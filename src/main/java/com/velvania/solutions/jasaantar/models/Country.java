/*
 * Plain record holding a country's ID, culture string, name and full name.
 */
package com.velvania.solutions.jasaantar.models;

public class Country {
    public int countryId;
    public String culture;
    public String name;
    public String fullName;
}
