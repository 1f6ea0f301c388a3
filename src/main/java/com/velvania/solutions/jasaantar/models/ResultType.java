package com.velvania.solutions.jasaantar.models;

/**
 * type of result from server
 *
 */
public enum ResultType {
    /**
     * Selects whether the server result is read as one item or as an array.
     */
    ITEM,
    ARRAY,
}
