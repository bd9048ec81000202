// Stand-in for the Umeng update SDK's UmengUpdateAgent: never checks for updates.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
	}
}
