/*
 * Holds static settings that are not final, so callers and tests can overwrite them at run time:
 * the banner ad unit and the category list address.
 */
package com.quanotra.util;

public class Constants {
	/** Banner ad unit; CatListActivity replaces it with the server's "addmobId". */
	public static String adUnitId = "ca-app-pub-3940256099942544/6300978111";

	/** The catalogue's category list; the system property "catalogue.url" points it elsewhere. */
	public static String CATEGORY_LIST_URL = System.getProperty("catalogue.url", "http://localhost:8080/categories");
}
