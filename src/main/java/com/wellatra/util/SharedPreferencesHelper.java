/*
 * Reads and writes string values in one private SharedPreferences file named at construction;
 * putValue commits synchronously, so a later read sees the value.
 */
package com.wellatra.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
	private SharedPreferences sp;

	public SharedPreferencesHelper(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/** "" for a missing key. */
	public String getValue(String key) {
		return sp.getString(key, "");
	}

	public void putValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
