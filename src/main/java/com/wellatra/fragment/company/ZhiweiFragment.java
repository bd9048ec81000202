/*
 * A job-posting form for a company account (user type "1"), which fills its choice lists, checks
 * the account and then sends the posting to a server. onActivityCreated binds the form views,
 * fills the fixed choice lists through initData and wires every listener through initClickEvent.
 * onResume then fetches the company profile over HTTP, pre-fills the contact fields and sets
 * companyStatus. Most rows and the publish button act only when getLogonStatus and then
 * getCompanyStatus pass, and each of those pops up a prompt dialog when it fails. A picked value
 * lives in the view's tag: a Fenlei for list pickers, a dotted id string for area and category.
 * The publish handler reads those tags, checks them and builds the request.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.CategoryActivity;
import com.wellatra.LoginActivity;
import com.wellatra.R;
import com.wellatra.domain.City;
import com.wellatra.domain.UserInfo;
import com.wellatra.fragment.company.Handle.Fenlei;
import com.wellatra.fragment.company.Handle.FenleiHandle;
import com.wellatra.fragment.company.wode.QiyeziliaoActivity;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.widget.ImageViewPager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZhiweiFragment extends Fragment {

	/**
	 * Form widgets bound in onActivityCreated. On picker rows the text shows the label, and the
	 * tag holds what publish actually sends.
	 */
	EditText jobs_name_et;
	EditText amount_et;
	TextView zhiweixingzhi_tv;
	TextView zhiweileibie_tv;
	TextView diqu_tv;
	TextView education_tv;
	TextView experience_tv;
	TextView wage_tv;
	EditText contact_et;
	EditText telephone_et;
	EditText mail_et;
	EditText address_et;
	TextView sex_tv;
	TextView age_tv;
	TextView youxiaoDays_tv;
	EditText feedcontent;
	
	public static ProgressDialog progressDialog;
	
	/**
	 * Request codes passed to startActivityForResult. onActivityResult tells the two
	 * CategoryActivity uses apart by these values (1 and 2), so they must stay distinct.
	 */
	private static final int RC_QIUZHIYIXIANG = 1;
	private static final int RC_WORK_AREA = RC_QIUZHIYIXIANG + 1;

	/**
	 * Application object that holds the current UserInfo and city. Click handlers read the user
	 * from it again on each tap, because a login can happen while this screen stays open.
	 */
	MyApplication myApp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container; the framework attaches the returned view
		// itself.
		return inflater.inflate(R.layout.fragment_company_zhiwei,
				container, false);
	}

	static FragmentManager fMgr; 
	/**
	 * Host activity, used both to look up views and as the context for dialogs, toasts and
	 * intents.
	 */
	Activity context;
	UserInfo userInfo;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		fMgr = this.getFragmentManager();
		
		context = getActivity();
		myApp = (MyApplication) this.getActivity().getApplication();
		userInfo = myApp.getUserInfo();
		
    	// Views are looked up through the activity, not through this fragment's own view, so these
    	// ids must be unique across the activity's whole hierarchy.
    	zhiweixingzhi_tv = (TextView) context.findViewById(R.id.zhiweixingzhi_cn);
		zhiweileibie_tv = (TextView) context.findViewById(R.id.zhiweileibie_cn);
		youxiaoDays_tv = (TextView) context.findViewById(R.id.youxiaoDays_cn);
		diqu_tv = (TextView) context.findViewById(R.id.diqu_cn);
		education_tv = (TextView) context.findViewById(R.id.education_cn);
		wage_tv = (TextView) context.findViewById(R.id.wage_cn);
		experience_tv = (TextView) context.findViewById(R.id.experience_cn);
		amount_et = (EditText) context.findViewById(R.id.amount);
		// Only picks the soft keyboard style; the publish step checks only that the amount is
		// non-empty before URL-encoding it.
		amount_et.setInputType(InputType.TYPE_CLASS_NUMBER);
		sex_tv = (TextView) context.findViewById(R.id.sex_cn);
		age_tv = (TextView) context.findViewById(R.id.age_tv);
		
		jobs_name_et = (EditText) context.findViewById(R.id.jobs_name);
		contact_et = (EditText) context.findViewById(R.id.contact_et);
		telephone_et = (EditText) context.findViewById(R.id.telephone_et);
		telephone_et.setInputType(InputType.TYPE_CLASS_PHONE);
		mail_et = (EditText) context.findViewById(R.id.mail_et);
		mail_et.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		address_et = (EditText) context.findViewById(R.id.address_et);
		feedcontent = (EditText) context.findViewById(R.id.feedcontent);
		// 设置header
		PublicComponentUtil.setHeader(ZhiweiFragment.this.getActivity(), "", getResources().getString(R.string.zhiweiCompanyTitle), "");
		
		// initData must run before any picker opens, because the pickers take their items from its
		// lists and find the preselected entry by the current text.
		initData();
		initClickEvent();
		
		new ImageViewPager(2, R.id.companyZixunViewPager, R.id.companyZixunViewGroup, context);
		
		// Pan mode shifts the window up instead of resizing it, so the focused field stays visible
		// above the keyboard.
		context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On opening, and on coming back from the login or the company profile screen while no
		// profile was found yet: read the user and the profile again.
		if(!companyStatus){
			userInfo = myApp.getUserInfo();
			getDefaultValue();
		}
	}
	
	/**
	 * Runs on every resume until a profile is found. With no stored user name it returns at once,
	 * and companyStatus stays false. Otherwise HttpUtil does the request on a new thread and hands
	 * the body to this Handler. The Handler is created on the main thread in onResume, so the view
	 * updates below also run on the main thread.
	 */
	private void getDefaultValue(){
		if(userInfo==null || userInfo.getUserName()==null || userInfo.getUserName().length() == 0){
			return ;
		}
		String url = "http://www.jobsite.example/android/company/company_user_info.php?username={0}&userpwd={1}";
		// MessageFormat inserts both values verbatim, with no URL encoding.
		url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword());
		new Thread(new HttpUtil(url, null, "post", new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				try{
					// A body that isn't valid JSON throws here; the exception is caught, so
					// companyStatus keeps its old value.
					JSONObject json = new JSONObject(result);
					if(json.getBoolean("status")){
						// If status is true but "list" or one of the four keys is missing, this
						// throws before the next assignment, so the flag is left unchanged.
						JSONObject list = json.getJSONObject("list");
						
						contact_et.setText(list.getString("contact"));
						telephone_et.setText(list.getString("telephone"));
						mail_et.setText(list.getString("email"));
						address_et.setText(list.getString("address"));
						
					}
					
					// The server's status decides the flag either way. A false status makes
					// getCompanyStatus prompt for the profile, and onResume fetches it again next
					// time.
					companyStatus = json.getBoolean("status");
					
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		}, context)).start();
	}
	
	/**
	 * Cached result of the profile lookup. It starts false and is written only by
	 * getDefaultValue's handler. It gates both the refetch in onResume and getCompanyStatus.
	 */
	private Boolean companyStatus = false;
	/**
	 * Each fixed picker keeps a list that gives the dialog's item order and a map from label to
	 * Fenlei for the tag. Labels are map keys, so within one picker they must be unique.
	 */
	List<String> sexItemList = new ArrayList<String>();
	Map<String, Fenlei> sexMap = new HashMap<String, Fenlei>();
	List<String> ageItemList = new ArrayList<String>();
	Map<String, Fenlei> ageMap = new HashMap<String, Fenlei>();
	List<String> zhiweiXingzhiItemList = new ArrayList<String>();
	Map<String, Fenlei> zhiweiXingzhiMap = new HashMap<String, Fenlei>();
	List<String> youxiaoDaysItemList = new ArrayList<String>();
	Map<String, Fenlei> youxiaoDaysMap = new HashMap<String, Fenlei>();
	
	/**
	 * Adds the fixed options and sets each default by list index, so changing the order of
	 * additions changes the defaults. The lists are instance fields that are only ever appended
	 * to, so this must run once per fragment instance.
	 */
	private void initData() {
		// 性别
		Fenlei sexF = new Fenlei();
		sexF.c_id =  "1";
		sexF.c_name = "男";
		sexItemList.add(sexF.c_name);
		sexMap.put(sexF.c_name, sexF);
		
		Fenlei sex2F = new Fenlei();
		sex2F.c_id =  "2";
		sex2F.c_name = "女";
		sexItemList.add(sex2F.c_name);
		sexMap.put(sex2F.c_name, sex2F);
		
		Fenlei buxian = new Fenlei();
		buxian.c_id =  "0";
		buxian.c_name = "不限";
		sexItemList.add(buxian.c_name);
		sexMap.put(buxian.c_name, buxian);
		
		// Index 2 is the third entry added, with c_id "0". The publish success handler resets sex
		// to this same index.
		sex_tv.setText(sexItemList.get(2));
		sex_tv.setTag(sexMap.get(sexItemList.get(2)));
		
		// 年龄
		Fenlei ageF = new Fenlei();
		// For age the id and the label are identical. Publish sends age_tv's text, not the tag's
		// c_id, so either carries the same value.
		ageF.c_id =  "18-24";
		ageF.c_name = "18-24";
		ageItemList.add(ageF.c_name);
		ageMap.put(ageF.c_name, ageF);
		
		Fenlei ageF2 = new Fenlei();
		ageF2.c_id =  "25-30";
		ageF2.c_name = "25-30";
		ageItemList.add(ageF2.c_name);
		ageMap.put(ageF2.c_name, ageF2);
		
		Fenlei ageF3 = new Fenlei();
		ageF3.c_id =  "31-35";
		ageF3.c_name = "31-35";
		ageItemList.add(ageF3.c_name);
		ageMap.put(ageF3.c_name, ageF3);
		
		Fenlei ageF4 = new Fenlei();
		ageF4.c_id =  "36-40";
		ageF4.c_name = "36-40";
		ageItemList.add(ageF4.c_name);
		ageMap.put(ageF4.c_name, ageF4);
		
		Fenlei ageF5 = new Fenlei();
		ageF5.c_id =  "41-45";
		ageF5.c_name = "41-45";
		ageItemList.add(ageF5.c_name);
		ageMap.put(ageF5.c_name, ageF5);
		
		// Default age is index 1, "25-30"; the publish success handler resets to this same index.
		age_tv.setText(ageItemList.get(1));
		age_tv.setTag(ageMap.get(ageItemList.get(1)));
		
		Fenlei zhiweiXingzhi = new Fenlei();
		zhiweiXingzhi.c_id =  "62";
		zhiweiXingzhi.c_name = "全职";
		zhiweiXingzhiItemList.add(zhiweiXingzhi.c_name);
		zhiweiXingzhiMap.put(zhiweiXingzhi.c_name, zhiweiXingzhi);
		
		Fenlei zhiweiXingzhi2 = new Fenlei();
		zhiweiXingzhi2.c_id =  "63";
		zhiweiXingzhi2.c_name = "兼职";
		zhiweiXingzhiItemList.add(zhiweiXingzhi2.c_name);
		zhiweiXingzhiMap.put(zhiweiXingzhi2.c_name, zhiweiXingzhi2);
		
		Fenlei zhiweiXingzhi3 = new Fenlei();
		zhiweiXingzhi3.c_id =  "64";
		zhiweiXingzhi3.c_name = "实习";
		zhiweiXingzhiItemList.add(zhiweiXingzhi3.c_name);
		zhiweiXingzhiMap.put(zhiweiXingzhi3.c_name, zhiweiXingzhi3);
		
		// Default nature is index 0, which sends nature "62" unless the user picks again. Publish
		// reads the nature and sex tags without checking them, because this code always sets them.
		zhiweixingzhi_tv.setText(zhiweiXingzhiItemList.get(0));
		zhiweixingzhi_tv.setTag(zhiweiXingzhiMap.get(zhiweiXingzhiItemList.get(0)));
		
		Fenlei youxiaoDays = new Fenlei();
		// The c_id is the plain number of days and is sent as the days parameter. The c_name with
		// its suffix is only for display.
		youxiaoDays.c_id =  "10";
		youxiaoDays.c_name = "10天";
		youxiaoDaysItemList.add(youxiaoDays.c_name);
		youxiaoDaysMap.put(youxiaoDays.c_name, youxiaoDays);
		
		Fenlei youxiaoDays2 = new Fenlei();
		youxiaoDays2.c_id =  "15";
		youxiaoDays2.c_name = "15天";
		youxiaoDaysItemList.add(youxiaoDays2.c_name);
		youxiaoDaysMap.put(youxiaoDays2.c_name, youxiaoDays2);
		
		Fenlei youxiaoDays3 = new Fenlei();
		youxiaoDays3.c_id =  "30";
		youxiaoDays3.c_name = "30天";
		youxiaoDaysItemList.add(youxiaoDays3.c_name);
		youxiaoDaysMap.put(youxiaoDays3.c_name, youxiaoDays3);
		
		Fenlei youxiaoDays4 = new Fenlei();
		youxiaoDays4.c_id =  "60";
		youxiaoDays4.c_name = "60天";
		youxiaoDaysItemList.add(youxiaoDays4.c_name);
		youxiaoDaysMap.put(youxiaoDays4.c_name, youxiaoDays4);
		
		Fenlei youxiaoDays5 = new Fenlei();
		youxiaoDays5.c_id =  "90";
		youxiaoDays5.c_name = "90天";
		youxiaoDaysItemList.add(youxiaoDays5.c_name);
		youxiaoDaysMap.put(youxiaoDays5.c_name, youxiaoDays5);
		
		youxiaoDays_tv.setText(youxiaoDaysItemList.get(0));
		youxiaoDays_tv.setTag(youxiaoDaysMap.get(youxiaoDaysItemList.get(0)));
		
	}
	
	/**
	 * Attaches every listener. Each handler calls getLogonStatus and getCompanyStatus, which show
	 * their prompt dialogs as a side effect. Because && short-circuits, a user who isn't logged in
	 * sees only the login prompt, never the profile prompt as well.
	 */
	public void initClickEvent() {

		contact_et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override 
            public void onFocusChange(View v, boolean hasFocus) { 
            	// hasFocus isn't read, so this check fires both when the field gains focus and
            	// when it loses focus.
            	if(getLogonStatus() && !getCompanyStatus()){
            	}
            }
        });
		
		telephone_et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override 
            public void onFocusChange(View v, boolean hasFocus) { 
            	if(getLogonStatus() && !getCompanyStatus()){
            	}
            }
        });
		
		mail_et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override 
            public void onFocusChange(View v, boolean hasFocus) { 
            	if(getLogonStatus() && !getCompanyStatus()){
            	}
            }
        });
		
		address_et.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override 
            public void onFocusChange(View v, boolean hasFocus) { 
            	if(getLogonStatus() && !getCompanyStatus()){
            	}
            }
        });
		
		// One Intent is built and reused on every tap; the extras are simply overwritten with the
		// same values each time.
		final Intent zhiweiListActivity = new Intent(this.getActivity(), ZhiweiGuanliActivity.class);
		this.getActivity().findViewById(R.id.remenzhiwei).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfo userInfo = myApp.getUserInfo();
						// Same user-type test as getLogonStatus, but without the dialog: a failed
						// test sets the static LoginActivity.longinFlag and goes straight to the
						// login screen.
						if(userInfo!=null && "1".equals(userInfo.getuType())){
							zhiweiListActivity.putExtra("title", "职位管理");
							zhiweiListActivity.putExtra("mainText", "职位管理");
							zhiweiListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
							startActivity(zhiweiListActivity);
						}else{
							Intent loginIntent = new Intent(context, LoginActivity.class);
							LoginActivity.longinFlag = "company";
							startActivity(loginIntent);
						}
					}
				}
		);
		
		final Intent zhiweiTuiguangListActivity = new Intent(this.getActivity(), ZhiweiTuiguangListActivity.class);
		this.getActivity().findViewById(R.id.zhaolinghuo).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfo userInfo = myApp.getUserInfo();
						if(userInfo!=null && "1".equals(userInfo.getuType())){
							zhiweiTuiguangListActivity.putExtra("title", "职位推广");
							zhiweiTuiguangListActivity.putExtra("mainText", "职位推广");
							zhiweiTuiguangListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
							startActivity(zhiweiTuiguangListActivity);
						}else{
							Intent loginIntent = new Intent(context, LoginActivity.class);
							LoginActivity.longinFlag = "company";
							startActivity(loginIntent);
						}
					}
				}
		);
		
		this.getActivity().findViewById(R.id.zaixianbangong).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// These two entries only show a toast and never check login.
						Toast.makeText(context.getApplicationContext(), "开发中请关注！", Toast.LENGTH_SHORT).show();
					}
				}
		);
		
		this.getActivity().findViewById(R.id.chengxinrenzheng).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Toast.makeText(context.getApplicationContext(), "开发中请关注！", Toast.LENGTH_SHORT).show();
					}
				}
		);
		
		context.findViewById(R.id.jobs_tr).setOnClickListener(
				new OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						// Tapping this row only triggers the login prompt when the user isn't
						// logged in.
						if(getLogonStatus()){
							
						}
					}
		});
		
		// 职位名称。
		context.findViewById(R.id.jobs_name).setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override 
            public void onFocusChange(View v, boolean hasFocus) { 
            	if(getLogonStatus() && !getCompanyStatus()){
            	}
            }
        });
		
		context.findViewById(R.id.jobs_name).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						if(getLogonStatus()){
							
						}
					}
		});
		
		// 职位性质
		context.findViewById(R.id.zhiweixingzhi_tr).setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The dialog preselects the entry whose label equals the current text;
						// when indexOf finds no match it returns -1 and no item is checked.
						// Picking an item sets both text and tag and closes the dialog, while
						// Cancel leaves both unchanged.
						if(getLogonStatus() && getCompanyStatus()){
							String[] chooseItems = new String[zhiweiXingzhiItemList.size()];
							
							zhiweiXingzhiItemList.toArray(chooseItems);
							final TextView zhiweiXingzhiText = zhiweixingzhi_tv;
							int chooseIndex = zhiweiXingzhiItemList.indexOf(zhiweiXingzhiText.getText());

							
							new AlertDialog.Builder(context)
							.setTitle("请选择职业性质")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(
									chooseItems,
									chooseIndex, // 默认选中项的位置
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											zhiweiXingzhiText.setText(chooseItems[which]);
											zhiweiXingzhiText.setTag(zhiweiXingzhiMap.get(chooseItems[which]));
											dialog.dismiss();
										}
							})
							.setNegativeButton("取消", null)
							.show();						
						}
					}
		});
		
		// 职位类别
		context.findViewById(R.id.zhiweileibie_tr).setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						// Only the login check gates this picker, not the profile check.
						// CategoryActivity starts at root id "0" with the "jobs" type and a layer
						// limit of "10". Its result arrives in onActivityResult under
						// RC_QIUZHIYIXIANG.
						if(getLogonStatus() && getLogonStatus()){
							Intent intent = new Intent(context, CategoryActivity.class);
							intent.putExtra("categorytype", "jobs");
							intent.putExtra("id", "0");
							intent.putExtra("limitCategoryLayer", "10");
							startActivityForResult(intent, RC_QIUZHIYIXIANG);
						}
					}
		});
		
		// 招聘人数。
		context.findViewById(R.id.amount_tr).setOnClickListener(
				new OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						// Tapping the amount row only raises the login or profile prompts; the
						// number itself is typed into amount_et.
						if(getLogonStatus() && !getCompanyStatus()){
							
						}
					}
		});
		
		// 工作地区。
		context.findViewById(R.id.diqu_tr).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(getLogonStatus() && getCompanyStatus()){
							// Opens the same CategoryActivity with the "district" type. The
							// returned id and name come back under RC_WORK_AREA and fill diqu_tv.
							Intent intent2 = new Intent(context, CategoryActivity.class);
							intent2.putExtra("categorytype", "district");
							intent2.putExtra("id", "0");
							startActivityForResult(intent2, RC_WORK_AREA);
						}
					}
		});
		
		// youxiaotianshu
		context.findViewById(R.id.youxiaoDays_tr).setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(getLogonStatus() && getCompanyStatus()){
							String[] chooseItems = new String[youxiaoDaysItemList.size()];
							
							youxiaoDaysItemList.toArray(chooseItems);
							final TextView youxiaoDaysText = youxiaoDays_tv;
							int chooseIndex = youxiaoDaysItemList.indexOf(youxiaoDaysText.getText());

							
							new AlertDialog.Builder(context)
							.setTitle("请选择有效天数")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(
									chooseItems,
									chooseIndex, // 默认选中项的位置
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											youxiaoDaysText.setText(chooseItems[which]);
											youxiaoDaysText.setTag(youxiaoDaysMap.get(chooseItems[which]));
											dialog.dismiss();
										}
							})
							.setNegativeButton("取消", null)
							.show();						
						}
					}
		});

		// sex
		context.findViewById(R.id.sex_tr).setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(getLogonStatus() && getCompanyStatus()){
							String[] chooseItems = new String[sexItemList.size()];
							
							sexItemList.toArray(chooseItems);
							final TextView sexText = sex_tv;
							int chooseIndex = sexItemList.indexOf(sexText.getText());

							
							new AlertDialog.Builder(context).setTitle("请选择性别")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(
									chooseItems,
									chooseIndex, // 默认选中项的位置
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											sexText.setText(chooseItems[which]);
											sexText.setTag(sexMap.get(chooseItems[which]));
											dialog.dismiss();
										}
							})
							.setNegativeButton("取消", null)
							.show();						
						}
					}
		});
		
		// age
		context.findViewById(R.id.age_tr).setOnClickListener(
				new OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						if(getLogonStatus() && getCompanyStatus()){
							String[] chooseItems = new String[ageItemList.size()];
							
							ageItemList.toArray(chooseItems);
							int chooseIndex = ageItemList.indexOf(age_tv.getText());
							new AlertDialog.Builder(context).setTitle("请选择年龄")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setSingleChoiceItems(
									chooseItems,
									chooseIndex, // 默认选中项的位置
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											age_tv.setText(chooseItems[which]);
											age_tv.setTag(ageMap.get(chooseItems[which]));
											dialog.dismiss();
										}
							})
							.setNegativeButton("取消", null)
							.show();						
						}
					}
		});
		
		// education
		context.findViewById(R.id.education_tr).setOnClickListener(
				new OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						if(getLogonStatus() && getCompanyStatus()){
							// These three rows load their options from the server by alias. The
							// progress dialog can be cancelled by the user (last argument true).
							// FenleiHandle gets the dialog title, the tapped row, the text view to
							// fill and the progress dialog.
							final ProgressDialog dialog = ProgressDialog.show(context, "", "正在加载...",
									false, true);
							String url = "http://www.jobsite.example/android/fenlei-list.php?alias=QS_education";
							Handler handler = new FenleiHandle("请选择学历", context, arg0, education_tv, dialog);
							new Thread(new HttpUtil(url, null, "post", handler, context)).start();
							
							// The row is disabled right after the request starts, so more taps on
							// it do nothing until something enables it again.
							arg0.setEnabled(false);	
						}
					}
		});
		
		// experience
		context.findViewById(R.id.experience_tr).setOnClickListener(
				new OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						if(getLogonStatus() && getCompanyStatus()){
							final ProgressDialog dialog = ProgressDialog.show(context, "", "正在加载...",
									false, true);
							String url = "http://www.jobsite.example/android/fenlei-list.php?alias=QS_experience";
							Handler handler = new FenleiHandle("请选择工作经验", context, arg0, experience_tv, dialog);
							new Thread(new HttpUtil(url, null, "post", handler, context)).start();
							
							arg0.setEnabled(false);					
						}
					}
		});
		
		// wage
		context.findViewById(R.id.wage_tr).setOnClickListener(
				new OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						if(getLogonStatus() && getCompanyStatus()){
							final ProgressDialog dialog = ProgressDialog.show(context, "", "正在加载...",
									false, true);
							String url = "http://www.jobsite.example/android/fenlei-list.php?alias=QS_wage";
							Handler handler = new FenleiHandle("请选择薪资", context, arg0, wage_tv, dialog);
							new Thread(new HttpUtil(url, null, "post", handler, context)).start();
							
							arg0.setEnabled(false);					
						}
					}
		});
		
		context.findViewById(R.id.fabu_btn).setOnClickListener(
				new OnClickListener(){
					@Override
					public void onClick(final View v) {
						// Checks run in this order and stop at the first failure with a toast:
						// wage, job name, amount, area, education, experience, days, then contact,
						// phone, mail and address. The job category is optional, and nature and
						// sex are never checked because initData always sets them.
						if(getLogonStatus() && getCompanyStatus()){
							UserInfo userInfo = myApp.getUserInfo();
							if(userInfo!=null && "1".equals(userInfo.getuType())){
								Fenlei wageF = (Fenlei) wage_tv.getTag();
								if(wageF == null){
									Toast.makeText(myApp, "请选择薪资！", Toast.LENGTH_SHORT).show();
									return ;
								}
								String strjobs_name = jobs_name_et.getText().toString();
								if(strjobs_name == null || strjobs_name.length() == 0){
									Toast.makeText(myApp, "请填写职位信息！", Toast.LENGTH_SHORT).show();
									return ;
								}
								String stramount = amount_et.getText().toString();
								if(stramount == null || stramount.length() == 0){
									Toast.makeText(myApp, "请填写招聘人数！", Toast.LENGTH_SHORT).show();
									return ;
								}
								// The area tag is the id string stored by onActivityResult. A null
								// tag, or a null id returned by the picker, fails this check.
								String diquid = (String) diqu_tv.getTag();
								if(diquid == null || diquid.length() == 0){
									Toast.makeText(myApp, "请选择工作地区！", Toast.LENGTH_SHORT).show();
									return ;
								}
								String[] diquids ;
								// A dotted id path is split into at most three levels. For
								// example, "3.15" becomes district "3", sdistrict "15" and
								// mdistrict "". The dot is escaped because split takes a regular
								// expression.
								if(diquid.indexOf(".") == -1){
									diquids = new String[1];
									diquids[0] = diquid;
								}else{
									diquids = diquid.split("\\.");
								}
								
								Fenlei educationF = (Fenlei) education_tv.getTag();
								if(educationF == null){
									Toast.makeText(myApp, "请选择学历要求！", Toast.LENGTH_SHORT).show();
									return ;
								}
								Fenlei experienceF = (Fenlei) experience_tv.getTag();
								if(experienceF == null){
									Toast.makeText(myApp, "请选择工作经验！", Toast.LENGTH_SHORT).show();
									return ;
								}
								Fenlei youxiaoDaysF = (Fenlei) youxiaoDays_tv.getTag();
								if(youxiaoDaysF == null){
									Toast.makeText(myApp, "请选择有效天数！", Toast.LENGTH_SHORT).show();
									return ;
								}
								
								// With no category chosen this is "", which becomes a one-element
								// array, so topclass, category and subclass are all sent empty.
								// For example, "1.20.305" becomes topclass "1", category "20" and
								// subclass "305".
								String zhiweileibie = zhiweileibie_tv.getTag() == null ? "" : (String) zhiweileibie_tv.getTag();
								String[] zhiweileibies ;
								if(zhiweileibie.indexOf(".") == -1){
									zhiweileibies = new String[1];
									zhiweileibies[0] = zhiweileibie;
								}else{
									zhiweileibies = zhiweileibie.split("\\.");
								}
								
								
								
								String strcontact = contact_et.getText().toString();
								if(strcontact == null || strcontact.length() == 0){
									Toast.makeText(myApp, "请填写联系人！", Toast.LENGTH_SHORT).show();
									return ;
								}
								String strtelephone = telephone_et.getText().toString();
								if(strtelephone == null || strtelephone.length() == 0){
									Toast.makeText(myApp, "请填写联系电话！", Toast.LENGTH_SHORT).show();
									return ;
								}
								String strmail = mail_et.getText().toString();
								if(strmail == null || strmail.length() == 0){
									Toast.makeText(myApp, "请填写联系邮箱！", Toast.LENGTH_SHORT).show();
									return ;
								}
								String straddress = address_et.getText().toString();
								if(straddress == null || straddress.length() == 0){
									Toast.makeText(myApp, "请填写联系地址！", Toast.LENGTH_SHORT).show();
									return ;
								}
								
								String url = "";
								try {
									MyApplication application = (MyApplication)context.getApplication();
									City currentCity = application.getCity();
									// The sub-site is "0" unless the current city has a non-empty
									// name, in which case that city's sId is used.
									String subSiteId = "0";
									if(currentCity!=null && currentCity.getName()!=null && !"".equals(currentCity.getName())){
										subSiteId = currentCity.getsId();
									}
									
									// Placeholders {0} to {30} are matched to the arguments by
									// position, so the argument list below must keep exactly this
									// order. Every argument is a String, so MessageFormat inserts
									// each as-is without number formatting.
									String urlFormat = "http://www.jobsite.example/android/company/company_jobs_add.php?username={0}&userpwd={1}&subsite_id={2}&jobs_name={3}&nature={4}&nature_cn={5}&sex={6}&amount={7}&district={8}&sdistrict={9}&mdistrict={10}&district_cn={11}&education={12}&education_cn={13}&experience={14}&experience_cn={15}&wage={16}&wage_cn={17}&contact={18}&telephone={19}&address={20}&email={21}&sex_cn={22}&topclass={23}&category={24}&subclass={25}&days={26}&age={27}&contents={28}&category_cn={29}&act={30}";
									
									// Free-text values are UTF-8 URL-encoded. User name, password,
									// ids, days and the age label are inserted unencoded. The
									// category_cn parameter is the last-level label shown in
									// zhiweileibie_tv, and act is always "save".
									url = MessageFormat.format(urlFormat, userInfo.getUserName(), userInfo.getPassword(), subSiteId,
											URLEncoder.encode(strjobs_name, "UTF-8"), ((Fenlei) zhiweixingzhi_tv.getTag()).c_id,
											URLEncoder.encode(((Fenlei) zhiweixingzhi_tv.getTag()).c_name, "UTF-8"), 
											((Fenlei) sex_tv.getTag()).c_id,
											URLEncoder.encode(stramount, "UTF-8"),
											diquids.length>0?diquids[0]:"", diquids.length>1?diquids[1]:"",diquids.length>2?diquids[2]:"",
											URLEncoder.encode(diqu_tv.getText().toString(), "UTF-8"), educationF.c_id,
											URLEncoder.encode(educationF.c_name, "UTF-8"), experienceF.c_id,
											URLEncoder.encode(experienceF.c_name, "UTF-8"), wageF.c_id,
											URLEncoder.encode(wageF.c_name, "UTF-8"),
											URLEncoder.encode(strcontact, "UTF-8"),
											URLEncoder.encode(strtelephone, "UTF-8"),
											URLEncoder.encode(straddress, "UTF-8"),
											URLEncoder.encode(strmail, "UTF-8"), URLEncoder.encode(((Fenlei) sex_tv.getTag()).c_name, "UTF-8"),
											zhiweileibies.length>0?zhiweileibies[0]:"", zhiweileibies.length>1?zhiweileibies[1]:"",
											zhiweileibies.length>2?zhiweileibies[2]:"", youxiaoDaysF.c_id,
											age_tv.getText().toString(), URLEncoder.encode(feedcontent.getText().toString(), "UTF-8"),
											URLEncoder.encode(zhiweileibie_tv.getText().toString(), "UTF-8"), "save");
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
									Toast.makeText(myApp, "url编码失败！", Toast.LENGTH_SHORT).show();
								}
								// Cancelable progress dialog; the response handler closes it.
								final ProgressDialog dialog = ProgressDialog.show(context, "", "正在发布...",
										false, true);
								new Thread(new HttpUtil(url, null, "post", new Handler(){
									@Override
									public void handleMessage(Message msg) {
										
										// Closed before parsing, so it goes away even when the
										// response can't be parsed.
										dialog.dismiss();
										try{
											JSONObject json = new JSONObject((String) msg.obj);
											// The server's errormsg is shown whatever the result.
											// Only when result is "1" are the name, amount and
											// description cleared and age and sex reset to their
											// initData defaults. All other fields keep their
											// values for the next posting.
											Toast.makeText(myApp, json.getString("errormsg"), Toast.LENGTH_SHORT).show();
											if(json.getString("result").equals("1")){
												jobs_name_et.setText("");
												amount_et.setText("");
												feedcontent.setText("");
												
												age_tv.setText(ageItemList.get(1));
												age_tv.setTag(ageMap.get(ageItemList.get(1)));
												sex_tv.setText(sexItemList.get(2));
												sex_tv.setTag(sexMap.get(sexItemList.get(2)));
											}
											
										}catch(Exception e){
											e.printStackTrace();
										}
										v.setEnabled(true);
									}
								}, context)).start();
							}else{
								Intent loginIntent = new Intent(context, LoginActivity.class);
								LoginActivity.longinFlag = "company";
								startActivity(loginIntent);
							}
						}
					}
		});
	}

	/**
	 * Returns at once. When the user type isn't "1", it shows a non-blocking dialog and returns
	 * false without waiting for the user's choice. The login button sets LoginActivity.longinFlag
	 * to "company" before it starts LoginActivity.
	 */
	private boolean getLogonStatus(){
		boolean logoned = false;
		UserInfo userInfo = myApp.getUserInfo();
		// Only user type "1" counts as logged in here, so a logged-in user of any other type is
		// prompted to log in again.
		if(userInfo!=null && "1".equals(userInfo.getuType())){
			logoned = true;
		}else{
			new AlertDialog.Builder(context)
			.setTitle("提示")
			.setMessage("您还没登录，确定要登录吗?")
			.setPositiveButton("登录",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
							Intent loginIntent = new Intent(context, LoginActivity.class);
							LoginActivity.longinFlag = "company";
							startActivity(loginIntent);
						}
					}
			)
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
						}
					}
			)
			.show();
		}
		return logoned;
	}
	
	/**
	 * Reads only the cached companyStatus and never refetches it. After the user fills the profile
	 * in QiyeziliaoActivity and comes back, onResume sees the flag still false, fetches the
	 * profile again and can set it to true.
	 */
	private boolean getCompanyStatus(){
		boolean hasProfile = false;
		
		if(companyStatus){
			hasProfile = true;
		}else{
			new AlertDialog.Builder(context)
			.setTitle("提示")
			.setMessage("您还没填写企业资料，确定要填写吗?")
			.setPositiveButton("填写资料",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
							startActivity(new Intent(context, QiyeziliaoActivity.class));
						}
					}
			)
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
						}
					}
			)
			.show();
		}
		return hasProfile;
	}
	
	/**
	 * Results are matched by request code and a non-null Intent only; resultCode isn't read. The
	 * area branch accepts any id, even null, which then fails the publish check. The category
	 * branch requires a non-empty id.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(requestCode == RC_WORK_AREA && data!=null){
			String id = data.getStringExtra("id");
			String categoryname = data.getStringExtra("categoryname");
			// 设置地点文本框的值
			this.diqu_tv.setText(categoryname);
			this.diqu_tv.setTag(id);
		}else if(requestCode == RC_QIUZHIYIXIANG && data!=null && data.getStringExtra("id")!=null && !"".equals(data.getStringExtra("id"))){
			String id = data.getStringExtra("id");
			String categoryname = data.getStringExtra("categoryname");
			// 设置职位类别文本框的值，只显示最后一级
			if(categoryname.indexOf("/") != -1){
				this.zhiweileibie_tv.setText(categoryname.substring(categoryname.lastIndexOf("/")+1, categoryname.length()));
			}else{		
				this.zhiweileibie_tv.setText(categoryname);
			}
			this.zhiweileibie_tv.setTag(id);
		}
	}
}
