package com.velvania.solutions.framework.adapters;

/**
 * How a ListAdapterBase item view shows its item.
 */
public enum DisplayModeType {
	ImageAndText
}
