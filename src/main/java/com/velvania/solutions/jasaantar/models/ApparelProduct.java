/*
 * Product subtype that adds a String-to-Integer map named Colors and a list of size strings.
 */
package com.velvania.solutions.jasaantar.models;

import java.util.ArrayList;
import java.util.HashMap;

public class ApparelProduct extends Product {
    private static final long serialVersionUID = -5459907920545465951L;

    public HashMap<String, Integer> Colors;
    public ArrayList<String> Sizes;

}
