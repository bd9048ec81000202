/*
 * Replaces the content of a container: it pops the back stack, then adds the fragment and records
 * a back-stack entry, both named by its class.
 */
package com.wellatra.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * Fragment工具类,用于变换fragment的视图 .
 * 
 * 
 */
public class FragmentUtil {

	/**
	 * 变换fragment：先把栈中的fragment pop掉，再添加新的fragment并加入回退栈。
	 * 
	 * @param fMgr
	 * @param containerViewId
	 * @param fragment
	 */
	public static void changeFragment(FragmentManager fMgr,
			int containerViewId, Fragment fragment) {
		popAllFragmentsExceptTheBottomOne(fMgr);

		FragmentTransaction ft = fMgr.beginTransaction();

		// 从上一个视图到这个视图
		ft.add(containerViewId, fragment, fragment.getClass().getName());
		ft.addToBackStack(fragment.getClass().getName());
		ft.commit();
	}

	public static void popAllFragmentsExceptTheBottomOne(FragmentManager fMgr) {
		for(int i = 0; i < fMgr.getBackStackEntryCount(); i ++) {
			fMgr.popBackStack();
		}
	}
}
