/*
 * Product subtype that adds one MaterialDescription text field.
 */
package com.velvania.solutions.jasaantar.models;

public class MaterialProduct extends Product {
    private static final long serialVersionUID = -7037859069307844191L;

    public String MaterialDescription;
}
