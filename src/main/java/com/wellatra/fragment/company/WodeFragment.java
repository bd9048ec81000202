/*
 * The company "my" tab, with five rows that each open a screen with a title extra, plus a login
 * button and a logout button. onActivityCreated wires the clicks once. showInfo chooses between
 * the not-logged-in panel and the account panel. It runs on every onResume, so returning from
 * LoginActivity or any row's screen refreshes it. Logout clears the session through
 * MyApplication.ExitLogin after a confirmation dialog.
 */
package com.wellatra.fragment.company;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatra.LoginActivity;
import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.fragment.company.wode.GengduoActivity;
import com.wellatra.fragment.company.wode.MimaxiugaiActivity;
import com.wellatra.fragment.company.wode.QiyeziliaoActivity;
import com.wellatra.fragment.company.wode.ShoucangActivity;
import com.wellatra.fragment.company.wode.ZaixianchongzhiActivity;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.util.QiyeInfo;

/**
 * 企业 我的
 */
public class WodeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_company_wode, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PublicComponentUtil.setHeader(getActivity(), "", "我的", "");
		startOnClick(R.id.qiyeziliao, QiyeziliaoActivity.class, "企业资料");
		startOnClick(R.id.jianlishoucang, ShoucangActivity.class, "简历收藏");
		startOnClick(R.id.mimaxiugai, MimaxiugaiActivity.class, "密码修改");
		startOnClick(R.id.zaixianchongzhi, ZaixianchongzhiActivity.class, "在线充值");
		startOnClick(R.id.gengduo, GengduoActivity.class, "更多");
		getView().findViewById(R.id.companyLoginBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.longinFlag = "company";
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		});
		getView().findViewById(R.id.companyExitLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity()).setTitle("提示")
						.setMessage("您确定要退出登录吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((MyApplication) getActivity().getApplication()).ExitLogin();
								// Refreshes at once, because closing the dialog does not pause the
								// fragment and so does not trigger onResume.
								showInfo();
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onActivityCreated, so getView is set by then; it also runs on each return to
		// this tab.
		showInfo();
	}

	/**
	 * Makes a row start cls with its title as the "title" extra, which the opened screen shows in
	 * its header, as GengduoActivity does.
	 */
	private void startOnClick(int id, final Class<?> cls, final String title) {
		getView().findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), cls);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});
	}

	private void showInfo() {
		UserInfo userInfo = ((MyApplication) getActivity().getApplication()).getUserInfo();
		// Only a user with uType "1" counts as logged in here; any other uType, or no user at all,
		// shows the not-logged-in panel.
		boolean login = userInfo != null && "1".equals(userInfo.getuType());
		getView().findViewById(R.id.companyNotLogin).setVisibility(login ? View.GONE : View.VISIBLE);
		getView().findViewById(R.id.companyWodeXinxi).setVisibility(login ? View.VISIBLE : View.GONE);
		// The counts come from static QiyeInfo fields. For example, 3 jobs and 12 received resumes
		// give "招聘职位:3  收到简历:12" on the first line, and downloads, interviews and favourites go on
		// the second.
		if (login) {
			((TextView) getView().findViewById(R.id.companyName)).setText(QiyeInfo.company_name);
			((TextView) getView().findViewById(R.id.companyCounts)).setText("招聘职位:"
					+ QiyeInfo.count_jobs + "  收到简历:" + QiyeInfo.count_receivedresume
					+ "\n下载简历:" + QiyeInfo.count_downresume + "  面试邀请:"
					+ QiyeInfo.count_interview + "  收藏简历:" + QiyeInfo.count_favorites);
		}
	}
}
