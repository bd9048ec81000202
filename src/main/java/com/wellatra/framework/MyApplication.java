/*
 * Keeps the signed-in user, the company profile and the chosen city in memory for the whole app,
 * and saves each one to its own preferences file so they survive a restart. The user record is
 * written by setUserInfo, and isLogin checks it. The company profile lives in the static fields of
 * QiyeInfo: setQiyeInfo copies them to disk, getQiyeInfo copies them back, and ExitLogin blanks
 * them. The city goes through getCity and setCity. The class also offers a main-thread toast
 * handler, a press-back-twice-to-exit helper and a lazily created shared fragment list.
 */
package com.wellatra.framework;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.wellatra.domain.City;
import com.wellatra.domain.UserInfo;
import com.wellatra.util.QiyeInfo;
import com.wellatra.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyApplication extends Application {

	/**
	 * Names of the preferences files for the user, company and city records; each pair of save and
	 * load methods must use the same name, or the values will not be found again.
	 */
	public static final String LOGINCONFFILENAME = "LoginInfo.conf";
	public static final String QIYECONFFILENAME = "QIYEInfo.conf";
	public static final String CITYNAME = "ZhiHui_City.conf";
	
	/**
	 * Shared static list handed out by getFragments; because it is public, code can also reach it
	 * directly before it has been created.
	 */
	public static List<Fragment> fragments;
	

	/**
	 * Static flag shared by every call to exitBy2Click; it stays true for two seconds after a
	 * first press.
	 */
	private static Boolean isExit = false;

	/**
	 * A null value means nobody is signed in; it is replaced or cleared only through setUserInfo.
	 */
	private UserInfo userInfo = null;
	
	/**
	 * One City instance that getCity refills in place and setCity swaps for the caller's object.
	 */
	private City city=new City();

	// 判断登录状态
	// 0 ：未登录 ， 1：已登录
	public int isLogin() {
		// Both a missing record and a record whose name is null or empty count as signed out. A
		// user named "a" gives 1, while a user named "" gives 0.
		if(userInfo==null) {
			return 0;
		} else {
			if(userInfo.getUserName()==null ||userInfo.getUserName().length()<=0) {
				return 0;
			} else {
				return 1;
			}
		}
	}
	
	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void setUserInfo(UserInfo userInfo) {
		SharedPreferencesHelper sph = new SharedPreferencesHelper(this.getApplicationContext(), LOGINCONFFILENAME);
		// A non-null user is held in memory and each of its fields is written under a fixed key. A
		// null user clears the in-memory record and writes empty strings over the same keys apart
		// from "isLogin".
		if(userInfo!=null) {
			this.userInfo = userInfo;
			sph.putValue("isLogin", "true");
			sph.putValue("UserID", userInfo.getUserId());
			sph.putValue("UserName", userInfo.getUserName());
			sph.putValue("uType", userInfo.getuType());
			sph.putValue("Password", userInfo.getPassword());
			sph.putValue("companyUrl", userInfo.getCompanyUrl());
			sph.putValue("personalUrl", userInfo.getPersonalUrl());
			sph.putValue("jianliUrl", userInfo.getJianliUrl());
		} else {
			this.userInfo = null;
			sph.putValue("UserID", "");
			sph.putValue("UserName", "");
			sph.putValue("uType", "");
			sph.putValue("Password", "");
			sph.putValue("companyUrl", "");
			sph.putValue("personalUrl", "");
			sph.putValue("jianliUrl", "");
		}
	}
	
	public void setQiyeInfo() {
		// Copies every static QiyeInfo field to disk under a key of the same name. getQiyeInfo
		// reads back the same keys, so a field added here must also be added there.
		SharedPreferencesHelper sph = new SharedPreferencesHelper(this.getApplicationContext(), QIYECONFFILENAME);
		sph.putValue("username", QiyeInfo.username);
		sph.putValue("count_jobs", QiyeInfo.count_jobs);
		sph.putValue("count_downresume", QiyeInfo.count_downresume);
		sph.putValue("count_receivedresume", QiyeInfo.count_receivedresume);
		sph.putValue("count_interview", QiyeInfo.count_interview);
		sph.putValue("count_favorites", QiyeInfo.count_favorites);
		
		sph.putValue("operation_mode", QiyeInfo.operation_mode);

		sph.putValue("points", QiyeInfo.points);
		
		sph.putValue("setmeal_id", QiyeInfo.setmeal_id);
		sph.putValue("setmeal_name", QiyeInfo.setmeal_name);
		
		sph.putValue("company_name", QiyeInfo.company_name);
		sph.putValue("nature", QiyeInfo.nature);
		sph.putValue("nature_cn", QiyeInfo.nature_cn);
		sph.putValue("trade", QiyeInfo.trade);
		sph.putValue("trade_cn", QiyeInfo.trade_cn);
		sph.putValue("district", QiyeInfo.district);
		sph.putValue("sdistrict", QiyeInfo.sdistrict);
		sph.putValue("mdistrict", QiyeInfo.mdistrict);
		sph.putValue("district_cn", QiyeInfo.district_cn);
		sph.putValue("street", QiyeInfo.street);
		sph.putValue("street_cn", QiyeInfo.street_cn);
		sph.putValue("scale", QiyeInfo.scale);
		sph.putValue("scale_cn", QiyeInfo.scale_cn);
		sph.putValue("registered", QiyeInfo.registered);
		sph.putValue("currency", QiyeInfo.currency);
		sph.putValue("address", QiyeInfo.address);
		sph.putValue("contact", QiyeInfo.contact);
		sph.putValue("telephone", QiyeInfo.telephone);
		sph.putValue("email", QiyeInfo.email);
		sph.putValue("website", QiyeInfo.website);
		sph.putValue("license", QiyeInfo.license);
		sph.putValue("certificate_img", QiyeInfo.certificate_img);
		sph.putValue("logo", QiyeInfo.logo);
		sph.putValue("contents", QiyeInfo.contents);
		
		sph.putValue("audit", QiyeInfo.audit);
		sph.putValue("map_open", QiyeInfo.map_open);
		sph.putValue("map_x", QiyeInfo.map_x);
		sph.putValue("map_y", QiyeInfo.map_y);
		sph.putValue("map_zoom", QiyeInfo.map_zoom);
		sph.putValue("addtime", QiyeInfo.addtime);
		sph.putValue("refreshtime", QiyeInfo.refreshtime);
		sph.putValue("click", QiyeInfo.click);
		sph.putValue("user_status", QiyeInfo.user_status);
		sph.putValue("yellowpages", QiyeInfo.yellowpages);
		
		sph.putValue("contact_show", QiyeInfo.contact_show);
		sph.putValue("telephone_show", QiyeInfo.telephone_show);
		sph.putValue("address_show", QiyeInfo.address_show);
		sph.putValue("email_show", QiyeInfo.email_show);
		sph.putValue("robot", QiyeInfo.robot);
		
		sph.putValue("comment", QiyeInfo.comment);
		sph.putValue("crm_id", QiyeInfo.crm_id);
		
	}
	
	public void getQiyeInfo() {
		// This is the reverse of setQiyeInfo and overwrites the static fields with whatever is
		// stored on disk. endtime and the four count fields after it are not part of this set, so
		// they keep their current values.
		SharedPreferencesHelper sph = new SharedPreferencesHelper(this, QIYECONFFILENAME);
		QiyeInfo.username = sph.getValue("username");
		QiyeInfo.count_jobs = sph.getValue("count_jobs");
		QiyeInfo.count_downresume = sph.getValue("count_downresume");
		QiyeInfo.count_receivedresume = sph.getValue("count_receivedresume");
		QiyeInfo.count_interview = sph.getValue("count_interview");
		QiyeInfo.count_favorites = sph.getValue("count_favorites");
		
		QiyeInfo.operation_mode = sph.getValue("operation_mode");

		QiyeInfo.points = sph.getValue("points");
		
		QiyeInfo.setmeal_id = sph.getValue("setmeal_id");
		QiyeInfo.setmeal_name = sph.getValue("setmeal_name");
		
		QiyeInfo.company_name = sph.getValue("company_name");
		QiyeInfo.nature = sph.getValue("nature");
		QiyeInfo.nature_cn = sph.getValue("nature_cn");
		QiyeInfo.trade = sph.getValue("trade");
		QiyeInfo.trade_cn = sph.getValue("trade_cn");
		QiyeInfo.district = sph.getValue("district");
		QiyeInfo.sdistrict = sph.getValue("sdistrict");
		QiyeInfo.mdistrict = sph.getValue("mdistrict");
		QiyeInfo.district_cn = sph.getValue("district_cn");
		QiyeInfo.street = sph.getValue("street");
		QiyeInfo.street_cn = sph.getValue("street_cn");
		QiyeInfo.scale = sph.getValue("scale");
		QiyeInfo.scale_cn = sph.getValue("scale_cn");
		QiyeInfo.registered = sph.getValue("registered");
		QiyeInfo.currency = sph.getValue("currency");
		QiyeInfo.address = sph.getValue("address");
		QiyeInfo.contact = sph.getValue("contact");
		QiyeInfo.telephone = sph.getValue("telephone");
		QiyeInfo.email = sph.getValue("email");
		QiyeInfo.website = sph.getValue("website");
		QiyeInfo.license = sph.getValue("license");
		QiyeInfo.certificate_img = sph.getValue("certificate_img");
		QiyeInfo.logo = sph.getValue("logo");
		QiyeInfo.contents = sph.getValue("contents");
		
		QiyeInfo.audit = sph.getValue("audit");
		QiyeInfo.map_open = sph.getValue("map_open");
		QiyeInfo.map_x = sph.getValue("map_x");
		QiyeInfo.map_y = sph.getValue("map_y");
		QiyeInfo.map_zoom = sph.getValue("map_zoom");
		QiyeInfo.addtime = sph.getValue("addtime");
		QiyeInfo.refreshtime = sph.getValue("refreshtime");
		QiyeInfo.click = sph.getValue("click");
		QiyeInfo.user_status = sph.getValue("user_status");
		QiyeInfo.yellowpages = sph.getValue("yellowpages");
		
		QiyeInfo.contact_show = sph.getValue("contact_show");
		QiyeInfo.telephone_show = sph.getValue("telephone_show");
		QiyeInfo.address_show = sph.getValue("address_show");
		QiyeInfo.email_show = sph.getValue("email_show");
		QiyeInfo.robot = sph.getValue("robot");
		
		QiyeInfo.comment = sph.getValue("comment");
		QiyeInfo.crm_id = sph.getValue("crm_id");
	}

	public void ExitLogin() {
		// Signing out clears the user record first. The static company fields are then blanked
		// before setQiyeInfo runs, so the disk copy is overwritten with empty strings; in the
		// other order the old profile would be saved again.
		setUserInfo(null);
		QiyeInfo.username = "";
		QiyeInfo.count_jobs = "";
		QiyeInfo.count_downresume = "";
		QiyeInfo.count_receivedresume = "";
		QiyeInfo.count_interview = "";
		QiyeInfo.count_favorites = "";
		QiyeInfo.operation_mode = "";
		QiyeInfo.points = "";
		QiyeInfo.setmeal_id = "";
		QiyeInfo.setmeal_name = "";
		QiyeInfo.company_name = "";
		QiyeInfo.nature = "";
		QiyeInfo.nature_cn = "";
		QiyeInfo.trade = "";
		QiyeInfo.trade_cn = "";
		QiyeInfo.district = "";
		QiyeInfo.sdistrict = "";
		QiyeInfo.mdistrict = "";
		QiyeInfo.district_cn = "";
		QiyeInfo.street = "";
		QiyeInfo.street_cn = "";
		QiyeInfo.scale = "";
		QiyeInfo.scale_cn = "";
		QiyeInfo.registered = "";
		QiyeInfo.currency = "";
		QiyeInfo.address = "";
		QiyeInfo.contact = "";
		QiyeInfo.telephone = "";
		QiyeInfo.email = "";
		QiyeInfo.website = "";
		QiyeInfo.license = "";
		QiyeInfo.certificate_img = "";
		QiyeInfo.logo = "";
		QiyeInfo.contents = "";

		QiyeInfo.audit = "";
		QiyeInfo.map_open = "";
		QiyeInfo.map_x = "";
		QiyeInfo.map_y = "";
		QiyeInfo.map_zoom = "";
		QiyeInfo.addtime = "";
		QiyeInfo.refreshtime = "";
		QiyeInfo.click = "";
		QiyeInfo.user_status = "";
		QiyeInfo.yellowpages = "";
		
		QiyeInfo.contact_show = "";
		QiyeInfo.telephone_show = "";
		QiyeInfo.address_show = "";
		QiyeInfo.email_show = "";
		QiyeInfo.robot = "";
		
		QiyeInfo.comment = "";
		QiyeInfo.crm_id = "";
		
		// These five fields are cleared only in memory, because setQiyeInfo does not write them.
		QiyeInfo.endtime = "";
		QiyeInfo.recommend_num = "";
		QiyeInfo.stick_num = "";
		QiyeInfo.emergency_num = "";
		QiyeInfo.highlight_num = "";
		
		setQiyeInfo();
	}
	
	public City getCity() {
		// Reloads the stored values into the same city object every time and returns it, so all
		// callers share one instance and see each other's reads.
		SharedPreferencesHelper sph = new SharedPreferencesHelper(this, CITYNAME);
		city.sId = sph.getValue("sId");
		city.sEffective = sph.getValue("sEffective");
		city.sDomain = sph.getValue("sDomain");
		city.sSitename = sph.getValue("sSitename");
		city.sOrder = sph.getValue("sOrder");
		city.sLogo = sph.getValue("sLogo");
		city.name = sph.getValue("name");
		city.pinyi = sph.getValue("pinyi");
		return city;
	}

	public void setCity(City city) {
		// Writes the fields to disk before keeping the caller's object, so a later getCity refills
		// that same object from what was just saved.
		SharedPreferencesHelper sph = new SharedPreferencesHelper(this.getApplicationContext(), CITYNAME);
		sph.putValue("sId", city.getsId());
		sph.putValue("sEffective", city.getsEffective());
		sph.putValue("sDomain", city.getsDomain());
		sph.putValue("sSitename", city.getsSitename());
		sph.putValue("sOrder", city.getsOrder());
		sph.putValue("sLogo", city.getsLogo());
		sph.putValue("name", city.getName());
		sph.putValue("pinyi", city.getPinyi());
		this.city = city;
	}

	/**
	 * Created while the application object is set up, so it runs on the main thread. Any thread
	 * can send it a Message whose obj is a String to show a short toast; an obj of another type
	 * fails the cast.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), (String) msg.obj,
					Toast.LENGTH_SHORT).show();
		}

	};
	
	

	public void exitBy2Click(Activity activity) {
		Timer tExit = null;
		// On the first press the flag is set and a timer clears it after 2000 ms. A press at 0 s
		// and another at 1.5 s exits the app. A press at 0 s and another at 2.5 s just shows the
		// toast again.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			// The second press brings up the home screen and then ends the whole process, not just
			// this activity.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	public static List<Fragment> getFragments() {
		// The list is created on the first call, and every later call returns that same list.
		if(fragments==null){
			fragments=new ArrayList<Fragment>();
		}
		return fragments;
	}
	
}
