/*
 * Plain holder pairing a content type label with its text body.
 */
package com.velvania.solutions.jasaantar.models;

public class StaticContent {
	public String type;
	public String content;
}
