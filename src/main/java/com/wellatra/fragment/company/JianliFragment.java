/*
 * Builds the company's resume screen: a resume search form plus buttons that open resume lists.
 * Each form row keeps the shown name in its TextView text and the value to send in its tag: the
 * sex row holds a Fenlei from a fixed list, the experience and wage rows are filled by
 * FenleiHandle from a server list, and the job and area rows get an id back from CategoryActivity
 * through onActivityResult. The search button reads these tags and passes them as extras to
 * SouSuoJianLiListActivity. Views are looked up on the host activity in onActivityCreated, after
 * onCreateView's layout is in place.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatra.CategoryActivity;
import com.wellatra.LoginActivity;
import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.fragment.company.Handle.Fenlei;
import com.wellatra.fragment.company.Handle.FenleiHandle;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JianliFragment extends Fragment {
	/**
	 * Request codes that tell onActivityResult which row a CategoryActivity result belongs to.
	 */
	private static final int RC_QIUZHIYIXIANG = 1;
	private static final int RC_WORK_AREA = 2;
	Activity context;
	TextView sex_tv;
	TextView experience_tv;
	TextView wage_tv;
	TextView qiuZhiYiXiang_tv;
	TextView diZhi_tv;
	/**
	 * sexItemList fixes the dialog order; sexMap maps a shown name back to its Fenlei.
	 */
	List<String> sexItemList = new ArrayList<String>();
	Map<String, Fenlei> sexMap = new HashMap<String, Fenlei>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here; the host adds the returned view itself.
		return inflater.inflate(R.layout.fragment_company_jianli, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();
		myApp = (MyApplication) context.getApplication();
		// Found through the activity, which sees the fragment's layout by the time
		// onActivityCreated runs.
		sex_tv = (TextView) context.findViewById(R.id.sex_tv);
		experience_tv = (TextView) context.findViewById(R.id.experience_tv);
		wage_tv = (TextView) context.findViewById(R.id.wage_tv);
		qiuZhiYiXiang_tv = (TextView) context
				.findViewById(R.id.qiuZhiYiXiang_tv);
		diZhi_tv = (TextView) context.findViewById(R.id.diZhi_tv);

		PublicComponentUtil.setHeader(getActivity(), "", getResources()
				.getString(R.string.jianli), "");
		initClickEvent();
		initData();
	}

	private void initData() {
		// Three entries with ids 1, 2 and 3; their order sets the dialog index.
		Fenlei nanFenLei = new Fenlei();
		nanFenLei.c_id = "1";
		nanFenLei.c_name = "男";
		sexItemList.add(nanFenLei.c_name);
		sexMap.put(nanFenLei.c_name, nanFenLei);

		Fenlei nvFenLei = new Fenlei();
		nvFenLei.c_id = "2";
		nvFenLei.c_name = "女";
		sexItemList.add(nvFenLei.c_name);
		sexMap.put(nvFenLei.c_name, nvFenLei);

		Fenlei buXianFenLei = new Fenlei();
		buXianFenLei.c_id = "3";
		buXianFenLei.c_name = "不限";
		sexItemList.add(buXianFenLei.c_name);
		sexMap.put(buXianFenLei.c_name, buXianFenLei);
		// 设置默认值
		sex_tv.setText(sexItemList.get(2));
		// Index 2 is 不限, so a search before any choice sends sex id "3".
		sex_tv.setTag(sexMap.get(sexItemList.get(2)));

	}

	MyApplication myApp;

	private void initClickEvent() {
		// Intents are created once and reused; each click sets its extras again before starting.
		final Intent jianLiTuijianActivity = new Intent(getActivity(),
				JianLiTuijianActivity.class);
		final Intent jianLiXiazaiActivity = new Intent(getActivity(),
				JianLiXiazaiActivity.class);
		getActivity().findViewById(R.id.searchButton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String qiuZhiYiXiang = (String) qiuZhiYiXiang_tv
								.getTag();
						// A row never picked has no tag, so an empty string is sent.
						if (qiuZhiYiXiang == null) {
							qiuZhiYiXiang = "";
						}
						// the experience row holds the Fenlei that FenleiHandle stored
						String experience = experience_tv.getTag() == null ? null
								: ((Fenlei) experience_tv.getTag()).c_id;
						if (experience == null) {
							experience = "";
						}
						// Never null here, because initData sets a default tag.
						Fenlei sexFenlei = (Fenlei) sex_tv.getTag();
						// 跳转
						Intent souSuoJianLiListActivity = new Intent(context,
								SouSuoJianLiListActivity.class);
						souSuoJianLiListActivity.putExtra("title", "简历列表");
						souSuoJianLiListActivity.putExtra("mainText", "简历列表");
						souSuoJianLiListActivity.putExtra("mainImage",
								R.drawable.zhiweiguanli);
						souSuoJianLiListActivity.putExtra("jobcategory",
								qiuZhiYiXiang);
						// Area id from onActivityResult, or an empty string when no area was
						// picked.
						souSuoJianLiListActivity.putExtra("citycategory",
								diZhi_tv.getTag() == null ? "" : (String) diZhi_tv.getTag());
						// The remaining filters are always sent as empty strings.
						souSuoJianLiListActivity.putExtra("key", "");
						souSuoJianLiListActivity.putExtra("sex", sexFenlei.c_id);
						souSuoJianLiListActivity.putExtra("experience", experience);
						souSuoJianLiListActivity.putExtra("education", "");
						souSuoJianLiListActivity.putExtra("talent", "");
						souSuoJianLiListActivity.putExtra("settr", "");
						souSuoJianLiListActivity.putExtra("agea", "");
						souSuoJianLiListActivity.putExtra("ageb", "");
						startActivity(souSuoJianLiListActivity);
					}
				});
		context.findViewById(R.id.sex_tr).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String[] chooseItems = new String[sexItemList.size()];
						sexItemList.toArray(chooseItems);
						final TextView sexText = sex_tv;
						// Preselects the entry matching the current text; a choice stores both the
						// name and its Fenlei.
						int chooseIndex = sexItemList.indexOf(sexText
								.getText());

						new AlertDialog.Builder(context)
								.setTitle("请选择性别")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setSingleChoiceItems(chooseItems, chooseIndex,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												sexText.setText(chooseItems[which]);
												sexText.setTag(sexMap
														.get(chooseItems[which]));
												dialog.dismiss();
											}
										}).setNegativeButton("取消", null).show();
					}
				});
		context.findViewById(R.id.diZhi_tr).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// District picker starting at id "0"; its result comes back under
						// RC_WORK_AREA.
						Intent intent = new Intent(context,
								CategoryActivity.class);
						intent.putExtra("categorytype", "district");
						intent.putExtra("id", "0");
						startActivityForResult(intent,
								RC_WORK_AREA);
					}
				});
		context.findViewById(R.id.qiuZhiYiXiang_tr).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CategoryActivity.class);
						intent.putExtra("categorytype", "jobs");
						intent.putExtra("id", "0");
						// Job picker with limitCategoryLayer "10"; its result comes back under
						// RC_QIUZHIYIXIANG.
						intent.putExtra("limitCategoryLayer", "10");
						startActivityForResult(intent,
								RC_QIUZHIYIXIANG);

					}
				});
		context.findViewById(R.id.experience_tr).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancelable progress dialog handed to FenleiHandle along with the tapped
						// row and the TextView to fill.
						ProgressDialog pd = ProgressDialog.show(context, "",
								"正在加载...", false, true);
						new Thread(new HttpUtil(
								"http://www.recruit.example/android/fenlei-list.php?alias=QS_experience",
								null, "post",
								new FenleiHandle("请选择工作经验", context, v,
										experience_tv, pd), context)
								).start();
						// Row is disabled once the request starts, so more taps start no further
						// loads while it stays disabled; FenleiHandle receives the row as v.
						v.setEnabled(false);
					}

				});
		context.findViewById(R.id.wage_tr).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ProgressDialog pd = ProgressDialog.show(context, "",
								"正在加载...", false, true);
						// Same flow as experience, using the QS_wage list and filling wage_tv.
						new Thread(new HttpUtil(
								"http://www.recruit.example/android/fenlei-list.php?alias=QS_wage",
								null, "post",
								new FenleiHandle("请选择薪资", context, v, wage_tv,
										pd), context)).start();
						v.setEnabled(false);
					}
				});
		final Intent jianLiListActivity = new Intent(getActivity(),
				JianLiListActivity.class);
		getActivity().findViewById(R.id.shouDaoJianLi).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfo userInfo = myApp.getUserInfo();
						// Only a logged-in user with uType "1" gets the list; anyone else is sent
						// to login with longinFlag set to "company".
						if (userInfo != null
								&& "1".equals(userInfo.getuType())) {// 登陆才能操作
							jianLiListActivity.putExtra("title", "简历列表");
							jianLiListActivity.putExtra("mainText", "简历列表");
							jianLiListActivity.putExtra("mainImage",
									R.drawable.zhiweiguanli);
							// isYaoqing 0 opens received resumes; the interview button reuses this
							// intent with 1.
							jianLiListActivity.putExtra("isYaoqing", 0);
							startActivity(jianLiListActivity);
						} else {
							// 跳转至登录页面
							Intent loginIntent = new Intent(context,
									LoginActivity.class);
							LoginActivity.longinFlag = "company";
							startActivity(loginIntent);
						}
					}
				});
		getActivity().findViewById(R.id.tuiJianJianLi).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						jianLiTuijianActivity.putExtra("title", "推荐简历");
						jianLiTuijianActivity.putExtra("mainText", "推荐简历");
						jianLiTuijianActivity.putExtra("mainImage",
								R.drawable.zhiweiguanli);
						startActivity(jianLiTuijianActivity);
					}
				});
		getActivity().findViewById(R.id.mianShiYaoQing).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shares jianLiListActivity with the received-resumes button; each click
						// rewrites title, mainText and isYaoqing, so neither button's values carry
						// over. This path has no login check.
						jianLiListActivity.putExtra("title", "面试邀请");
						jianLiListActivity.putExtra("mainText", "面试邀请");
						jianLiListActivity.putExtra("mainImage",
								R.drawable.zhiweiguanli);
						jianLiListActivity.putExtra("isYaoqing", 1);
						startActivity(jianLiListActivity);
					}
				});
		getActivity().findViewById(R.id.xiaZaiJianLi).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfo userInfo = myApp.getUserInfo();
						if (userInfo != null
								&& "1".equals(userInfo.getuType())) {// 登陆才能操作
							// Same uType "1" check as received resumes before opening downloaded
							// resumes.
							jianLiXiazaiActivity.putExtra("title", "已下载简历");
							jianLiXiazaiActivity.putExtra("mainText", "已下载简历");
							jianLiXiazaiActivity.putExtra("mainImage",
									R.drawable.zhiweiguanli);
							startActivity(jianLiXiazaiActivity);
						} else {
							// 跳转至登录页面
							Intent loginIntent = new Intent(context,
									LoginActivity.class);
							LoginActivity.longinFlag = "company";
							startActivity(loginIntent);
						}
					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// no result data when the category screen is left without a choice
		if (data == null) {
			return;
		}
		if (requestCode == RC_QIUZHIYIXIANG) {
			String id = data.getStringExtra("id");
			String categoryname = data.getStringExtra("categoryname");
			// Name goes to the text and id to the tag, which the search button reads.
			qiuZhiYiXiang_tv.setText(categoryname);
			qiuZhiYiXiang_tv.setTag(id);
		} else if (requestCode == RC_WORK_AREA) {
			String id = data.getStringExtra("id");
			String categoryname = data.getStringExtra("categoryname");
			diZhi_tv.setText(categoryname);
			diZhi_tv.setTag(id);
		}
	}
}
