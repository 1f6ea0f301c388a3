/*
 * Category record; its boxed fields allow every value, including the IDs, to be null.
 */
package com.velvania.solutions.jasaantar.models;

public class Category {
    public Integer CategoryID;
    public Integer ParentID;
    public String Name;
    public String Code;

    public Boolean IsActive;
}
