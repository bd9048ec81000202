/*
 * Login screen that sends the entered credentials to the server on a worker thread and routes by
 * the returned account type. login posts to loginHandler, and a personal account (utype "2") opens
 * PersonalMainActivity directly. A company account (utype "1") chains two more requests,
 * getQiYeData then getComDetail, which fill the static QiyeInfo fields before CompanyMainActivity
 * opens. The static isback flag switches either route to finishing this screen instead, and is
 * reset to 0 after use. The static longinFlag decides which member type the register screen is
 * opened with.
 */
package com.wellatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellatra.domain.UserInfo;
import com.wellatra.fragment.personal.ZhiweiFragment;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.QiyeInfo;

import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONObject;

public class LoginActivity extends Activity {
	/** 当前Activity类 */
	private Activity context = null;

	/** 登陆的loading */
	public static ProgressDialog progressDialog;
	
	/**
	 * Compared with "personal" and "company" in toRegistPage; any other value, including null,
	 * adds no member_type extra.
	 */
	public static String longinFlag = null;
	
	/**
	 * Nonzero makes a successful login finish this activity rather than start a main screen; reset
	 * to 0 after each completed route.
	 */
	public static int isback = 0;

	private MyApplication myApp;

	/** 用户输入的密码（已URL编码） */
	String password = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_login);
		
		myApp = (MyApplication) getApplication();
		
		// 注册事件处理
		context.findViewById(R.id.toRegister).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toRegistPage(v);
					}
				});
	}

	/**
	 * login(登录用户名密码的处理)
	 * 
	 * @param v
	 *            void
	 */
	public void login(View v) {

		progressDialog = ProgressDialog.show(context, "", "正在登录...", false,
				true);
		/** 用户输入用户名的text框的实例 */
		EditText view_username = (EditText) findViewById(R.id.username);
		/** 用户输入密码的text框的实例 */
		EditText view_password = (EditText) findViewById(R.id.password);
		/** 用户输入的用户名 */
		String username = view_username.getText().toString();
		/** 用户输入的密码 */
		password = view_password.getText().toString();
		
		// Encoding comes before MessageFormat substitution so characters such as & or = in the
		// input cannot break the query string; if encoding throws, any field not yet encoded is
		// sent as typed.
		try {
			username = URLEncoder.encode(username, "utf-8");
			password = URLEncoder.encode(password, "utf-8");
		} catch (Exception e) {

		}

		/*
		 * 返回： 成功返回： {"result":"1","list":{"uid":...,"username":...,"utype":"2"}}
		 * 失败返回： {"result":"0","errorcode":...,"errormsg":...}
		 */
		/** 用户身份验证的地址 ，username密码*/
		String url = "http://www.jobportal.example/android/login.php?username={0}&userpwd={1}";

		// {0} receives the encoded username and {1} the encoded password; the password field keeps
		// this encoded form for later requests.
		url = MessageFormat.format(url, username, password);
		// The request runs on a new thread, and loginHandler then reads msg.obj as the response
		// text.
		new Thread(new HttpUtil(url, null, "post", loginHandler, this)).start();

	}

	/**
	 * 服务器返回的json串的处理
	 */
	Handler loginHandler = new Handler() {
		// Created on the main thread, so this runs on the UI thread. A missing "result" key or any
		// value other than "0" is treated as success and read from "list"; a missing field there
		// throws, is only logged, and leaves the dialog showing.
		public void handleMessage(android.os.Message msg) {

			String result = (String) msg.obj;

			try {
				JSONObject json = new JSONObject(result);
				// 密码或用户名错误
				if (json.has("result") && "0".equals(json.getString("result"))) {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(),
							json.getString("errormsg"), Toast.LENGTH_SHORT)
							.show();
				} else {
					JSONObject loginResult = json.getJSONObject("list");
					UserInfo userInfo = new UserInfo();

					userInfo.setUserId(loginResult.getString("uid"));
					userInfo.setUserName(loginResult.getString("username"));
					// The password kept is the URL-encoded one from login, which getQiYeData and
					// getComDetail put straight into their URLs.
					userInfo.setPassword(password);
					userInfo.setuType(loginResult.getString("utype"));

					myApp.setUserInfo(userInfo);
					//如果为个人登录
					if ("2".equals(userInfo.getuType())) {
						Intent personalMainIntent = new Intent(context,
								PersonalMainActivity.class);
						personalMainIntent
								.putExtra("startFragment",
										ZhiweiFragment.class.getName());
						if(isback == 0)
							startActivity(personalMainIntent);
						else {
							context.finish();
						}
						isback = 0;
					}
					//如果为企业登录
					else if ("1".equals(userInfo.getuType())) {
						// The dialog below is dismissed as soon as this request starts, not when
						// the company data arrives.
						getQiYeData();
					}
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * First step of the company chain: fetches summary data, copies each field of "list" into
	 * QiyeInfo, calls myApp.setQiyeInfo(), and only then calls getComDetail. If parsing fails or a
	 * key is missing, the chain stops and no screen opens.
	 */
	private void getQiYeData() {
		UserInfo userInfo = myApp.getUserInfo();
		String url = "http://www.jobportal.example/android/company/company_info.php?username={0}&userpwd={1}";
		url = MessageFormat.format(url, userInfo.getUserName(),
				userInfo.getPassword());
		new Thread(new HttpUtil(url, null, "post", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String jsonStr = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(jsonStr)
							.getJSONObject("list");
					// Fields are copied in order, so a missing key throws partway, leaving earlier
					// QiyeInfo fields updated and later ones unchanged.
					QiyeInfo.username = jsonObject.getString("username");
					QiyeInfo.count_downresume = jsonObject.getString("count_downresume");
					QiyeInfo.count_favorites = jsonObject.getString("count_favorites");
					QiyeInfo.count_interview = jsonObject.getString("count_interview");
					QiyeInfo.count_jobs = jsonObject.getString("count_jobs");
					QiyeInfo.count_receivedresume = jsonObject.getString("count_receivedresume");
					QiyeInfo.operation_mode = jsonObject.getString("operation_mode");
					QiyeInfo.points = jsonObject.getString("points");
					QiyeInfo.setmeal_id = jsonObject.getString("setmeal_id");
					QiyeInfo.setmeal_name = jsonObject.getString("setmeal_name");
					QiyeInfo.endtime = jsonObject.getString("endtime");
					
					QiyeInfo.recommend_num = jsonObject.getString("recommend_num");
					QiyeInfo.stick_num = jsonObject.getString("stick_num");
					QiyeInfo.emergency_num = jsonObject.getString("emergency_num");
					QiyeInfo.highlight_num = jsonObject.getString("highlight_num");
					myApp.setQiyeInfo();
					
					getComDetail();
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, this)).start();
	}
	/**
	 * 获取企业详细信息的方法
	 */
	private void getComDetail(){
		// Second step of the company chain: fetches the full company profile into QiyeInfo, then
		// navigates.
		UserInfo userInfo = myApp.getUserInfo();
		String url = "http://www.jobportal.example/android/company/company_user_info.php?username={0}&userpwd={1}";
		url = MessageFormat.format(url, userInfo.getUserName(),
				userInfo.getPassword());
		new Thread(new HttpUtil(url, null, "post", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String jsonStr = (String) msg.obj;
				Log.e("------------------", "jsonStr = "+jsonStr);
				
				try {
					JSONObject jsonObject = new JSONObject(jsonStr)
							.getJSONObject("list");
					QiyeInfo.company_name = jsonObject.getString("companyname");
					QiyeInfo.nature = jsonObject.getString("nature");
					QiyeInfo.nature_cn = jsonObject.getString("nature_cn");
					QiyeInfo.trade = jsonObject.getString("trade");
					QiyeInfo.trade_cn = jsonObject.getString("trade_cn");
					QiyeInfo.district = jsonObject.getString("district");
					QiyeInfo.sdistrict = jsonObject.getString("sdistrict");
					QiyeInfo.mdistrict = jsonObject.getString("mdistrict");
					QiyeInfo.district_cn = jsonObject.getString("district_cn");
					QiyeInfo.street = jsonObject.getString("street");
					QiyeInfo.street_cn = jsonObject.getString("street_cn");
					QiyeInfo.scale = jsonObject.getString("scale");
					QiyeInfo.scale_cn = jsonObject.getString("scale_cn");
					QiyeInfo.registered= jsonObject.getString("registered");
					QiyeInfo.currency= jsonObject.getString("currency");
					QiyeInfo.address = jsonObject.getString("address");
					QiyeInfo.contact= jsonObject.getString("contact");
					QiyeInfo.telephone= jsonObject.getString("telephone");
					QiyeInfo.email= jsonObject.getString("email");
					QiyeInfo.website= jsonObject.getString("website");
					QiyeInfo.license= jsonObject.getString("license");
					QiyeInfo.certificate_img= jsonObject.getString("certificate_img");
					QiyeInfo.logo= jsonObject.getString("logo");
					QiyeInfo.contents= jsonObject.getString("contents");
					QiyeInfo.audit= jsonObject.getString("audit");
					QiyeInfo.map_open= jsonObject.getString("map_open");
					QiyeInfo.map_x= jsonObject.getString("map_x");
					QiyeInfo.map_y= jsonObject.getString("map_y");
					QiyeInfo.map_zoom= jsonObject.getString("map_zoom");
					QiyeInfo.addtime= jsonObject.getString("addtime");
					QiyeInfo.refreshtime= jsonObject.getString("refreshtime");
					QiyeInfo.click= jsonObject.getString("click");
					QiyeInfo.user_status= jsonObject.getString("user_status");
					QiyeInfo.yellowpages= jsonObject.getString("yellowpages");
					QiyeInfo.contact_show= jsonObject.getString("contact_show");
					QiyeInfo.telephone_show = jsonObject.getString("telephone_show");
					QiyeInfo.address_show = jsonObject.getString("address_show");
					QiyeInfo.email_show = jsonObject.getString("email_show");
					QiyeInfo.robot = jsonObject.getString("robot");
					QiyeInfo.comment = jsonObject.getString("comment");
					QiyeInfo.crm_id = jsonObject.getString("crm_id");
					myApp.setQiyeInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs after the try block, so the company screen opens (or this screen
				// finishes) even when the profile response fails to parse.
				if(isback ==0 )
				{
					Intent companyMainIntent = new Intent(context,
							CompanyMainActivity.class);
					// The startFragment extra names the company-side ZhiweiFragment, not the
					// personal one used in loginHandler.
					companyMainIntent.putExtra("startFragment",
							com.wellatra.fragment.company.ZhiweiFragment.class.getName());
					startActivity(companyMainIntent);
				}else  context.finish();
				isback = 0;
			}
		}, this)).start();
	}

	/**
	 * @describe 忘记密码
	 * @param v
	 *            void
	 */
	public void showMobileValidate(View v) {
		// Opens ResetPasswordActivity directly.
		Intent forgetIntent = new Intent(this, ResetPasswordActivity.class);
		startActivity(forgetIntent);
	}

	/**
	 * @describe 跳转注册的Activty
	 * @param v
	 *            void
	 */
	public void toRegistPage(View v) {
		Intent intent = new Intent(this, RegistActivity.class);
		// member_type "2" matches the personal utype and "1" the company utype used by
		// loginHandler.
		if("personal".equals(longinFlag))
			intent.putExtra("member_type", "2");
		else if("company".equals(longinFlag))
		intent.putExtra("member_type", "1");
		startActivity(intent);
	}
}
