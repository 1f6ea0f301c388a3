package com.velvania.solutions.framework.adapters;

/**
 * What ListAdapterBase.loadTextAndImage looks up in an item view.
 */
public enum DisplayModeType {
	Text, Image, ImageAndText
}
