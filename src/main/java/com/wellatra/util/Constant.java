/*
 * Holds app-wide values: activity request codes 1 to 3, a mutable boolean flag, and a base folder
 * path resolved once, at class load, under external storage.
 */
package com.wellatra.util;

import android.os.Environment;

/**
 * 常用的定义
 * 
 */
public class Constant {

	public static int ACTIVITY_CATEGORY_RESULT_FLAG = 1;// 回调的flag

	public static int ACTIVITY_FENLEI_RESULT_FLAG = 2;// 回调的flag
	public static int ACTIVITY_ADDRESS_RESULT_FLAG = 3;// 回调的flag

	public static boolean ZHI_WEI = false;// 用来判断是从哪里跳到职位分类的

	public static String SDCardpath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/ZhiHui/";// 主路径

}
