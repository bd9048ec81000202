/*
 * Registration screen: the user types a phone number, asks the server to send an SMS code, then
 * registers and is logged in automatically with the same credentials. getCaptchasHandler saves the
 * returned code in codes and the phone text in phone, and the register button only calls regist
 * when both match what is typed. A successful register reply starts a login request. A company
 * login (utype "1") then chains getQiYeData and getComDetail to fill QiyeInfo before opening
 * CompanyMainActivity; a personal login (utype "2") opens PersonalMainActivity. All HTTP calls run
 * HttpUtil on a new thread and report back through a Handler.
 */
package com.wellatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.domain.UserInfo;
import com.wellatra.fragment.personal.ZhiweiFragment;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.QiyeInfo;
import com.wellatra.view.TimeCount;

import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 注册活动
 * 
 */
public class RegistActivity extends Activity {

	public static String longinFlag = null;
	
	private Activity context = null;
	private EditText username;
	private EditText confirmPassword;
	private EditText password;
	 /**
	  * Verification code from the last successful captcha reply; the register click compares it
	  * with the confirmPassword field.
	  */
	 private String codes="";
	 /**
	  * Phone number that was in the username field when the captcha reply arrived; it is compared
	  * together with codes.
	  */
	 private String phone="";
	private TimeCount time;
	private CheckBox passwordSee;
	private TextView getCaptchas;
	private MyApplication myApp; 
	/**
	 * Shown by registHandler once registration succeeds and dismissed by loginHandler or by the
	 * company info and detail handlers. It is static so those separate Handler instances can reach
	 * it.
	 */
	public static ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Holds the logged-in UserInfo and company info that the login and company handlers fill.
		myApp = (MyApplication) context.getApplication();
		setContentView(R.layout.activity_regist);

		Intent intent = this.getIntent();
		TextView memberType = (TextView) findViewById(R.id.memberType);
		// This label text is only the fallback for member_type in regist; a checked checkbox
		// overrides it.
		memberType.setText(intent.getStringExtra("member_type"));
		
		passwordSee=(CheckBox)findViewById(R.id.passwordSee);
		password = (EditText) findViewById(R.id.password);
		username=(EditText)findViewById(R.id.username);
		confirmPassword=(EditText)findViewById(R.id.confirmPassword);
		getCaptchas=(TextView)findViewById(R.id.getCaptchas);
		time = new TimeCount(60000, 1000);
		//单选框选择功能
		final CheckBox persion = (CheckBox)findViewById(R.id.personal);
		final CheckBox company = (CheckBox)findViewById(R.id.company);
		// The personal and company checkboxes act as a radio pair. Checking personal unchecks
		// company, whose listener then calls persion.setChecked(true). That value is already set,
		// so no further change event fires and the recursion stops.
		persion.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				if (isChecked == true)
				{
					company.setChecked(false);
				}else {
					company.setChecked(true);
				}
			}
			});
		company.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				if (isChecked == true)
				{
					persion.setChecked(false);
				}else {
					persion.setChecked(true);
				}
			}
			});
		//是否可见
		passwordSee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// HideReturnsTransformationMethod shows the password as plain text;
				// PasswordTransformationMethod masks it again.
				if (isChecked)
					password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				else
					password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				
			}
		});
		//获取验证码
		getCaptchas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty field is rejected; the number's format is not checked before the
				// request.
				if("".equals(username.getText().toString()))
				{
					Toast.makeText(RegistActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
					
				}else
				{
				// 计时开始
				time.setTextView(getCaptchas);
				// The countdown starts when the request is sent, whatever the server later
				// answers.
				time.start();
				String urlCaptcha = "http://www.recruit.example/android/yanzhen.php?act={0}&mobile={1}";
				// {0} becomes the "fs_sms" action and {1} the raw username text, inserted without
				// URL encoding.
				urlCaptcha = MessageFormat.format(urlCaptcha, "fs_sms",username.getText().toString());
				// 开启线程请求http
				new Thread(new HttpUtil(urlCaptcha,null, "post",getCaptchasHandler, RegistActivity.this)).start();
				}
			}
		});

		myApp.getUserInfo();

		// The initial account type comes from MainActivity.appType: "1" selects company, anything
		// else selects personal. The checkbox listeners are already attached, so they keep the
		// pair consistent.
		if (MainActivity.appType.equals("1")) {
			company.setChecked(true);
			persion.setChecked(false);
		} else {
			company.setChecked(false);
			persion.setChecked(true);
		}
		Button loginBtn = (Button) findViewById(R.id.loginBtn);
		//注册
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A phone mismatch is reported before a code mismatch; regist runs only when both
				// match.
				if(phone.equals(username.getText().toString())&&codes.equals(confirmPassword.getText().toString()))
				{
					regist(v);
				}else if(!phone.equals(username.getText().toString())){
					Toast.makeText(RegistActivity.this, "手机号码不正确", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(RegistActivity.this, "验证码输入不正确", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	public void regist(View v) {
		// Placeholders in order: password, mobile, member type, referrer id, the SMS code typed
		// into confirmPassword, and the device IMEI.
		String url = "http://www.recruit.example/android/reg.php?password={0}&mobile={1}&member_type={2}&tjid={3}&yanzhenma={4}&imei={5}";
		String username = ((EditText) findViewById(R.id.username)).getText()
				.toString();
		String password = ((EditText) findViewById(R.id.password)).getText()
				.toString();
		String recommendedId = ((EditText) findViewById(R.id.recommendedId))
				.getText().toString();
		String confirmPassword = ((EditText) findViewById(R.id.confirmPassword))
				.getText().toString();
		
		CheckBox persion =(CheckBox)findViewById(R.id.personal);
		CheckBox company =(CheckBox)findViewById(R.id.company);
		
		String memberType = ((TextView) findViewById(R.id.memberType))
				.getText().toString();
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission.
		String IMEI = tm.getDeviceId();
		// A checked personal box sends "2" and a checked company box sends "1". If neither is
		// checked, the memberType label text is sent.
		if (persion.isChecked() == true)
		{
			memberType = "2";
		}else if (company.isChecked() == true)
		{
			memberType = "1";
		}
		// Only these three values are URL-encoded; the SMS code, member type and IMEI are inserted
		// as they are.
		try {
			username = URLEncoder.encode(username, "utf-8");
			password = URLEncoder.encode(password, "utf-8");
			recommendedId = URLEncoder.encode(recommendedId, "utf-8");
		} catch (Exception e) {
		}
		// The argument order must follow the placeholder indexes above, not the order of the
		// parameter names in the URL.
		url = MessageFormat.format(url, password, username, memberType,
				recommendedId, confirmPassword,IMEI);
		new Thread(new HttpUtil(url, null, "post", registHandler, this))
				.start();
	}

	// 请求回调
	/**
	 * 注册返回值
	 */
	Handler registHandler = new Handler(){
		// This Handler is created as a field while the activity is constructed on the main thread,
		// so its callbacks run on the UI thread. A result of "1" starts the automatic login; any
		// other result shows the server's errormsg. A reply that fails to parse is only printed.
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				if("1".equals(json.getString("result"))){
					// The dialog is cancelable (last argument true) and stays open until a later
					// handler dismisses it.
					progressDialog = ProgressDialog.show(context, "", "注册成功，正在登录...", false, true);
					String url = "http://www.recruit.example/android/login.php?username={0}&userpwd={1}";
					String username = ((EditText) RegistActivity.this.findViewById(R.id.username))
							.getText().toString();
					
					String password = ((EditText) RegistActivity.this.findViewById(R.id.password))
							.getText().toString();
					// The fields are read again and encoded here, because regist's encoded copies
					// are local to that method.
					url = MessageFormat.format(url, URLEncoder.encode(username, "utf-8"), URLEncoder.encode(password, "utf-8"));
					new Thread(new HttpUtil(url,null, "post",loginHandler,
							RegistActivity.this.context)).start();
			}else{
				Toast.makeText(getApplicationContext(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};

	/**
	 * 获取验证码
	 */
	Handler getCaptchasHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			
			try {
				JSONObject json = new JSONObject(result);
				if("1".equals(json.getString("result"))){
					JSONObject codesResult = json.getJSONObject("list");
					codes=codesResult.getString("yanzhenma");
					phone=username.getText().toString();
					Toast.makeText(getApplicationContext(), "短信已发送，请注意查收！", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * 登录返回值
	 */
	Handler loginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			
			try {
				JSONObject json = new JSONObject(result);
				Intent personalMainIntent = new Intent(context,
						PersonalMainActivity.class);
				personalMainIntent.putExtra("startFragment", ZhiweiFragment.class.getName());
				if(json.has("result")&&"0".equals(json.getString("result"))){
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
				}else{
					String password = ((EditText) RegistActivity.this.findViewById(R.id.password))
							.getText().toString();
					
					JSONObject loginResult = json.getJSONObject("list");
					UserInfo userInfo = new UserInfo();
					userInfo.setUserId(loginResult.getString("uid"));
					userInfo.setUserName(loginResult.getString("username"));
					// The password is stored URL-encoded because getQiYeData puts it into the
					// query string unchanged.
					userInfo.setPassword(URLEncoder.encode(password, "utf-8"));
					userInfo.setuType(loginResult.getString("utype"));
					myApp.setUserInfo(userInfo);
					if("2".equals(userInfo.getuType())){
						startActivity(personalMainIntent);
						progressDialog.dismiss();
					}else if("1".equals(userInfo.getuType())){
						getQiYeData();
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * 返回按钮
	 * @param v
	 */
	public void backFunc(View v) {
		this.finish();
	}
	/**
	 * 获取企业信息
	 */
	private void getQiYeData(){
		UserInfo userInfo = myApp.getUserInfo();
		String url = "http://www.recruit.example/android/company/company_info.php?username={0}&userpwd={1}";
		String username = userInfo.getUserName();
		String userpwd = userInfo.getPassword();
		
		url = MessageFormat.format(url, username, userpwd);
		new Thread(new HttpUtil(url,null, "post", new Handler(){

			@Override
			public void handleMessage(Message msg) {
				String jsonStr = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jsonStr);
					jsonObject = jsonObject.getJSONObject("list");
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
					myApp.setQiyeInfo();
					// The detail request is started before this dismiss, and its handler dismisses
					// the same dialog again after navigating.
					getComDetail();
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this)).start();
	}
	/**
	 * 获取企业详情后进入企业主页
	 */
	private void getComDetail(){
		UserInfo userInfo = myApp.getUserInfo();
		String url = "http://www.recruit.example/android/company-show.php?id={0}";
		url = MessageFormat.format(url, userInfo.getUserId());
		new Thread(new HttpUtil(url,null, "post", new Handler(){

			@Override
			public void handleMessage(Message msg) {
				String jsonStr = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(jsonStr);
					jsonObject = jsonObject.getJSONObject("list");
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
					QiyeInfo.registered = jsonObject.getString("registered");
					QiyeInfo.currency = jsonObject.getString("currency");
					QiyeInfo.address = jsonObject.getString("address");
					QiyeInfo.contact = jsonObject.getString("contact");
					QiyeInfo.telephone = jsonObject.getString("telephone");
					QiyeInfo.email = jsonObject.getString("email");
					QiyeInfo.website = jsonObject.getString("website");
					QiyeInfo.license = jsonObject.getString("license");
					QiyeInfo.certificate_img = jsonObject.getString("certificate_img");
					QiyeInfo.logo = jsonObject.getString("logo");
					QiyeInfo.contents = jsonObject.getString("contents");
					QiyeInfo.audit = jsonObject.getString("audit");
					QiyeInfo.map_open = jsonObject.getString("map_open");
					QiyeInfo.map_x = jsonObject.getString("map_x");
					QiyeInfo.map_y = jsonObject.getString("map_y");
					QiyeInfo.map_zoom = jsonObject.getString("map_zoom");
					QiyeInfo.addtime = jsonObject.getString("addtime");
					QiyeInfo.refreshtime = jsonObject.getString("refreshtime");
					QiyeInfo.click = jsonObject.getString("click");
					QiyeInfo.user_status = jsonObject.getString("user_status");
					QiyeInfo.yellowpages = jsonObject.getString("yellowpages");
					QiyeInfo.contact_show = jsonObject.getString("contact_show");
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
				
				// These lines come after the try/catch, so the company screen opens even when the
				// detail reply fails to parse.
				Intent companyMainIntent = new Intent(context,CompanyMainActivity.class);
				companyMainIntent.putExtra("startFragment", com.wellatra.fragment.company.ZhiweiFragment.class.getName());
				startActivity(companyMainIntent);
				progressDialog.dismiss();
			}
		}, this)).start();
	}
}
