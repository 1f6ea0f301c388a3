/*
 * Product subtype that adds one free-text BookDescription field.
 */
package com.velvania.solutions.jasaantar.models;

public class BookProduct extends Product {
    private static final long serialVersionUID = 2122369639110032201L;

    public String BookDescription;
}
