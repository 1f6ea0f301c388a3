/*
 * Plain holder pairing a shipper's id with its display name.
 */
package com.velvania.solutions.jasaantar.models;

public class Shipper {
	public String name;
	public int shipperId;
}
