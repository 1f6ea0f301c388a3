/*
 * Plain record holding a brand's numeric ID, name and code.
 */
package com.velvania.solutions.jasaantar.models;

public class Brand {
    public long BrandID;
    public String Name;
    public String Code;
}
