/*
 * Checks login through the UserInfo held by the application, which must be a MyApplication. With
 * no user or no user name, it starts LoginActivity and returns false; the caller keeps running.
 */
package com.wellatra.util;

import android.app.Activity;
import android.content.Intent;

import com.wellatra.LoginActivity;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;

/**
 * 类描述：完成所有验证功能，比如是否已经登录等
 * 
 */
public class ValidateUtil {
	public static boolean checkLogin(Activity context) {
		boolean result = true;
		MyApplication application = (MyApplication) context.getApplication();
		UserInfo userInfo = application.getUserInfo();
		// 如果没有登录，跳转到登录页面
		if (userInfo == null || userInfo.getUserName() == null) {
			result = false;
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
		return result;
	}
}
