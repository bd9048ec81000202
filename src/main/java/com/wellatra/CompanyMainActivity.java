/*
 * Hosts the company side's four tabs in one fragment container and keeps the bottom bar in step
 * with the tab shown. onCreate fills the two lookup maps, picks the first fragment, then gives
 * every bar item one shared listener. changeFragment swaps the fragment through FragmentUtil. It
 * then gives MenuBarUtil the bar item for that fragment's class, together with the icon table. The
 * Back key is handed to MyApplication.exitBy2Click.
 */
package com.wellatra;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.wellatra.fragment.company.FaxianFragment;
import com.wellatra.fragment.company.JianliFragment2;
import com.wellatra.fragment.company.WodeFragment;
import com.wellatra.fragment.company.ZhiweiFragment;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.MenuBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 企业端主界面：职位 / 简历 / 发现 / 我的
 */
public class CompanyMainActivity extends Activity {

	private FragmentManager fMgr = null;
	/**
	 * Maps a bar item's view id to two drawables, the plain one first and the "_on" one second.
	 * Its keys are also the views that receive the tab listener.
	 */
	private Map<Integer, int[]> menuBarItemsInfo = new HashMap<Integer, int[]>();
	/**
	 * Maps a fragment class name to its bar item id, used to find which item to mark after a swap.
	 * A class not listed here yields null.
	 */
	private Map<String, Integer> fragment2MenuBarItemMapping = new HashMap<String, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_main);
		// Must run before changeFragment and the listener loop, because both read these maps. fMgr
		// must likewise be set before the first changeFragment.
		initMenuBarItemsInfo();
		fMgr = getFragmentManager();
		Fragment fragment = new ZhiweiFragment();
		// An optional fully qualified fragment class name. If loading or instantiating it fails,
		// the exception is printed and the ZhiweiFragment created above is kept.
		String startFragment = getIntent().getStringExtra("startFragment");
		if (startFragment != null) {
			try {
				fragment = (Fragment) Class.forName(startFragment).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		changeFragment(fragment);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.rbCompanyJianli) {
					// Each tap builds a new fragment instance, even for the tab already shown.
					changeFragment(new JianliFragment2());
				} else if (v.getId() == R.id.rbCompanyFaxian) {
					changeFragment(new FaxianFragment());
				} else if (v.getId() == R.id.rbCompanyWode) {
					changeFragment(new WodeFragment());
				} else {
					// The else branch covers rbCompanyZhiwei and any other id.
					changeFragment(new ZhiweiFragment());
				}
			}
		};
		for (Integer id : menuBarItemsInfo.keySet()) {
			findViewById(id).setOnClickListener(listener);
		}
	}

	private void changeFragment(Fragment fragment) {
		FragmentUtil.changeFragment(fMgr, R.id.companyFragmentRoot, fragment);
		MenuBarUtil.setMenuItemSelectedStatus(this,
				(LinearLayout) findViewById(R.id.companyBottomList),
				fragment2MenuBarItemMapping.get(fragment.getClass().getName()),
				menuBarItemsInfo);
	}

	/**
	 * 每个标签页都是根页面，Back 键两次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((MyApplication) getApplication()).exitBy2Click(this);
			// Returning true consumes Back, so the default handling does not finish the activity;
			// other keys fall through to super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initMenuBarItemsInfo() {
		menuBarItemsInfo.put(R.id.rbCompanyZhiwei, new int[] {
				R.drawable.zhiwei, R.drawable.zhiwei_on });
		menuBarItemsInfo.put(R.id.rbCompanyJianli, new int[] {
				R.drawable.jianli, R.drawable.jianli_on });
		menuBarItemsInfo.put(R.id.rbCompanyFaxian, new int[] {
				R.drawable.faxian, R.drawable.faxian_on });
		menuBarItemsInfo.put(R.id.rbCompanyWode,
				new int[] { R.drawable.wode, R.drawable.wode_on });

		fragment2MenuBarItemMapping.put(ZhiweiFragment.class.getName(),
				R.id.rbCompanyZhiwei);
		fragment2MenuBarItemMapping.put(JianliFragment2.class.getName(),
				R.id.rbCompanyJianli);
		fragment2MenuBarItemMapping.put(FaxianFragment.class.getName(),
				R.id.rbCompanyFaxian);
		fragment2MenuBarItemMapping.put(WodeFragment.class.getName(),
				R.id.rbCompanyWode);
	}
}
