/*
 * Stores strings in the app's private preferences file "prefs", reached through
 * MyApplication.appInstance, which must be set before any call.
 */
package com.quanotra.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelriria.MyApplication;

public class PrefHelper {
	static SharedPreferences getPreferences() {
		return MyApplication.appInstance.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	public static void setString(String key, String value) {
		// commit() writes synchronously, so the value is stored before the caller continues.
		getPreferences().edit().putString(key, value).commit();
	}

	public static String getString(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}
}
