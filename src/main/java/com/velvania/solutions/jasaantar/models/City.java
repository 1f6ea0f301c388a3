/*
 * Plain record linking a city ID and name to its state ID.
 */
package com.velvania.solutions.jasaantar.models;

public class City {
    public int cityId;
    public int stateId;
    public String name;
}
