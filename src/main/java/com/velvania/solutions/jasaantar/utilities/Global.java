/*
 * Holds constants shared across the app: number separators, date-time patterns, a percent format,
 * web addresses, key strings prefixed with cache_ and asset file names. Every member is static
 * final with a literal value, so each is a compile-time constant and the class keeps no state.
 */
package com.velvania.solutions.jasaantar.utilities;

public class Global {
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String DEFAULT_STATE = "Jakarta";

	/**
	 * Grouping uses a period and decimals a comma, so one thousand and a half reads 1.000,5.
	 */
	public static final char GROUPINGSEPARATOR = '.';
	public static final char DECIMALSEPARATOR = ',';

	public static final String SIMPLEDISPLAYDATETIMEFORMAT = "dd MMMM yyyy";
	public static final String DISPLAYDATETIMEFORMAT = "dd MMMM yyyy HH:mm";
	/**
	 * The quoted T is literal text between date and time, and the pattern carries no zone offset.
	 */
	public static final String DATETIMEFORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * With String.format, 42.6 rounds to 43 and the doubled percent prints one sign: 43%.
	 */
	public static final String PERCENTAGEFORMAT = "%.0f%%";

	public static final int NOTIFICATION_INTERVAL = 1;
	public static final String PRODUCT_IMAGE_EXTENSION = "jpg";
	public static final String SERVICEURL = "https://shop-service.example/ShopTempWebService";
	public static final String WEBURL = "https://shop-service.example/ShopTemp";

	public static final boolean USECOLORINIMAGEPATH = true;

	public static final String CACHE_GCM = "cache_gcm";
	public static final String CACHE_DATA = "cache_data";
	public static final String CACHE_SHOPPINGCART = "cache_shoppingcart";
	public static final String CACHE_ISDEVICEREGISTERED = "cache_isdeviceregistered";
	public static final String CACHE_LASTMODIFIEDDATE = "cache_lastmodifieddate";
	public static final String CACHE_LASTCATEGORYMODIFIEDDATE = "cache_lastcategorymodifieddate";
	public static final String CACHE_LOGGEDUSER = "cache_loggeduser";
	public static final String CACHE_HOMEITEMS = "cache_homeitems";
	public static final String CACHE_TUTORIALMODE = "cache_tutorialmode";

	public static final String ASSETS_DATA = "data.json";
	public static final String ASSETS_HOME = "home.xml";
	public static final String ASSETS_NAVIGATION = "main_navigation.xml";
	public static final String ASSETS_DATABASES = "ShopAppDB.sqlite";
}
