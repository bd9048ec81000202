/*
 * Builds a plain-text send intent that carries the app's label and UrlString.DOMAIN and shows it
 * through the system chooser. It uses the activity that configPlatforms stored, so configPlatforms
 * must run before openShare.
 */
package com.wellatra.util;

import android.app.Activity;
import android.content.Intent;

/** Shares the app through the system share chooser. */
public class ShareUtil {
	private static Activity activity;

	public static void configPlatforms(Activity a) {
		activity = a;
	}

	public static void openShare() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, activity.getApplicationInfo().loadLabel(activity.getPackageManager())
				+ " " + UrlString.DOMAIN);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
