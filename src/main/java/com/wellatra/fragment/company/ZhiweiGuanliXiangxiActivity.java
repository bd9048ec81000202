/*
 * Shows one job-posting form in three modes, chosen by the intent's "type" extra. Mode 1 publishes
 * a new job. Mode 0 edits a job loaded from the intent's JSON "data" extra. Mode 3 is a read-only
 * view that offers paid promotion actions in place of saving. onCreate builds the fixed option
 * lists, fills the form for the chosen mode and then wires the click handlers. Each selection is
 * kept as a view tag, which the save handler reads back to build a GET-style request URL. Server
 * calls go through HttpUtil on new threads and hand JSON strings back to Handlers on the UI
 * thread, while category and district picks arrive through onActivityResult.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.CategoryActivity;
import com.wellatra.LoginActivity;
import com.wellatra.R;
import com.wellatra.domain.City;
import com.wellatra.domain.UserInfo;
import com.wellatra.fragment.company.Handle.Fenlei;
import com.wellatra.fragment.company.Handle.FenleiHandle;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each selector TextView keeps its current choice in its tag. Most tags are a Fenlei, whose c_id
 * goes into the request and whose c_name is shown. The tags of zhiweileibie_tv and diqu_tv are
 * instead id strings that may hold up to three levels joined by dots.
 */
public class ZhiweiGuanliXiangxiActivity extends Activity {
	TextView zhiweixingzhi_tv,zhiweileibie_tv,youxiaoDays_tv,diqu_tv,education_tv,wage_tv,experience_tv,sex_tv,age_tv;	
	EditText amount_et,jobs_name_et,contact_et,telephone_et,mail_et,address_et,feedcontent;
	Button save_btn,settop_btn,zhaopin_btn,tuijian_btn,changecolor_btn;
	/**
	 * Holds this activity once onCreate runs; dialogs, intents and HttpUtil calls use it as their
	 * context.
	 */
	Activity context;
	
	UserInfo userInfo;
	/**
	 * Parsed from the intent's "data" extra in modes 0 and 3 only, so it stays null in publish
	 * mode; the refresh handler reads the job id from it.
	 */
	JSONObject jsonObject;
	
	/**
	 * Each list/map pair is filled only by initData. The list fixes display order and the default
	 * index, and the map turns a chosen display name back into its Fenlei.
	 */
	List<String> sexItemList = new ArrayList<String>();
	Map<String,Fenlei> sexMap = new HashMap<String,Fenlei>();	
	List<String> ageItemList = new ArrayList<String>();
	Map<String,Fenlei> ageMap = new HashMap<String,Fenlei>();
	List<String> zhiweiXingzhiItemList = new ArrayList<String>();
	Map<String,Fenlei> zhiweiXingzhiMap = new HashMap<String,Fenlei>();	
	List<String> youxiaoDaysItemList = new ArrayList<String>();
	Map<String,Fenlei> youxiaoDaysMap = new HashMap<String,Fenlei>();	
	//1：发布，0：编辑，3：浏览
	private int type = 1;
	
	/**
	 * Set from the job JSON in modes 0 and 3. It becomes the id parameter for loading, saving,
	 * refreshing and promoting a job, so it stays empty in publish mode.
	 */
	private String zhiwei_id = "";
	/**
	 * Set only in browse mode and shown as the job name in every promotion dialog.
	 */
	private String zhiwei_name = "";
	/**
	 * Sent as cp_val by all four promotion requests, but only the colour spinner changes it. Its
	 * start value equals the first spinner colour, Color.argb(0xFF,0xBC,0x12,0x3A), so a colour
	 * request with no new pick still sends that colour.
	 */
	private String SelectColor = "#FFBC123A";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell
	 * category picks from district picks.
	 */
	private final static int RC_QIUZHIYIXIANG = 1;
	private final static int RC_WORK_AREA=2;
	MyApplication myApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhiweiguanli_xiangxi);
		myApp = (MyApplication)this.getApplication();
		
		// Captured once here and may be null. The promotion and refresh handlers use this copy,
		// while the save handler and getData read the user again from the application.
		userInfo = myApp.getUserInfo();
		context = this;
		
		zhiweixingzhi_tv = (TextView) context.findViewById(R.id.zhiweixingzhi_cn);
		zhiweileibie_tv = (TextView) context.findViewById(R.id.zhiweileibie_cn);
		youxiaoDays_tv=(TextView) context.findViewById(R.id.youxiaoDays_cn);
		diqu_tv=(TextView) context.findViewById(R.id.diqu_cn);
		education_tv=(TextView) context.findViewById(R.id.education_cn);
		wage_tv=(TextView) context.findViewById(R.id.wage_cn);
		experience_tv=(TextView) context.findViewById(R.id.experience_cn);
		amount_et=(EditText) context.findViewById(R.id.amount);
		// The input types only shape the soft keyboard; the save handler checks these fields for
		// emptiness and nothing more.
		amount_et.setInputType(InputType.TYPE_CLASS_NUMBER);
		sex_tv=(TextView) context.findViewById(R.id.sex_cn);
		age_tv=(TextView) context.findViewById(R.id.age_tv);
		jobs_name_et=(EditText) context.findViewById(R.id.jobs_name);
		contact_et=(EditText) context.findViewById(R.id.contact_et);
		telephone_et=(EditText) context.findViewById(R.id.telephone_et);
		telephone_et.setInputType(InputType.TYPE_CLASS_PHONE);
		mail_et=(EditText) context.findViewById(R.id.mail_et);
		mail_et.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		address_et=(EditText) context.findViewById(R.id.address_et);
		feedcontent=(EditText) context.findViewById(R.id.feedcontent);
		save_btn = (Button)context.findViewById(R.id.save_btn);
		settop_btn = (Button)context.findViewById(R.id.settop_btn);
		zhaopin_btn = (Button)context.findViewById(R.id.zhaopin_btn);
		tuijian_btn = (Button)context.findViewById(R.id.tuijian_btn);
		changecolor_btn = (Button)context.findViewById(R.id.changecolor_btn);
		// ADJUST_PAN shifts the window so the focused field stays above the soft keyboard on this
		// long form.
		context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		TextView title = (TextView)findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		// initData must run before the mode branch so the defaults for sex, age, nature and days
		// exist first; edit mode then overwrites several of them from the job JSON.
		initData();
		// A missing extra falls back to 1, so the screen opens in publish mode.
		type = getIntent().getIntExtra("type", 1);
		if(type == 1){
			save_btn.setText("发布");
			//刷新，置顶，招聘，推荐，变色
			findViewById(R.id.refresh).setVisibility(View.GONE);
			settop_btn.setVisibility(View.GONE);
			zhaopin_btn.setVisibility(View.GONE);
			tuijian_btn.setVisibility(View.GONE);
			changecolor_btn.setVisibility(View.GONE);
			// Only publish mode pre-fills contact fields from the company profile; edit mode loads
			// them through getData instead.
			getDefaultValue();
		}else if(type == 0){
			findViewById(R.id.refresh).setVisibility(View.VISIBLE);
			save_btn.setText("保存");
			settop_btn.setVisibility(View.GONE);
			zhaopin_btn.setVisibility(View.GONE);
			tuijian_btn.setVisibility(View.GONE);
			changecolor_btn.setVisibility(View.GONE);
			String data = getIntent().getStringExtra("data");
			try {
				// Any missing key throws a JSONException that is caught below. Fields filled
				// before the failing key keep their new values, and later ones keep their initData
				// defaults or stay blank.
				jsonObject = new JSONObject(data);
				zhiwei_id = jsonObject.getString("id");
				
				Fenlei zhiweiXingzhi=new Fenlei();
				zhiweiXingzhi.c_id=jsonObject.getString("nature");
				zhiweiXingzhi.c_name=jsonObject.getString("nature_cn");
				zhiweixingzhi_tv.setText(zhiweiXingzhi.c_name);
				zhiweixingzhi_tv.setTag(zhiweiXingzhi);						
				// Stored as "topclass.category.subclass", the same dotted shape the save handler
				// splits into its three category parameters.
				zhiweileibie_tv.setTag(jsonObject.getString("topclass")+"."+jsonObject.getString("category")+"."+jsonObject.getString("subclass"));
				zhiweileibie_tv.setText(jsonObject.getString("category_cn"));						
				diqu_tv.setTag(jsonObject.getString("district")+"."+jsonObject.getString("sdistrict")+"."+jsonObject.getString("mdistrict"));
				diqu_tv.setText(jsonObject.getString("district_cn"));
				Fenlei education=new Fenlei();
				education.c_id=jsonObject.getString("education");
				education.c_name=jsonObject.getString("education_cn");
				education_tv.setText(education.c_name);
				education_tv.setTag(education);
				Fenlei wage=new Fenlei();
				wage.c_id=jsonObject.getString("wage");
				wage.c_name=jsonObject.getString("wage_cn");
				wage_tv.setText(wage.c_name);
				wage_tv.setTag(wage);
				Fenlei experience=new Fenlei();
				experience.c_id=jsonObject.getString("experience");
				experience.c_name=jsonObject.getString("experience_cn");
				experience_tv.setText(experience.c_name);
				experience_tv.setTag(experience);
				amount_et.setText(jsonObject.getString("amount"));
				Fenlei sex=new Fenlei();
				sex.c_id=jsonObject.getString("sex");
				sex.c_name=jsonObject.getString("sex_cn");
				sex_tv.setText(sex.c_name);
				sex_tv.setTag(sex);
				Fenlei age=new Fenlei();
				age.c_id=jsonObject.getString("age");
				// Age uses the raw "age" value for both id and name, because the age options use
				// the range text as both.
				age.c_name=jsonObject.getString("age");
				age_tv.setText(age.c_name);
				age_tv.setTag(age);
				jobs_name_et.setText(jsonObject.getString("jobs_name"));
				feedcontent.setText(jsonObject.getString("contents"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			//获取联系人相关的信息
			getData();
			
		} else if(type == 3){
			findViewById(R.id.refresh).setVisibility(View.GONE);
			// Only the save button and refresh are hidden here. The four promotion buttons are
			// hidden only in modes 1 and 0, so they show in browse mode alone.
			save_btn.setVisibility(View.GONE);
			String data = getIntent().getStringExtra("data");
			try {
				jsonObject = new JSONObject(data);
				zhiwei_id = jsonObject.getString("id");
				// Kept for the promotion dialogs, which show it as the job name.
				zhiwei_name = jsonObject.getString("jobs_name");
				// Only text is set, with no tags, because the selector rows get click handlers
				// only in modes 1 and 0.
				zhiweixingzhi_tv.setText(jsonObject.getString("nature_cn"));								
				zhiweileibie_tv.setText(jsonObject.getString("category_cn"));						
				diqu_tv.setText(jsonObject.getString("district_cn"));
				education_tv.setText(jsonObject.getString("education_cn"));
				wage_tv.setText(jsonObject.getString("wage_cn"));
				experience_tv.setText(jsonObject.getString("experience_cn"));
				amount_et.setText(jsonObject.getString("amount"));
				SetReadOnly(amount_et);
				sex_tv.setText(jsonObject.getString("sex_cn"));
				age_tv.setText(jsonObject.getString("age"));
				jobs_name_et.setText(jsonObject.getString("jobs_name"));
				SetReadOnly(jobs_name_et);
				SetReadOnly(contact_et);
				SetReadOnly(telephone_et);
				SetReadOnly(mail_et);
				SetReadOnly(address_et);
				feedcontent.setText(jsonObject.getString("contents"));	
				SetReadOnly(feedcontent);
				//隐藏图标和星号标记
				context.findViewById(R.id.iv_0).setVisibility(View.GONE);
				context.findViewById(R.id.iv_1).setVisibility(View.GONE);
				context.findViewById(R.id.iv_2).setVisibility(View.GONE);
				context.findViewById(R.id.iv_3).setVisibility(View.GONE);
				context.findViewById(R.id.iv_4).setVisibility(View.GONE);
				context.findViewById(R.id.iv_5).setVisibility(View.GONE);
				context.findViewById(R.id.iv_6).setVisibility(View.GONE);
				context.findViewById(R.id.iv_7).setVisibility(View.GONE);
				context.findViewById(R.id.iv_8).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_1).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_2).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_3).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_4).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_5).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_6).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_7).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_8).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_9).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_10).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_11).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_12).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_13).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_14).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_15).setVisibility(View.GONE);
				context.findViewById(R.id.tv_xing_16).setVisibility(View.GONE);
								
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// This runs last because the handlers read type and the option lists, both settled above.
		initClickEvent();
	}
	
	
	/**
	 * Fills the four contact fields from the logged-in company's profile, asynchronously, once the
	 * response arrives.
	 */
	private void getDefaultValue(){
		// With no user or an empty user name no request is made and the fields stay blank.
		if(userInfo!=null&&userInfo.getUserName()!=null&&userInfo.getUserName().length()!=0){
			String url="http://www.recruit.example/android/company/company_user_info.php?username={0}&userpwd={1}";						
			// MessageFormat puts the name and password in {0} and {1} as they are, without URL
			// encoding.
			url = MessageFormat.format(url, userInfo.getUserName(),userInfo.getPassword());
			// The Handler is created on the UI thread, so handleMessage runs there and may update
			// views. HttpUtil's response arrives as a String in msg.obj.
			new Thread(new HttpUtil(url, null, "post", new Handler(){
				@Override
				public void handleMessage(Message msg){
					String result = (String) msg.obj;
					try {
						JSONObject jsonObject=new JSONObject(result);
						// The response must carry a "list" object; if it or any key is missing,
						// the exception is caught and the fields not yet set stay blank.
						JSONObject list=jsonObject.getJSONObject("list");
						contact_et.setText(list.getString("contact"));							
						telephone_et.setText(list.getString("telephone"));							
						mail_et.setText(list.getString("email"));
						address_et.setText(list.getString("address"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, context)).start();
		}
	}
	
	/**
	 * Receives the edit-job response from getData and applies its "list" object to the days
	 * selector and contact fields.
	 */
	class DataHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {			
			String result = (String) msg.obj;
			try {
				JSONObject jsonObject=new JSONObject(result);				
				createView(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * 生成视图
		 */
		public void createView(JSONObject jsonObject) {		
			try{
				JSONObject zhiwei=jsonObject.getJSONObject("list");
				Fenlei youxiaoDays=new Fenlei();
				// deadline_days fills both c_id and c_name. The text therefore shows the bare
				// number (for example "30", not "30天"), and the days picker then finds no matching
				// item and opens with nothing checked. The c_id is still sent as days on save.
				youxiaoDays.c_id=zhiwei.getString("deadline_days");
				youxiaoDays.c_name=zhiwei.getString("deadline_days");
				youxiaoDays_tv.setText(youxiaoDays.c_name);
				youxiaoDays_tv.setTag(youxiaoDays);	
				contact_et.setText(zhiwei.getString("contact"));
				// This response names the phone field "tpl", whereas the profile response in
				// getDefaultValue uses "telephone".
				telephone_et.setText(zhiwei.getString("tpl"));
				mail_et.setText(zhiwei.getString("email"));
				address_et.setText(zhiwei.getString("address"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * 获取可编辑的信息
	 */
	private void getData(){
		// Loads the editable job data for zhiwei_id using act=editjobs. It is called only in mode
		// 0, after the intent JSON has set the id.
		MyApplication application = (MyApplication)getApplication();
		  UserInfo userInfo = application.getUserInfo();
		  if(userInfo!=null){
			  String url = MessageFormat.format("http://www.recruit.example/android/company/company_jobs_add.php?username={0}&userpwd={1}&act=editjobs&id={2}", 
					  userInfo.getUserName(),userInfo.getPassword(),zhiwei_id);	
			  // DataHandle is built here on the UI thread, so createView can touch views.
			  new Thread(new HttpUtil(url, null, "post", new DataHandle(), this)).start();
		  }
	}
	/**
	 * 设定 只可以读取属性
	 * @param view
	 */
	private void SetReadOnly(EditText view){
		// No cursor and no focus in either mode means taps never open the keyboard. Right
		// alignment and grey text mark the field as display-only.
		view.setCursorVisible(false);//隐藏光标 
		view.setFocusable(false);//设置输入框不可编辑
		view.setFocusableInTouchMode(false);
		view.setGravity(Gravity.RIGHT);
		view.setTextColor(Color.rgb(0x99, 0x99, 0x99));
	}
	
	/**
	 * Appends to the lists and maps without clearing them, so a second call would duplicate every
	 * option. The save-success reset depends on these lists having been filled.
	 */
	private void initData(){		
		//对性别，年龄，职位性质，有效天数进行初始化
		//性别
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
		
		// Index 2 is "不限" with id "0", the default sex; the save-success reset uses the same
		// index.
		sex_tv.setText(sexItemList.get(2));
		sex_tv.setTag(sexMap.get(sexItemList.get(2)));
		//年龄
		Fenlei ageFenLei1 = new Fenlei();
		// Age options use the range text as both id and name, and the save handler sends age_tv's
		// text directly.
		ageFenLei1.c_id = "18-24";
		ageFenLei1.c_name = "18-24";
		ageItemList.add(ageFenLei1.c_name);
		ageMap.put(ageFenLei1.c_name, ageFenLei1);
		
		Fenlei ageFenLei2 = new Fenlei();
		ageFenLei2.c_id = "25-30";
		ageFenLei2.c_name = "25-30";
		ageItemList.add(ageFenLei2.c_name);
		ageMap.put(ageFenLei2.c_name, ageFenLei2);
		
		Fenlei ageFenLei3 = new Fenlei();
		ageFenLei3.c_id = "31-35";
		ageFenLei3.c_name = "31-35";
		ageItemList.add(ageFenLei3.c_name);
		ageMap.put(ageFenLei3.c_name, ageFenLei3);
		
		Fenlei ageFenLei4 = new Fenlei();
		ageFenLei4.c_id = "36-40";
		ageFenLei4.c_name = "36-40";
		ageItemList.add(ageFenLei4.c_name);
		ageMap.put(ageFenLei4.c_name, ageFenLei4);
		
		Fenlei ageFenLei5 = new Fenlei();
		ageFenLei5.c_id = "41-45";
		ageFenLei5.c_name = "41-45";
		ageItemList.add(ageFenLei5.c_name);
		ageMap.put(ageFenLei5.c_name, ageFenLei5);
		
		// Index 1, "25-30", is the default age.
		age_tv.setText(ageItemList.get(1));
		age_tv.setTag(ageMap.get(ageItemList.get(1)));
		
		//职位性质
		Fenlei zhiweiXingzhi1 = new Fenlei();
		// The nature ids are fixed values sent as the nature parameter; index 0, "全职" with id
		// "62", is the default.
		zhiweiXingzhi1.c_id = "62";
		zhiweiXingzhi1.c_name = "全职";
		zhiweiXingzhiItemList.add(zhiweiXingzhi1.c_name);
		zhiweiXingzhiMap.put(zhiweiXingzhi1.c_name, zhiweiXingzhi1);
		
		Fenlei zhiweiXingzhi2 = new Fenlei();
		zhiweiXingzhi2.c_id = "63";
		zhiweiXingzhi2.c_name = "兼职";
		zhiweiXingzhiItemList.add(zhiweiXingzhi2.c_name);
		zhiweiXingzhiMap.put(zhiweiXingzhi2.c_name, zhiweiXingzhi2);
		
		Fenlei zhiweiXingzhi3 = new Fenlei();
		zhiweiXingzhi3.c_id = "64";
		zhiweiXingzhi3.c_name = "实习";
		zhiweiXingzhiItemList.add(zhiweiXingzhi3.c_name);
		zhiweiXingzhiMap.put(zhiweiXingzhi3.c_name, zhiweiXingzhi3);
		
		zhiweixingzhi_tv.setText(zhiweiXingzhiItemList.get(0));
		zhiweixingzhi_tv.setTag(zhiweiXingzhiMap.get(zhiweiXingzhiItemList.get(0)));
		
		//有效天数
		Fenlei youxiaoDays2 = new Fenlei();
		// c_id is the day count sent as days, and c_name adds the 天 suffix for display; for
		// example, "10天" sends days=10.
		youxiaoDays2.c_id = "10";
		youxiaoDays2.c_name = "10天";
		youxiaoDaysItemList.add(youxiaoDays2.c_name);
		youxiaoDaysMap.put(youxiaoDays2.c_name, youxiaoDays2);
		
		Fenlei youxiaoDays3 = new Fenlei();
		youxiaoDays3.c_id = "15";
		youxiaoDays3.c_name = "15天";
		youxiaoDaysItemList.add(youxiaoDays3.c_name);
		youxiaoDaysMap.put(youxiaoDays3.c_name, youxiaoDays3);
		
		Fenlei youxiaoDays4 = new Fenlei();
		youxiaoDays4.c_id = "30";
		youxiaoDays4.c_name = "30天";
		youxiaoDaysItemList.add(youxiaoDays4.c_name);
		youxiaoDaysMap.put(youxiaoDays4.c_name, youxiaoDays4);
		
		Fenlei youxiaoDays5 = new Fenlei();
		youxiaoDays5.c_id = "60";
		youxiaoDays5.c_name = "60天";
		youxiaoDaysItemList.add(youxiaoDays5.c_name);
		youxiaoDaysMap.put(youxiaoDays5.c_name, youxiaoDays5);
		
		Fenlei youxiaoDays6 = new Fenlei();
		youxiaoDays6.c_id = "90";
		youxiaoDays6.c_name = "90天";
		youxiaoDaysItemList.add(youxiaoDays6.c_name);
		youxiaoDaysMap.put(youxiaoDays6.c_name, youxiaoDays6);
		
		youxiaoDays_tv.setText(youxiaoDaysItemList.get(0));
		youxiaoDays_tv.setTag(youxiaoDaysMap.get(youxiaoDaysItemList.get(0)));
	}
	
	/**
	 * 
	 * @param zhiweiname 职位名称
	 * @param zhiweitype 推广类型
	 * @param tuiguangtime 推广时间
	 * @param showtext 显示内容
	 * @param colors 如果不为空，则表示换色
	 * @param OKButtonlistener 确定事件
	 * @param CancelButtonlistener 取消事件
	 * @param SelectColorlistener 选择颜色事件
	 */
	private void tuiguangDialog(String zhiweiname,String zhiweitype,String tuiguangtime,String showtext,List<Integer> colors ,  
	        DialogInterface.OnClickListener OKButtonlistener,  
	        DialogInterface.OnClickListener CancelButtonlistener,AdapterView.OnItemSelectedListener SelectColorlistener)  
	 {  
		// Wraps the inflated promotion layout in a full-width container that the AlertDialog uses
		// as its content view.
		LinearLayout linearLayoutMain = new LinearLayout(context);
        linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        View view = this.getLayoutInflater().inflate(R.layout.zhiwei_tuiguang_item, null);
        linearLayoutMain.addView(view);
        ((TextView)view.findViewById(R.id.tv_zhiweiname)).setText(zhiweiname);
        ((TextView)view.findViewById(R.id.tv_zhiweitype)).setText(zhiweitype);
        ((TextView)view.findViewById(R.id.tv_tuiguangtime)).setText(tuiguangtime);
        ((TextView)view.findViewById(R.id.tv_showtext)).setText(showtext);
        // A null colour list hides the colour row; only the colour-change promotion passes a list.
        if(colors==null){
        	((LinearLayout)view.findViewById(R.id.ll_selectcolor)).setVisibility(View.GONE);
        }else{
        	Spinner spColor = (Spinner) view.findViewById(R.id.s_selectcolor);
    	    // The spinner shows one colour swatch per entry, and the listener passed in writes the
    	    // chosen colour into SelectColor.
    	    MySpinnerAdapter SpinnerAdapter = new MySpinnerAdapter(context,colors);  
    	    spColor.setAdapter(SpinnerAdapter);  
    	    spColor.setOnItemSelectedListener(SelectColorlistener);
        }
	    // Both buttons get the caller's listeners, and each listener in initClickEvent cancels the
	    // dialog itself.
	    AlertDialog dialog = new AlertDialog.Builder(context)    
	        .setTitle("职位推广")   
	        .setView(linearLayoutMain)  
	        .setPositiveButton("确定",OKButtonlistener)  
	        .setNegativeButton("取消",CancelButtonlistener) 
	        .create();
	    //点击对话框外部不关闭
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
	 }
	
	/**
	 * Promotion, back, refresh and save handlers are wired in every mode. The selector rows are
	 * wired only in modes 1 and 0.
	 */
	public void initClickEvent(){	
		//职位置顶
		settop_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// zhiwei_name is empty unless the screen opened in browse mode.
				String zhiweiname = zhiwei_name;
				String zhiweitype = "职位置顶";
				String tuiguangtime = "45天";
				// The type, duration and message shown are fixed strings; no membership data is
				// fetched for them.
				String showtxt = "您的套餐为普通会员，目前职位置顶为35条，推广时间为45天";
				tuiguangDialog(zhiweiname,zhiweitype,tuiguangtime,showtxt,null, new DialogInterface.OnClickListener() {                
	       	         public void onClick(DialogInterface dialog, int whichButton)   {
	       	        	String url = "http://www.recruit.example//android/company/company_promotion.php?username={0}&userpwd={1}&act=save&cp_promotionid={2}&cp_jobid={3}&cp_val={4}";
	       	        	// Promotion id 3 goes with the top-placement button. The URL also carries
	       	        	// the job id and the current SelectColor.
	       	        	url = MessageFormat.format(url, userInfo.getUserName(),userInfo.getPassword(),Integer.valueOf(3),zhiwei_id,SelectColor);
	       	        	new Thread(new HttpUtil(url, null, "post", new TuiguangHandle(), context)).start();	       	        	
	       	            // The dialog closes at once; the request result arrives later as a toast
	       	            // from TuiguangHandle.
	       	            dialog.cancel();
	       	        }   
	       	     }, new DialogInterface.OnClickListener() {                
	       	          public void onClick(DialogInterface dialog, int whichButton)   {
	       	             dialog.cancel();
	       	          }   
	       	      }, null);
			}  			
		});
		
		//紧急招聘
		zhaopin_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {		
				String zhiweiname = zhiwei_name;
				String zhiweitype = "紧急招聘";
				String tuiguangtime = "46天";
				String showtxt = "您的套餐为普通会员，目前职位置顶为36条，推广时间为46天";								
				tuiguangDialog(zhiweiname,zhiweitype,tuiguangtime,showtxt,null, new DialogInterface.OnClickListener() {                
		       	         public void onClick(DialogInterface dialog, int whichButton)   {
		       	        	String url = "http://www.recruit.example//android/company/company_promotion.php?username={0}&userpwd={1}&act=save&cp_promotionid={2}&cp_jobid={3}&cp_val={4}";	
		       	        	// Promotion id 2 goes with the urgent-hiring button; the rest of the
		       	        	// request matches the top-placement one.
		       	        	url = MessageFormat.format(url, userInfo.getUserName(),userInfo.getPassword(),Integer.valueOf(2),zhiwei_id,SelectColor);
		       	        	new Thread(new HttpUtil(url, null, "post", new TuiguangHandle(), context)).start();
		       	            dialog.cancel();
		       	        }   
		       	     }, new DialogInterface.OnClickListener() {                
		       	          public void onClick(DialogInterface dialog, int whichButton)   {
		       	             dialog.cancel();
		       	          }   
		       	      }, null);
			}  			
		});
		
		//职位推荐
		tuijian_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String zhiweiname = zhiwei_name;
				String zhiweitype = "推荐职位";
				String tuiguangtime = "47天";
				String showtxt = "您的套餐为普通会员，目前职位置顶为37条，推广时间为47天";																
				tuiguangDialog(zhiweiname,zhiweitype,tuiguangtime,showtxt,null, new DialogInterface.OnClickListener() {                
		       	         public void onClick(DialogInterface dialog, int whichButton)   {
		       	        	String url = "http://www.recruit.example//android/company/company_promotion.php?username={0}&userpwd={1}&act=save&cp_promotionid={2}&cp_jobid={3}&cp_val={4}";	
		       	        	// Promotion id 1 goes with the recommend button.
		       	        	url = MessageFormat.format(url, userInfo.getUserName(),userInfo.getPassword(),Integer.valueOf(1),zhiwei_id,SelectColor);
		       	        	new Thread(new HttpUtil(url, null, "post", new TuiguangHandle(), context)).start();
		       	            dialog.cancel();
		       	        }   
		       	     }, new DialogInterface.OnClickListener() {                
		       	          public void onClick(DialogInterface dialog, int whichButton)   {
		       	             dialog.cancel();
		       	          }   
		       	      }, null);		
			}  			
		});
		
		//职位变色
		changecolor_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// These four ARGB colours feed the spinner adapter, and each item's Integer is
				// read back in onItemSelected.
				List<Integer> colors = new ArrayList<Integer>();
				colors.add(Color.argb(0xFF, 0xBC, 0x12, 0x3A));
				colors.add(Color.argb(0xFF, 0xA2, 0x12, 0xBC));
				colors.add(Color.argb(0xFF, 0x12, 0xBC, 0x86));
				colors.add(Color.argb(0xFF, 0xBC, 0x7A, 0x12));
				String[] ss= new String[]{"#bc123a","#a212bc","#12bc86","#bc7a12"};
				final Integer color = 0;
				String zhiweiname = zhiwei_name;
				String zhiweitype = "职位变色";
				String tuiguangtime = "50天";
				String showtxt = "您的套餐为普通会员，目前职位置顶为40条，推广时间为50天";		
				tuiguangDialog(zhiweiname,zhiweitype,tuiguangtime,showtxt,colors, new DialogInterface.OnClickListener() {                
		       	         public void onClick(DialogInterface dialog, int whichButton)   {
		       	        	String url = "http://www.recruit.example//android/company/company_promotion.php?username={0}&userpwd={1}&act=save&cp_promotionid={2}&cp_jobid={3}&cp_val={4}";
		       	        	// Promotion id 4 goes with colour change, and SelectColor carries the
		       	        	// colour picked in the spinner.
		       	        	url = MessageFormat.format(url, userInfo.getUserName(),userInfo.getPassword(),Integer.valueOf(4),zhiwei_id,SelectColor);
		       	        	new Thread(new HttpUtil(url, null, "post", new TuiguangHandle(), context)).start();
		       	            dialog.cancel();
		       	        }   
		       	     }, new DialogInterface.OnClickListener() {                
		       	          public void onClick(DialogInterface dialog, int whichButton)   {
		       	             dialog.cancel();
		       	          }   
		       	      }, new AdapterView.OnItemSelectedListener(){
	       	        		@Override
	       				    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {  
	       				    	// getItemAtPosition returns MySpinnerAdapter.getItem, which is the
	       				    	// Integer colour at that position.
	       				    	Integer color = (Integer) adapter.getItemAtPosition(position);                 
	       				    	// toHexString prints the 32-bit ARGB value, alpha included. For
	       				    	// example, 0xFFA212BC becomes "ffa212bc" and then "#FFA212BC".
	       				    	SelectColor = "#"+Integer.toHexString(color).toUpperCase();
	       	          }
	       				@Override
	       				public void onNothingSelected(AdapterView<?> parent) {
	       				}   
	       	             
	       	      });				
			}  			
		});
		
		context.findViewById(R.id.mainLeft).setOnClickListener(
				new  View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						 // The back control goes through finishgotolist, which reopens the job
						 // list in modes 1 and 0 and closes this screen.
						 finishgotolist();
					}  			
		});
		
		//刷新(只有在编辑的时候才刷新)
		context.findViewById(R.id.refresh).setOnClickListener(
				new  View.OnClickListener(){
					@Override
					public void onClick(View v) {
						String id = "";
						try {
							// jsonObject is set only in modes 0 and 3, and refresh is visible only
							// in mode 0. If "id" is missing, id stays "" and the request is still
							// sent.
							id = jsonObject.getString("id");
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						String url = MessageFormat.format("http://www.recruit.example/android/company/company_jobs_refresh.php?username={0}&userpwd={1}&uid={2}&id={3}",  
						     userInfo.getUserName(),userInfo.getPassword(),userInfo.getUserId(),id); 
						new Thread(new HttpUtil(url, null, "post", new Handler(){
							@Override
							public void handleMessage(Message msg){
								try {
									JSONObject json = new JSONObject((String)msg.obj);
									// The server's "txt" message is shown as is. A reply that is
									// not JSON, or lacks "txt", shows nothing.
									Toast.makeText(getApplicationContext()
											,json.getString("txt"), Toast.LENGTH_SHORT).show();
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, context)).start();
					}  			
		});
		
		//发布
		findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {		
	   			  final MyApplication myapp = (MyApplication)getApplication();
				  UserInfo userInfo = myapp.getUserInfo();
				  // Only a user whose type is "1" may publish or save; anyone else is sent to the
				  // login screen with the company login flag.
				  if(userInfo!=null && "1".equals(userInfo.getuType())){
					  //检查空表单
					  						  			
					  //薪资不能为空
					  Fenlei wageFenlei=(Fenlei)wage_tv.getTag();
					  if(wageFenlei==null){
						  Toast.makeText(myapp, "请选择薪资！", Toast.LENGTH_SHORT).show();
						  return;
					  }
					  //职位信息不能为空
					  String strjobs_name = jobs_name_et.getText().toString();
					  // toString of the editable text is never null, so in practice only the
					  // length test decides.
					  if(strjobs_name==null||strjobs_name.length()==0){
						  Toast.makeText(myapp, "请填写职位信息！", Toast.LENGTH_SHORT).show();
						  return;
					  }
					  
					  //招聘人数不能为空
					  String stramount = amount_et.getText().toString();
					  if(stramount==null||stramount.length()==0){
						  Toast.makeText(myapp, "请填写招聘人数！", Toast.LENGTH_SHORT).show();
						  return;
					  }
					  
					  //工作地区不能为空
					  String diquid=(String)diqu_tv.getTag();
					  if(diquid==null||diquid.length()==0){
						  Toast.makeText(myapp, "请选择工作地区！", Toast.LENGTH_SHORT).show();
						  return;
					  }	
					  String[] diquids;
					  // A dotted tag splits into levels; "3.15.40" gives district=3, sdistrict=15,
					  // mdistrict=40. A tag like "3" gives a single element, and the missing
					  // levels are sent as empty strings.
					  if(diquid.indexOf(".")==-1){
						  diquids=new String[]{diquid};
					  }else{
						  diquids=diquid.split("\\.");
					  }					  
					  //学历要求不能为空
					  Fenlei educationFenlei=(Fenlei)education_tv.getTag();
					  if(educationFenlei==null){
						  Toast.makeText(myapp, "请选择学历要求！", Toast.LENGTH_SHORT).show();
						  return;
					  }
					  //工作经验不能为空
					  Fenlei experienceFenlei=(Fenlei)experience_tv.getTag();
					  if(experienceFenlei==null){
						  Toast.makeText(myapp, "请选择工作经验！", Toast.LENGTH_SHORT).show();
						  return;
					  }
					  //有效天数不能为空
					  Fenlei youxiaoDaysFenlei=(Fenlei)youxiaoDays_tv.getTag();
					  if(youxiaoDaysFenlei==null){
						  Toast.makeText(myapp, "请选择有效天数！", Toast.LENGTH_SHORT).show();
						  return;
					  }				

					  // The category is optional: a null or empty tag leaves a zero-length array,
					  // so topclass, category and subclass are all sent empty.
					  String zhiweileibie = (String) zhiweileibie_tv.getTag();
					  String[] zhiweileibies = new String[0];
					  if(zhiweileibie!=null && zhiweileibie.length() != 0)
					  {
							if(zhiweileibie.indexOf(".")==-1){
								  zhiweileibies=new String[]{zhiweileibie};
							  }else{
								  zhiweileibies=zhiweileibie.split("\\.");
							  }
					  }
					  //"联系人","联系电话","联系邮箱", "联系地址"  不能为空
					  //联系人
					  String strcontact = contact_et.getText().toString();
					  if(strcontact==null||strcontact.length()==0){
						  Toast.makeText(myapp, "请填写联系人！", Toast.LENGTH_SHORT).show();
						  return;
					  }
					  //联系电话
					  String strtelephone = telephone_et.getText().toString();
					  if(strtelephone==null||strtelephone.length()==0){
						  Toast.makeText(myapp, "请填写联系电话！", Toast.LENGTH_SHORT).show();
						  return;
					  }
					  //联系邮箱
					  String strmail = mail_et.getText().toString();
					  if(strmail==null||strmail.length()==0){
						  Toast.makeText(myapp, "请填写联系邮箱！", Toast.LENGTH_SHORT).show();
						  return;
					  }
					  //联系地址
					  String straddress = address_et.getText().toString();
					  if(straddress==null||straddress.length()==0){
						  Toast.makeText(myapp, "请填写联系地址！", Toast.LENGTH_SHORT).show();
						  return;
					  }	
					  //提交数据
					  String url = "";
					  try {
						  MyApplication application = (MyApplication) context.getApplication();
						  City currentCity = application.getCity();
						  String subSiteId = "0";
						  // The subsite id comes from the current city when it has a name;
						  // otherwise "0" is sent.
						  if(currentCity != null && currentCity.getName() != null && "" != currentCity.getName())
						  {
							  subSiteId = currentCity.getsId();								  
						  }
						  // The two templates differ only in a trailing "&id=" plus zhiwei_id for
						  // edits, and {30} becomes "save" or "editjobs_save". Free-text and
						  // display names are URL-encoded as UTF-8, while ids and the age text are
						  // inserted as they are.
						  url = MessageFormat.format(
							       (type == 1)?
							    		   "http://www.recruit.example/android/company/company_jobs_add.php?username={0}&userpwd={1}&subsite_id={2}&jobs_name={3}&nature={4}&nature_cn={5}&sex={6}&amount={7}&district={8}&sdistrict={9}&mdistrict={10}&district_cn={11}&education={12}&education_cn={13}&experience={14}&experience_cn={15}&wage={16}&wage_cn={17}&contact={18}&telephone={19}&address={20}&email={21}&sex_cn={22}&topclass={23}&category={24}&subclass={25}&days={26}&age={27}&contents={28}&category_cn={29}&act={30}"
							    		   :"http://www.recruit.example/android/company/company_jobs_add.php?username={0}&userpwd={1}&subsite_id={2}&jobs_name={3}&nature={4}&nature_cn={5}&sex={6}&amount={7}&district={8}&sdistrict={9}&mdistrict={10}&district_cn={11}&education={12}&education_cn={13}&experience={14}&experience_cn={15}&wage={16}&wage_cn={17}&contact={18}&telephone={19}&address={20}&email={21}&sex_cn={22}&topclass={23}&category={24}&subclass={25}&days={26}&age={27}&contents={28}&category_cn={29}&act={30}&id="+zhiwei_id, 
							       userInfo.getUserName(),userInfo.getPassword(),
							       subSiteId,
							       URLEncoder.encode(strjobs_name,"UTF-8"),
							       ((Fenlei)zhiweixingzhi_tv.getTag()).c_id,
							       URLEncoder.encode(((Fenlei)zhiweixingzhi_tv.getTag()).c_name,"UTF-8"),
							       ((Fenlei)sex_tv.getTag()).c_id,
							       URLEncoder.encode(stramount,"UTF-8"),
							       (diquids.length>0)?diquids[0]:"",
							       (diquids.length>1)?diquids[1]:"",
							       (diquids.length>2)?diquids[2]:"",
							       URLEncoder.encode(diqu_tv.getText().toString(),"UTF-8"),
							       educationFenlei.c_id, URLEncoder.encode(educationFenlei.c_name,"UTF-8"),
							       experienceFenlei.c_id,URLEncoder.encode(experienceFenlei.c_name,"UTF-8"),
							       wageFenlei.c_id,URLEncoder.encode(wageFenlei.c_name,"UTF-8"),
							       URLEncoder.encode(strcontact,"UTF-8"),
							       URLEncoder.encode(strtelephone,"UTF-8"),
							       URLEncoder.encode(straddress,"UTF-8"),
							       URLEncoder.encode(strmail,"UTF-8"),
							       URLEncoder.encode(((Fenlei)sex_tv.getTag()).c_name,"UTF-8"),
							       zhiweileibies.length>0?zhiweileibies[0]:"", zhiweileibies.length>1?zhiweileibies[1]:"", zhiweileibies.length>2?zhiweileibies[2]:"",youxiaoDaysFenlei.c_id,
							       age_tv.getText().toString(),				
							       URLEncoder.encode(feedcontent.getText().toString(),"UTF-8"),
							       URLEncoder.encode(zhiweileibie_tv.getText().toString(),"UTF-8"),
							       (type == 1)?"save":"editjobs_save");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
							// On an encoding failure url stays as initialised and only this toast
							// reports it.
							Toast.makeText(myapp, "url编码失败！", Toast.LENGTH_SHORT).show();
						}
					// The progress dialog can be cancelled with back (last argument true), and the
					// response handler dismisses it.
					final ProgressDialog dialog = ProgressDialog.show(context, "","正在发布...", false,true);
					new Thread(new HttpUtil(url, null, "post", new Handler(){
						@Override
						public void handleMessage(Message msg){
							dialog.dismiss();
							try {
								JSONObject json = new JSONObject((String)msg.obj);
								// Every parsed reply shows its "errormsg", and a "result" of "1"
								// marks success.
								Toast.makeText(myapp, json.getString("errormsg"), Toast.LENGTH_SHORT).show();
								if(json.getString("result").equals("1")){
									// On success the text fields are cleared and the four fixed
									// selectors return to their initData defaults. The category,
									// district, education, experience and wage choices keep their
									// tags.
									jobs_name_et.setText("");
									amount_et.setText("");
									feedcontent.setText("");
									//联系人，联系电话，联系邮箱，联系地址清空
									contact_et.setText("");
									telephone_et.setText("");
									mail_et.setText("");
									address_et.setText("");
									//zhiweileibie_tv不清空
									//职位性质，有效天数，年龄，性别选项进行初始化
									zhiweixingzhi_tv.setText(zhiweiXingzhiItemList.get(0));
									zhiweixingzhi_tv.setTag(zhiweiXingzhiMap.get(zhiweiXingzhiItemList.get(0)));
									youxiaoDays_tv.setText(youxiaoDaysItemList.get(0));
									youxiaoDays_tv.setTag(youxiaoDaysMap.get(youxiaoDaysItemList.get(0)));
									age_tv.setText(ageItemList.get(1));
									age_tv.setTag(ageMap.get(ageItemList.get(1)));
									sex_tv.setText(sexItemList.get(2));
									sex_tv.setTag(sexMap.get(sexItemList.get(2)));
									// This leaves the screen after a successful save, reopening
									// the job list for modes 1 and 0.
									finishgotolist();
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}							
						}
					}, context)).start();	
				  }else{
					  Intent loginIntent = new Intent(context,LoginActivity.class);
					  // The static login flag is set before the login screen opens, so that screen
					  // starts in company mode.
					  LoginActivity.longinFlag = "company";
					  startActivity(loginIntent);
				  }
			}  					
		});
		
		// Browse mode skips this block, so its selector rows do nothing when tapped.
		if(type == 1 || type == 0){			
			//职位性质
			context.findViewById(R.id.zhiweixingzhi_tr).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String[] chooseItems = new String[zhiweiXingzhiItemList.size()];
					zhiweiXingzhiItemList.toArray(chooseItems);
					final TextView zhiweiXingzhiText = zhiweixingzhi_tv;
					// When the current text matches no option, indexOf returns -1 and the dialog
					// opens with no item checked.
					int chooseIndex = zhiweiXingzhiItemList.indexOf(zhiweiXingzhiText.getText());
					new AlertDialog.Builder(context)   
							 .setTitle("请选择职业性质").setIcon(android.R.drawable.ic_dialog_info)   
							 .setSingleChoiceItems(chooseItems, chooseIndex, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The click sets both the display text and the matching Fenlei
									// tag, then closes the list; dialog item order equals list
									// order, so chooseItems[which] is the tapped option.
									zhiweiXingzhiText.setText(chooseItems[which]);
									zhiweiXingzhiText.setTag(zhiweiXingzhiMap.get(chooseItems[which]));
									dialog.dismiss();
								}								 
							 }).setNegativeButton("取消", null).show();
				}  					
			});
			
			//职位类别
			context.findViewById(R.id.zhiweileibie_tr).setOnClickListener(new View.OnClickListener(){				
				@Override
				public void onClick(View arg0) {	
					// Opens the shared category picker for job categories; its result returns
					// through onActivityResult under RC_QIUZHIYIXIANG.
					Intent intent = new Intent(context,CategoryActivity.class);
					intent.putExtra("categorytype", "jobs");
					intent.putExtra("id", "0");
					intent.putExtra("limitCategoryLayer", "10");
					startActivityForResult(intent, RC_QIUZHIYIXIANG);	
				}  					
			});			
			
			//工作地区
			context.findViewById(R.id.diqu_tr).setOnClickListener(new View.OnClickListener(){				
				@Override
				public void onClick(View arg0) {	
					// Opens the same picker for districts, and the chosen id returns under
					// RC_WORK_AREA.
					Intent intent = new Intent(context, CategoryActivity.class);
					intent.putExtra("categorytype","district");
					intent.putExtra("id","0");
					startActivityForResult(intent, RC_WORK_AREA);	
				}  					
			});	
			
			//有效天数
			context.findViewById(R.id.youxiaoDays_tr).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String[] chooseItems = new String[youxiaoDaysItemList.size()];
					youxiaoDaysItemList.toArray(chooseItems);
					final TextView youxiaoDaysText = youxiaoDays_tv;
					// Same single-choice pattern as nature; the days text from getData in edit
					// mode never matches, so nothing is checked.
					int chooseIndex = youxiaoDaysItemList.indexOf(youxiaoDaysText.getText());
					new AlertDialog.Builder(context)   
							 .setTitle("请选择有效天数").setIcon(android.R.drawable.ic_dialog_info)   
							 .setSingleChoiceItems(chooseItems, chooseIndex, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									youxiaoDaysText.setText(chooseItems[which]);
									youxiaoDaysText.setTag(youxiaoDaysMap.get(chooseItems[which]));
									dialog.dismiss();
								}								 
							 }).setNegativeButton("取消", null).show();
				}  					
			});
						
			//性别
			context.findViewById(R.id.sex_tr).setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String[] chooseItems = new String[sexItemList.size()];
					sexItemList.toArray(chooseItems);
					final TextView sexText = sex_tv;
					// Same single-choice pattern; the chosen Fenlei supplies the sex id and
					// encoded sex name on save.
					int chooseIndex = sexItemList.indexOf(sexText.getText());
					new AlertDialog.Builder(context)   
							 .setTitle("请选择性别").setIcon(android.R.drawable.ic_dialog_info)   
							 .setSingleChoiceItems(chooseItems, chooseIndex, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									sexText.setText(chooseItems[which]);
									sexText.setTag(sexMap.get(chooseItems[which]));
									dialog.dismiss();
								}								 
							 }).setNegativeButton("取消", null).show();
				}  					
			});
			
			//年龄
			context.findViewById(R.id.age_tr).setOnClickListener(new View.OnClickListener(){				
				@Override
				public void onClick(View arg0) {
					String[] chooseItems=new String[ageItemList.size()];
					ageItemList.toArray(chooseItems);
					// Same single-choice pattern; age_tv is used directly rather than through a
					// local copy.
					int chooseIndex = ageItemList.indexOf(age_tv.getText());
					new AlertDialog.Builder(context)   
							 .setTitle("请选择年龄").setIcon(android.R.drawable.ic_dialog_info)   
							 .setSingleChoiceItems(chooseItems, chooseIndex, new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									age_tv.setText(chooseItems[which]);
									age_tv.setTag(ageMap.get(chooseItems[which]));
									dialog.dismiss();
								}								 
							 }).setNegativeButton("取消", null).show();	
				}  					
			});
			
			//学历要求：
			context.findViewById(R.id.education_tr).setOnClickListener(new View.OnClickListener(){				
				@Override
				public void onClick(View arg0) {
					// Education, experience and wage options come from the server per tap rather
					// than from initData; the alias in each URL selects which list is returned.
					final ProgressDialog dialog = ProgressDialog.show(context, "","正在加载...", false,true);
					// FenleiHandle gets the title, the row, the TextView to fill and the progress
					// dialog, so the chosen value and tag are applied there.
					new Thread(new HttpUtil("http://www.recruit.example/android/fenlei-list.php?alias=QS_education", null, "post", new FenleiHandle("请选择学历",context,arg0,education_tv,dialog), context)).start();
					// The row is disabled right after the request starts, which blocks a second
					// tap while the request is pending.
					arg0.setEnabled(false);
				}  					
			});
					
			//工作经验：
			context.findViewById(R.id.experience_tr).setOnClickListener(new View.OnClickListener(){				
				@Override
				public void onClick(View arg0) {
					final ProgressDialog dialog = ProgressDialog.show(context, "","正在加载...", false,true);
					new Thread(new HttpUtil("http://www.recruit.example/android/fenlei-list.php?alias=QS_experience", null, "post", new FenleiHandle("请选择工作经验",context,arg0,experience_tv,dialog), context)).start();
					arg0.setEnabled(false);
				}  					
			});
			
			//收入（月薪）：
			context.findViewById(R.id.wage_tr).setOnClickListener(new View.OnClickListener(){				
				@Override
				public void onClick(View arg0) {
					final ProgressDialog dialog = ProgressDialog.show(context, "","正在加载...", false,true);
					new Thread(new HttpUtil("http://www.recruit.example/android/fenlei-list.php?alias=QS_wage", null, "post", new FenleiHandle("请选择薪资",context,arg0,wage_tv,dialog), context)).start();
					arg0.setEnabled(false);
				}  					
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		// resultCode is not checked, so only a null data Intent is ignored.
		if(requestCode == RC_WORK_AREA){ //工作地区
			if(data != null){
				String id = data.getStringExtra("id");
				String categoryname=data.getStringExtra("categoryname");
				diqu_tv.setText(categoryname);
				// The district tag is stored exactly as returned and may be dotted; the save
				// handler splits it on ".".
				diqu_tv.setTag(id);
			}
		}else if(requestCode == RC_QIUZHIYIXIANG){ //求职意向，职位类别
			// An empty or missing id leaves the current category unchanged.
			if(data != null && data.getStringExtra("id") != null && ! "".equals(data.getStringExtra("id"))){
				String id = data.getStringExtra("id");
				String categoryname=data.getStringExtra("categoryname");
				//级联名称只显示最后一级
				if(categoryname.indexOf("/")!=-1){
					// Only the last level of a slash-joined name is shown; "A/B/C" displays as
					// "C", while the tag keeps the full id.
					zhiweileibie_tv.setText(categoryname.substring(categoryname.lastIndexOf("/")+1,categoryname.length()));
				}else{
					zhiweileibie_tv.setText(categoryname);
				}
				
				zhiweileibie_tv.setTag(id);
			}
		}
	}
	
	/**
	 * 职位变色的颜色适配器
	 *
	 */
	public class MySpinnerAdapter extends BaseAdapter{  
		private Context mContext;  
		private List<Integer> mList; 
	    public MySpinnerAdapter(Context pContext, List<Integer> paramList) {  
	        this.mContext = pContext;  
	        this.mList = paramList;  
	    }  
	    @Override  
	    public int getCount() {  
	        // The spinner has one entry per colour in the list given to the constructor.
	        return this.mList.size();  
	    }  
	    @Override  
	    public Object getItem(int position) {  
	        return this.mList.get(position);  
	    }  
	    @Override  
	    public long getItemId(int position) {  
	        // An item's id is simply its position.
	        return position;  
	    }  
	    @Override  
	    public View getView(int position, View convertView, ViewGroup parent) {  
	        // A new empty TextView is built for each call and convertView is never reused. With no
	        // text, only the background colour shows. BaseAdapter's drop-down view uses this same
	        // method.
	        TextView _TextView = new TextView(context);  
	        _TextView.setBackgroundColor(this.mList.get(position));  
	        return _TextView;  
	    }  
	}  
	
	/**
	 * Handles every promotion reply: it shows the server's "errormsg" when present and otherwise a
	 * fixed failure message.
	 */
	class TuiguangHandle extends Handler{
		@Override
		public void handleMessage(Message msg){
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				if(json.has("errormsg")){
					Toast.makeText(context, json.getString("errormsg"), Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, "提交推广请求失败！", Toast.LENGTH_LONG).show();
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * In modes 1 and 0 this starts the job-list screen with its title, label and icon extras
	 * before finishing. Browse mode only finishes, returning to whatever opened it.
	 */
	private void finishgotolist(){
		if(type == 1 || type == 0){
			Intent zhiweiListActivity = new Intent(context,ZhiweiGuanliActivity.class);
			zhiweiListActivity.putExtra("title", "职位管理");
			zhiweiListActivity.putExtra("mainText", "职位管理");
			zhiweiListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
			this.startActivity(zhiweiListActivity);
		}
		
		context.finish();
	}
}
