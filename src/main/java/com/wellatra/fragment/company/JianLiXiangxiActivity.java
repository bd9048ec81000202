/*
 * Shows one résumé, identified by the "jianliid" intent extra, and lets the viewer send an
 * interview invitation, save the résumé to favorites, or download it. onCreate reads the extras,
 * then initData starts a background request whose JSON reply DataHandle turns into the header
 * fields, contact lines and three lists of inflated rows. The favorite and download buttons each
 * start their own request and show the shared static progressDialog, which CollectHandle or
 * DownloadHandle dismisses when the reply arrives. Every request carries the logged-in user's name
 * and password taken from MyApplication.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.LoginActivity;
import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.ImageUtil;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class JianLiXiangxiActivity extends Activity {
	/**
	 * Set to this activity in onCreate, before initData and the click handlers run, so the inner
	 * handler classes can reach views, the inflater and finish() through it.
	 */
	Activity context;
	private String jianliid;
	/**
	 * 0 hides the interview-invitation button. A missing extra falls back to 1, which leaves the
	 * button visible.
	 */
	private int isShowButton = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianli_xiangxi);
		context = this;
		jianliid = getIntent().getStringExtra("jianliid");
		isShowButton = getIntent().getIntExtra("isShowButton", 1);
		if(isShowButton == 0) {
			findViewById(R.id.mianshiyaoqingButton).setVisibility(View.GONE);
		}
		TextView zhiweiListTitle = (TextView) findViewById(R.id.zhiweiListTitle);
		String shoucangButtonGone = getIntent().getStringExtra("shoucangButtonGone");
		if(shoucangButtonGone != null && !"".equals(shoucangButtonGone)) {
			"true".equalsIgnoreCase(shoucangButtonGone);
		}
		// initData must run after jianliid is read, because the detail request is built from it.
		initData();
		initClickEvent();
	}
	public void initClickEvent(){
		// The login check happens at click time, so a user who signs in later and comes back can
		// invite without reopening this screen.
		findViewById(R.id.mianshiyaoqingButton).setOnClickListener(new View.OnClickListener() {//面试邀请
			public void onClick(View arg0) {
				MyApplication mapp = (MyApplication) context.getApplication();
				UserInfo ui = mapp.getUserInfo();
				// A user counts as logged in only with a non-null, non-empty user name. Otherwise
				// the login screen is opened in company mode with the static LoginActivity flags
				// set first, so LoginActivity can read them when it starts.
				if(ui!=null&&ui.getUserName()!=null&&ui.getUserName().length()!=0){
					Intent jianli_selectzhiwei = new Intent(context,jianli_selectzhiwei_activity.class);
					jianli_selectzhiwei.putExtra("jianliid", jianliid);
					startActivity(jianli_selectzhiwei);
				}else{
					Intent intent = new Intent(context,LoginActivity.class);
					LoginActivity.longinFlag = "company";
					LoginActivity.isback = 1;
					startActivity(intent);
					Toast.makeText(context, "请您登录后再提交面试邀请", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//返回
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		//收藏
		findViewById(R.id.shoucang).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The dialog is not indeterminate and can be cancelled by the user. It is stored
				// in the static field so CollectHandle can dismiss it.
				progressDialog = ProgressDialog.show(context, "", "正在加载...",false,true);
				MyApplication mapp = (MyApplication) context.getApplication();
				UserInfo user = mapp.getUserInfo();
				// MessageFormat fills {0}..{3} in order: user name, password, résumé id, then the
				// fixed action "favorites".
				String url = MessageFormat.format("http://www.recruit.example/android/plus/user_shoucang_resume.php?username={0}&userpwd={1}&id={2}&act={3}",user.getUserName(),user.getPassword(),jianliid,"favorites");
				// The Handler is created here on the UI thread, so it is bound to the main looper
				// and its handleMessage can touch views.
				new Thread(new HttpUtil(url, null, "post", new CollectHandle(), context)).start();
			}
		});
		
		// This reads "isShowButton" as a boolean and falls back to false. When true, the download
		// button is hidden before its listener is attached.
		if(getIntent().getBooleanExtra("isShowButton", false)){
			findViewById(R.id.xiazai).setVisibility(View.GONE);
		}
		//下载
		findViewById(R.id.xiazai).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				progressDialog = ProgressDialog.show(context, "", "正在加载...",false,true);
				MyApplication mapp = (MyApplication) context.getApplication();
				UserInfo user = mapp.getUserInfo();
				// Same request shape as the favorite call, but sent to the download endpoint with
				// action "download". The reply goes to DownloadHandle.
				String url = MessageFormat.format("http://www.recruit.example/android/plus/user_download_resume.php?username={0}&userpwd={1}&id={2}&act={3}",user.getUserName(),user.getPassword(),jianliid,"download");
				new Thread(new HttpUtil(url, null, "post", new DownloadHandle(), context)).start();
			}
		});
	}
	private void initData() {
		MyApplication mapp = (MyApplication) context.getApplication();
		UserInfo user = mapp.getUserInfo();
		// The placeholder order here differs from the button requests: the id comes first, then
		// the user name and password.
		String url = MessageFormat.format("http://www.recruit.example/android/resume-show.php?id={0}&username={1}&userpwd={2}",jianliid , user.getUserName(),user.getPassword());
		new Thread(new HttpUtil(url, null, "post", new DataHandle(), this)).start();
	}
	
	
	/**
	 * Receives the detail reply as a String in msg.obj. A parse failure is only printed, and the
	 * screen stays empty.
	 */
	class DataHandle extends Handler{
		public void handleMessage(Message msg){
			String result = (String)msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				createView(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Any "result" other than "0" is treated as success and rendered. "0" shows the server's
		 * errormsg and closes the activity. A missing key or wrong type throws, which stops
		 * rendering at that point: fields set earlier stay filled and later ones stay blank.
		 */
		public void createView(JSONObject jsonObject){
		    try {
                if(!jsonObject.getString("result").equals("0")){
                	JSONObject jianli_jobject = jsonObject.getJSONObject("list");
                	
                	// The default avatar is chosen first from sex == "1". If a photo name is
                	// present, the downloaded image replaces the default once it arrives.
                	if(jianli_jobject.getString("sex").equals("1")){
                		   ((ImageView)findViewById(R.id.wodeTouxiang)).setImageResource(R.drawable.man);
                	}else{
                		 ((ImageView)findViewById(R.id.wodeTouxiang)).setImageResource(R.drawable.girl);
                	}
                	// isNull is true for both a missing key and a JSON null, so only a real value
                	// reaches the thumbnail path.
                	if(!jianli_jobject.isNull("photo_img")){
                		String photourl = jianli_jobject.getString("photo_img");
                		if(photourl!=null&&photourl.length()>0){
                			// A bare file name from the server is turned into a full thumbnail
                			// address under the site's photo directory.
                			photourl = "http://www.recruit.example/data/photo/thumb/" + photourl;
                    		ImageUtil iu = new ImageUtil();
                        	iu.SetHttpBitmap(photourl, (ImageView)findViewById(R.id.wodeTouxiang), new Handler()
                        	{
    							@Override
    							public void handleMessage(Message msg)
    							{
    								// The callback message carries the ImageView itself, and the
    								// downloaded Bitmap travels in that view's tag.
    								if (msg.obj != null)
    								{
    									((ImageView)msg.obj).setImageBitmap((Bitmap)(((ImageView)msg.obj).getTag()));
    								}
    							}
                        	});
                        	
                		}
                	}
                	// A JSON null read with getString arrives as the literal text "null", so the
                	// residence field is checked for that text and shown blank.
                	String huji = jianli_jobject.getString("householdaddress_cn");
                	((TextView) findViewById(R.id.name)).setText(jianli_jobject.getString("fullname"));
                	((TextView) findViewById(R.id.sex)).setText("("+ jianli_jobject.getString("sex_cn")+")");
                	((TextView) findViewById(R.id.gengXinRiQi)).setText(jianli_jobject.getString("refreshtime"));
                	((TextView) findViewById(R.id.huji)).setText(huji==null||huji.equals("null") ? "" : huji);
                	((TextView) findViewById(R.id.gongzuoJingyan)).setText( jianli_jobject.getString("experience_cn"));
                	((TextView) findViewById(R.id.residence_tv)).setText(jianli_jobject.getString("residence_cn"));
                	((TextView) findViewById(R.id.yiXiangZhiWei)).setText(jianli_jobject.getString("intention_jobs"));
                	((TextView) findViewById(R.id.wage_tv)).setText(jianli_jobject.getString("wage_cn"));
                	((TextView) findViewById(R.id.yiXiangDiQu_tv)).setText(jianli_jobject.getString("district_cn"));
                	
                	// Contact details are optional: optJSONObject returns null when the block is
                	// absent, and both lines are then cleared instead of throwing.
                	JSONObject resume_contact = jsonObject.optJSONObject("resume_contact");
                	if(resume_contact == null){
                		((TextView) findViewById(R.id.telephone_tv)).setText("");
                		((TextView) findViewById(R.id.email_tv)).setText("");
                	}else{
                		((TextView) findViewById(R.id.telephone_tv)).setText(resume_contact.getString("telephone"));
                		((TextView) findViewById(R.id.email_tv)).setText(resume_contact.getString("email"));
                	}
                	
                	
                	// The three list sections below share one pattern: inflate one row layout per
                	// array element, fill it, and append it to its container. createView runs once
                	// per reply, so rows are not duplicated. An empty array leaves its container
                	// empty.
                	JSONArray  work_list = jsonObject.getJSONArray("work_list");
        			LinearLayout work_list_dataContainer = (LinearLayout) context
    						.findViewById(R.id.gongzuoxinxi_LL);
        			
        			// Dates are joined as year-month without padding, for example startyear 2015
        			// and startmonth 3 give "2015-3".
        			for (int i = 0,length = work_list.length(); i < length; i++) {
    					JSONObject work_item = work_list.getJSONObject(i);
    					// The row is inflated with no parent, so its layout params come from
    					// addView below rather than from the container.
    					LinearLayout linearLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.activity_jianli_xiangxi_gongzuo_list_item, null);
    					((TextView) linearLayout.findViewById(R.id.gongSi)).setText(work_item.getString("companyname"));
    					((TextView) linearLayout.findViewById(R.id.gongSi_startyear)).setText(work_item.getString("startyear")+"-"+work_item.getString("startmonth"));
    					((TextView) linearLayout.findViewById(R.id.gongSi_endyear)).setText(work_item.getString("endyear")+"-"+work_item.getString("endmonth"));
    					((TextView) linearLayout.findViewById(R.id.gongSi_jobs)).setText(work_item.getString("jobs"));
    					work_list_dataContainer.addView(linearLayout);
    				}
        			
        			JSONArray  education_list = jsonObject.getJSONArray("education_list");
        			LinearLayout education_list_dataContainer = (LinearLayout) JianLiXiangxiActivity.this.context
    						.findViewById(R.id.jiaoyuxinxi_LL);
        			for (int i = 0,length = education_list.length(); i < length; i++) {
        				JSONObject education_item = education_list.getJSONObject(i);
        				LinearLayout linearLayout = (LinearLayout) JianLiXiangxiActivity.this.context.getLayoutInflater().inflate(R.layout.activity_jianli_xiangxi_jiaoyu_list_item, null);
    					((TextView) linearLayout.findViewById(R.id.startyear)).setText(education_item.getString("startyear")+"-"+education_item.getString("startmonth"));
    					((TextView) linearLayout.findViewById(R.id.endyear)).setText(education_item.getString("endyear")+"-"+education_item.getString("endmonth"));
    					((TextView) linearLayout.findViewById(R.id.education_cn)).setText(education_item.getString("education_cn"));
    					((TextView) linearLayout.findViewById(R.id.school)).setText(education_item.getString("school"));
    					((TextView) linearLayout.findViewById(R.id.speciality)).setText(education_item.getString("speciality"));
    					education_list_dataContainer.addView(linearLayout);
        			}
        			
        			JSONArray  training_list = jsonObject.getJSONArray("training_list");
        			LinearLayout training_list_dataContainer = (LinearLayout) JianLiXiangxiActivity.this.context
    						.findViewById(R.id.xiangmuxinxi_LL);
        			for (int i = 0,length = training_list.length(); i < length; i++) {
        				JSONObject training_item = training_list.getJSONObject(i);
        				LinearLayout linearLayout = (LinearLayout) JianLiXiangxiActivity.this.context.getLayoutInflater().inflate(R.layout.activity_jianli_xiangxi_xiangmu_list_item, null);
    					((TextView) linearLayout.findViewById(R.id.agency)).setText(training_item.getString("agency"));
    					((TextView) linearLayout.findViewById(R.id.course)).setText(training_item.getString("course"));
    					((TextView) linearLayout.findViewById(R.id.peixun_startyear)).setText(training_item.getString("startyear")+"-"+training_item.getString("startmonth"));
    					((TextView) linearLayout.findViewById(R.id.peixun_endyear)).setText(training_item.getString("endyear")+"-"+training_item.getString("endmonth"));
    					((TextView) linearLayout.findViewById(R.id.description)).setText(training_item.getString("description"));
    					training_list_dataContainer.addView(linearLayout);
        			}
                }else{
                	// The error text comes from the server. finish() then leaves this screen
                	// without rendering anything.
                	Toast.makeText(context, jsonObject.getString("errormsg"), Toast.LENGTH_SHORT).show();
                	context.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	/**
	 * One dialog slot shared by the favorite and download actions. It is assigned right before
	 * each request so that the matching handler dismisses the current dialog.
	 */
	public static ProgressDialog progressDialog;
	//收藏简历 句柄
	class CollectHandle extends Handler{
		public void handleMessage(Message msg){
			String result = (String)msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				// Only "1" counts as success. Any other value shows the server's errormsg, and a
				// parse failure shows a generic failure toast.
				if("1".equals(json.getString("result"))){
					Toast.makeText(getApplicationContext(), "收藏简历成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "后台异常，保存失败！", Toast.LENGTH_SHORT).show();
			}
			// The dismiss sits after the try/catch, so the dialog closes whether the reply parsed
			// or not.
			progressDialog.dismiss();
		}
	}
	//下载简历 句柄
	class DownloadHandle extends Handler{
		public void handleMessage(Message msg){
			String result = (String)msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				// The success rule and the failure path are the same as in CollectHandle. Only the
				// success message differs.
				if("1".equals(json.getString("result"))){
					Toast.makeText(getApplicationContext(), "下载简历成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "后台异常，保存失败！", Toast.LENGTH_SHORT).show();
			}
			// The dialog closes on every reply, including unparsable ones, so the spinner never
			// remains after a download attempt.
			progressDialog.dismiss();
		}
	}
}
