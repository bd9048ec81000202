/*
 * Builds a résumé search filter screen and then opens SouSuoJianLiListActivity with the chosen
 * filters as extras. Each filter row has a TextView that shows the chosen label and stores the
 * chosen value in its tag; the search button reads every tag at click time. Sex, talent and
 * refresh-period options are fixed lists built in initData and picked through single-choice
 * dialogs. Experience and education options are fetched over HTTP on a background thread and
 * handed to FenleiHandle. Job intention and area are picked in CategoryActivity and come back
 * through onActivityResult, which stores plain String ids in the tag instead of Fenlei objects.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatra.CategoryActivity;
import com.wellatra.LoginActivity;
import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.fragment.company.Handle.Fenlei;
import com.wellatra.fragment.company.Handle.FenleiHandle;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShaiXuanJianliActivity extends Activity {

	/**
	 * The activity itself, used as the Context for dialogs and intents and as the root for view
	 * lookups.
	 */
	Activity context;
	MyApplication myApp;
	
	// 请求码
	private static final int RC_QIUZHIYIXIANG = 1;
	/**
	 * Request codes let onActivityResult tell which CategoryActivity pick is returning.
	 */
	private static final int RC_WORK_AREA = 2;

	/**
	 * Rows filled from dialogs hold a Fenlei in their tag; qiuZhiYiXiang_tv and diZhi_tv hold a
	 * String id.
	 */
	TextView 
	sex_tv,
	experience_tv,
	talent_tv,
	qiuZhiYiXiang_tv,
	diZhi_tv,
	age_tv,
	settr_tv,
	education_tv;
	EditText et_key;
	
	/**
	 * Each list keeps the display order for its dialog, and the paired map turns a label back into
	 * its Fenlei. Labels are the map keys, so they must be unique within a list, because a
	 * duplicate would overwrite the earlier entry.
	 */
	List<String> ageItemList = new ArrayList<String>();
	Map<String, Fenlei> ageMap = new HashMap<String, Fenlei>();
	
	List<String> sexItemList = new ArrayList<String>();
	Map<String, Fenlei> sexMap = new HashMap<String, Fenlei>();
	
	List<String> talentItemList = new ArrayList<String>();
	Map<String, Fenlei> talentMap = new HashMap<String, Fenlei>();
	
	List<String> settrItemList = new ArrayList<String>();
	Map<String, Fenlei> settrMap = new HashMap<String, Fenlei>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaixuanjianli);
		
		context = this;
		// The application object must be a MyApplication, or this cast throws ClassCastException.
		myApp = (MyApplication) context.getApplication();
		
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		
		sex_tv = (TextView) context.findViewById(R.id.sex_tv);
		experience_tv = (TextView) context.findViewById(R.id.experience_tv);
		talent_tv = (TextView) context.findViewById(R.id.talent_tv);
		qiuZhiYiXiang_tv = (TextView) context.findViewById(R.id.qiuZhiYiXiang_tv);
		diZhi_tv = (TextView) context.findViewById(R.id.diZhi_tv);
		et_key = (EditText) context.findViewById(R.id.et_key);
		settr_tv = (TextView) context.findViewById(R.id.settr_tv);
		education_tv = (TextView) context.findViewById(R.id.education_tv);

		// The views must be looked up first, because initData writes default labels and tags into
		// them.
		initClickEvent();
		initData();
	}
	
	private void initData(){
		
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
		buXianFenLei.c_id = "0";
		buXianFenLei.c_name = "不限";
		sexItemList.add(buXianFenLei.c_name);
		sexMap.put(buXianFenLei.c_name, buXianFenLei);
		
		// Index 2 is "不限" with c_id "0", so sex starts as no restriction and its tag is never null
		// when search is pressed.
		sex_tv.setText(sexItemList.get(2));
		sex_tv.setTag(sexMap.get(sexItemList.get(2)));
		
		//人才
		Fenlei talentFenLei = new Fenlei();
		talentFenLei.c_id = "2";
		talentFenLei.c_name = "高级人才";
		talentItemList.add(talentFenLei.c_name);
		talentMap.put(talentFenLei.c_name, talentFenLei);
		
		Fenlei talentFenLei1 = new Fenlei();
		talentFenLei1.c_id = "1";
		talentFenLei1.c_name =	"普通人才";
		talentItemList.add(talentFenLei1.c_name);
		talentMap.put(talentFenLei1.c_name, talentFenLei1);
		
		Fenlei talentFenLei2 = new Fenlei();
		// "全部人才" has an empty id, so the default talent choice (index 2) sends an empty talent
		// filter.
		talentFenLei2.c_id = "";
		talentFenLei2.c_name = "全部人才";
		talentItemList.add(talentFenLei2.c_name);
		talentMap.put(talentFenLei2.c_name, talentFenLei2);

		talent_tv.setText(talentItemList.get(2));
		talent_tv.setTag(talentMap.get(talentItemList.get(2)));
		
		//最近刷新
		Fenlei settrFenLei = new Fenlei();
		settrFenLei.c_id = "7";
		settrFenLei.c_name = "7天";
		settrItemList.add(settrFenLei.c_name);
		settrMap.put(settrFenLei.c_name, settrFenLei);
		
		Fenlei settrFenLei1 = new Fenlei();
		settrFenLei1.c_id = "15";
		settrFenLei1.c_name = "15天";
		settrItemList.add(settrFenLei1.c_name);
		settrMap.put(settrFenLei1.c_name, settrFenLei1);
		
		Fenlei settrFenLei2 = new Fenlei();
		settrFenLei2.c_id = "30";
		settrFenLei2.c_name = "30天";
		settrItemList.add(settrFenLei2.c_name);
		settrMap.put(settrFenLei2.c_name, settrFenLei2);
		
		Fenlei settrFenLei3 = new Fenlei();
		settrFenLei3.c_id = "60";
		settrFenLei3.c_name = "60天";
		settrItemList.add(settrFenLei3.c_name);
		settrMap.put(settrFenLei3.c_name, settrFenLei3);
		
		Fenlei settrFenLei4 = new Fenlei();
		settrFenLei4.c_id = "90";
		settrFenLei4.c_name = "90天";
		settrItemList.add(settrFenLei4.c_name);
		settrMap.put(settrFenLei4.c_name, settrFenLei4);

		// Index 2 is "30天" with c_id "30", which matches the fallback used on search.
		settr_tv.setText(settrItemList.get(2));
		settr_tv.setTag(settrMap.get(settrItemList.get(2)));
		
		//年龄
		Fenlei ageFenLei1 = new Fenlei();
		ageFenLei1.c_id = "1991-1997";
		ageFenLei1.c_name = "18-24";
		ageItemList.add(ageFenLei1.c_name);
		ageMap.put(ageFenLei1.c_name, ageFenLei1);
		
		Fenlei ageFenLei2 = new Fenlei();
		ageFenLei2.c_id = "1985-1990";
		ageFenLei2.c_name = "25-30";
		ageItemList.add(ageFenLei2.c_name);
		ageMap.put(ageFenLei2.c_name, ageFenLei2);
		
		Fenlei ageFenLei3 = new Fenlei();
		ageFenLei3.c_id = "1980-1984";
		ageFenLei3.c_name = "31-35";
		ageItemList.add(ageFenLei3.c_name);
		ageMap.put(ageFenLei3.c_name, ageFenLei3);
		
		Fenlei ageFenLei4 = new Fenlei();
		ageFenLei4.c_id = "1975-1979";
		ageFenLei4.c_name = "36-40";
		ageItemList.add(ageFenLei4.c_name);
		ageMap.put(ageFenLei4.c_name, ageFenLei4);
		
		Fenlei ageFenLei5 = new Fenlei();
		ageFenLei5.c_id = "1970-1974";
		ageFenLei5.c_name = "41-45";
		ageItemList.add(ageFenLei5.c_name);
		ageMap.put(ageFenLei5.c_name, ageFenLei5);
		
	}
	
	private void initClickEvent(){
		context.findViewById(R.id.searchButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The category rows hold a String id only after a pick returns; until then the tag
				// is null and an empty string is sent.
				String qiuZhiYiXiang = (String) qiuZhiYiXiang_tv.getTag();
				qiuZhiYiXiang = qiuZhiYiXiang == null ? "" : qiuZhiYiXiang;
				String diZhi = (String) diZhi_tv.getTag();
				diZhi = diZhi == null ? "" : diZhi;
				
				String experience = "";
				// Stays null until an experience has been chosen, so experience is sent as an
				// empty string by default.
				Fenlei experienceFenlei = (Fenlei) experience_tv.getTag();
				if(experienceFenlei!=null){
					experience = experienceFenlei.c_id;
				}

				// initData sets a tag before any click, so the c_id read below relies on that
				// default.
				Fenlei sexFenlei = (Fenlei) sex_tv.getTag();
				
				// 人才
				Fenlei talentFenlei = (Fenlei) talent_tv.getTag();
				String strtalent = "";
				if (talentFenlei != null) {
					strtalent = talentFenlei.c_id;
				}

				Fenlei settrFenlei = (Fenlei) settr_tv.getTag();
				// Falls back to "30", the same value as the default selection in initData.
				String strsettr = "30";
				if(settrFenlei!=null){
					strsettr = settrFenlei.c_id;
				}
				
				Fenlei educationFenlei = (Fenlei) education_tv.getTag();
				String strEducation = "";
				if(educationFenlei!=null){
					strEducation = educationFenlei.c_id;
				}
				
				
				Intent souSuoJianLiListActivity = new Intent(context,SouSuoJianLiListActivity.class);
		        souSuoJianLiListActivity.putExtra("title", "简历列表");
		        souSuoJianLiListActivity.putExtra("mainText", "简历列表");
		        souSuoJianLiListActivity.putExtra("mainImage",R.drawable.zhiweiguanli);
		        souSuoJianLiListActivity.putExtra("jobcategory", qiuZhiYiXiang);
		        souSuoJianLiListActivity.putExtra("citycategory", diZhi);
		        // Trimmed, so input made only of spaces is sent as an empty key.
		        souSuoJianLiListActivity.putExtra("key", et_key.getText().toString().trim());
		        souSuoJianLiListActivity.putExtra("sex", sexFenlei.c_id);
		        souSuoJianLiListActivity.putExtra("experience", experience);
		        souSuoJianLiListActivity.putExtra("education", strEducation);
		        souSuoJianLiListActivity.putExtra("talent", strtalent);
		        souSuoJianLiListActivity.putExtra("settr", strsettr);
                startActivity(souSuoJianLiListActivity);
			}
		});
		
		context.findViewById(R.id.sex_tr).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final String[] chooseItems = new String[sexItemList.size()];
				sexItemList.toArray(chooseItems);
				final TextView sexText = sex_tv;
				// Preselects the current label in the dialog; if it is not in the list, indexOf
				// gives -1 and no item is checked.
				int chooseIndex = sexItemList.indexOf(sexText.getText());
				new AlertDialog
				  .Builder(context)
				  .setTitle("请选择性别")
				  .setIcon(android.R.drawable.ic_dialog_info)                
				  .setSingleChoiceItems(chooseItems, chooseIndex, new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which) {
						  // Label and tag are updated together so the search reads the same option
						  // that is shown; the dialog closes on the first tap, so it needs no
						  // confirm button.
						  sexText.setText(chooseItems[which]);
						  sexText.setTag(sexMap.get(chooseItems[which]));
						  dialog.dismiss();
					  }
				  })
				  .setNegativeButton("取消", null)
				  .show();
			}
		});
		
		context.findViewById(R.id.diZhi_tr).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CategoryActivity.class);
				// Opens the district tree at root id "0"; the pick returns under RC_WORK_AREA.
				intent.putExtra("categorytype", "district");
				intent.putExtra("id", "0");
				startActivityForResult(intent, RC_WORK_AREA);
			}
		});
		
		context.findViewById(R.id.qiuZhiYiXiang_tr).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CategoryActivity.class);
				intent.putExtra("categorytype", "jobs");
				intent.putExtra("id", "0");
				intent.putExtra("limitCategoryLayer", "10");
				startActivityForResult(intent, RC_QIUZHIYIXIANG);
			}
		});
		
		context.findViewById(R.id.experience_tr).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				
				// A cancelable progress dialog is passed to FenleiHandle together with the row and
				// the target TextView.
				ProgressDialog gDialog = ProgressDialog.show(context, "", "正在加载...", false, true);
				new Thread(new HttpUtil(
					"http://www.recruit.example/android/fenlei-list.php?alias=QS_experience", 
					null, 
					"post", 
					new FenleiHandle("请选择工作经验", context, v, experience_tv, gDialog), 
					context
				)).start();
				// Disables the row so repeated taps cannot start a second request while the first
				// one is loading.
				v.setEnabled(false);
			}
		});
		
		// Works like the sex row, but reads from settrItemList and settrMap.
		context.findViewById(R.id.settr_tr).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final String[] chooseItems = new String[settrItemList.size()];
				settrItemList.toArray(chooseItems);
				final TextView settrText = settr_tv;
				int chooseIndex = settrItemList.indexOf(settrText.getText());
				new AlertDialog
				  .Builder(context)
				  .setTitle("请选择人才类别")
				  .setIcon(android.R.drawable.ic_dialog_info)                
				  .setSingleChoiceItems(chooseItems, chooseIndex, new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which) {
						  settrText.setText(chooseItems[which]);
						  settrText.setTag(settrMap.get(chooseItems[which]));
						  dialog.dismiss();
					  }
				  })
				  .setNegativeButton("取消", null)
				  .show();
			}
		});
		
		// Works like the sex row, but reads from talentItemList and talentMap.
		context.findViewById(R.id.talent_tr).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final String[] chooseItems = new String[talentItemList.size()];
				talentItemList.toArray(chooseItems);
				final TextView talentText = talent_tv;
				int chooseIndex = talentItemList.indexOf(talentText.getText());
				new AlertDialog
				  .Builder(context)
				  .setTitle("请选择人才类别")
				  .setIcon(android.R.drawable.ic_dialog_info)                
				  .setSingleChoiceItems(chooseItems, chooseIndex, new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int which) {
						  talentText.setText(chooseItems[which]);
						  talentText.setTag(talentMap.get(chooseItems[which]));
						  dialog.dismiss();
					  }
				  })
				  .setNegativeButton("取消", null)
				  .show();
			}
		});
		
		
		context.findViewById(R.id.education_tr).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View arg0) {
				// Education options load only for a user who is logged in as a company; otherwise
				// getLogonStatus shows a login prompt and nothing is fetched.
				if(getLogonStatus()){
					ProgressDialog gDialog = ProgressDialog.show(context, "", "正在加载...", false, true);
					new Thread(new HttpUtil(
						"http://www.recruit.example/android/fenlei-list.php?alias=QS_education", 
						null, 
						"post", 
						new FenleiHandle("请选择学历", context, arg0, education_tv, gDialog), 
						context
					)).start();
					arg0.setEnabled(false);
				}
			}
		});
		
		// 返回
		context.findViewById(R.id.mainLeft).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closes this screen without searching.
                context.finish();
            }
        });
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; the presence of data alone decides whether the row is
		// updated.
		if(requestCode == RC_QIUZHIYIXIANG){
			// Any returned data is accepted here, even one whose id is null, which would clear the
			// tag back to null.
			if(data != null){
				String id = data.getStringExtra("id");
				String categoryname = data.getStringExtra("categoryname");
				qiuZhiYiXiang_tv.setText(categoryname);
				qiuZhiYiXiang_tv.setTag(id);
			}
		}else if(requestCode == RC_WORK_AREA){  // 返回地区

			// An area pick is applied only when its id is non-empty, so a blank result keeps the
			// earlier area.
			if(data != null && data.getStringExtra("id") != null && !"".equals(data.getStringExtra("id"))){
				String id = data.getStringExtra("id");
				String categoryname = data.getStringExtra("categoryname");
				diZhi_tv.setText(categoryname);
				diZhi_tv.setTag(id);
			}
		}
	}
		
	/**
	 * Returns true only when user info exists and its uType is "1". Otherwise it shows the login
	 * prompt and returns false at once, without waiting for the user to answer.
	 */
	private boolean getLogonStatus(){
		boolean goFlag = false;
		UserInfo userInfo = myApp.getUserInfo();
		if(userInfo != null && "1".equals(userInfo.getuType())){
			goFlag = true;
		}else{
			new AlertDialog.Builder(context)
			  .setTitle("提示")
			  .setMessage("您还没登录，确定要登录吗?")
			  .setPositiveButton("登录", new DialogInterface.OnClickListener() {
				  @Override
				  public void onClick(DialogInterface dialog, int which) {
					  dialog.dismiss();
					  Intent loginIntent = new Intent(context, LoginActivity.class);
					  // The static flag is set before the activity starts, so LoginActivity
					  // already has the value when it is created.
					  LoginActivity.longinFlag = "company";
					  startActivity(loginIntent);
				  }
			  })
			  .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				  @Override
				  public void onClick(DialogInterface dialog, int which) {
				  }
			  }).show();
		}
		return goFlag;
	}
}
