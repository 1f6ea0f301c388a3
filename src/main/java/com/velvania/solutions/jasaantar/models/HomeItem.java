/*
 * Serializable record of an image ID, a name and a tag for a home-screen item.
 */
package com.velvania.solutions.jasaantar.models;

import java.io.Serializable;

public class HomeItem implements Serializable {
    private static final long serialVersionUID = 3795442292539765657L;

    public int imageId;
    public String name;
    public String tag;
}
