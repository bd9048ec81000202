/*
 * Shows a paged list of resumes that match the search filters passed in the launching Intent.
 * onCreate reads the filters and calls getData, which fills the query URL for page startpage and
 * runs HttpUtil on a new thread; dataHandler then reads the reply text from msg.obj. dataHandler
 * turns each entry of the reply's "list" array into a row with a call action and a tap that opens
 * the resume screen. Scrolling swaps the last row for the loading row ll_fanye and asks for the
 * next page, with isAddfanye and lastview coordinating that handoff between the scroll listener
 * and dataHandler.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatra.LoginActivity;
import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.ImageUtil;
import com.wellatra.util.UrlString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class SouSuoJianLiListActivity extends Activity {
	
	private LinearLayout dataContainer;
	private ProgressBar progressBar;
	private ControlableScrollView mScrollView;
	private MyApplication myApp;
	private UserInfo userInfo;
	private Activity context;
	
	/**
	 * 0 lets the next scroll event request a page; set to 1 when a request starts, back to 0 on a
	 * failed reply or a page with rows, and left at 1 after a page with no results, so scrolling
	 * stops asking for more.
	 */
	private int isAddfanye = 0;
	/**
	 * Page index sent as the start parameter; the first request in onCreate uses 0 and each
	 * scroll-triggered request first adds one.
	 */
	private int startpage = 0;
	
	private String strjobcategory;
	private String strcitycategory;
	private String strkey;
	private String strsex;
	private String strexperience;
	private String streducation;
	private String strtalent;
	private String strsettr;
	private String stragea;
	private String strageb;
	
	/**
	 * Last row detached by the scroll listener while the loading row is shown; dataHandler appends
	 * it again before adding the new page's rows.
	 */
	private View lastview;
	
	/**
	 * Loading row shown at the bottom while a page is fetched, inflated once and reused for every
	 * page.
	 */
	private LinearLayout ll_fanye;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianli_list);
		context = this;
		 
		// Inflated without a parent so the same view can be added to and removed from
		// dataContainer many times.
		ll_fanye = (LinearLayout) context.getLayoutInflater().inflate(R.layout.fanye_item, null);
		mScrollView = (ControlableScrollView) findViewById(R.id.jianli_scroll);
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		title.setText(getIntent().getStringExtra("title"));
		dataContainer = (LinearLayout) findViewById(R.id.parentLL);
		// Clears any placeholder children so the container holds only result rows and, while
		// loading, ll_fanye.
		dataContainer.removeAllViews();
		
		myApp = (MyApplication) getApplication();
		userInfo = myApp.getUserInfo();
		
		strjobcategory = getIntent().getStringExtra("jobcategory");
		strcitycategory = getIntent().getStringExtra("citycategory");
		strkey = getIntent().getStringExtra("key");
		strsex = getIntent().getStringExtra("sex");
		strexperience = getIntent().getStringExtra("experience");
		streducation = getIntent().getStringExtra("education");
		strtalent = getIntent().getStringExtra("talent");
		strsettr = getIntent().getStringExtra("settr");
		stragea = getIntent().getStringExtra("agea");
		strageb = getIntent().getStringExtra("ageb");
		
		
		// The spinner is hidden when the first row is added, on an empty reply, or when the
		// no-results dialog is closed.
		progressBar.setVisibility(View.VISIBLE);
		getData();
		initClickEvent();
	}
	
	private void getData(){
				
		String url = "http://www.jobsite.example/android/resume.php?row={0}&jobcategory={1}&citycategory={2}&key={3}&sex={4}&experience={5}&education={6}&talent={7}&photo=&settr={8}&start={9}&displayorder=rtime%3Edesc";

		// Only the keyword is URL-encoded; the other filter values go into the URL exactly as they
		// came in the Intent, and empty values are sent as empty parameters.
		try {
			// the keyword is typed text
			url = MessageFormat.format(url, UrlString.ROW,strjobcategory,strcitycategory,URLEncoder.encode(strkey, "utf-8"),strsex,strexperience,streducation,strtalent,strsettr,startpage);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform supports, so this branch is not expected to
			// run; if it did, url would still hold its unfilled placeholders.
			e.printStackTrace();
		}
    
		// HttpUtil gets dataHandler, so the parsing and view changes below happen in handleMessage
		// rather than on the request thread.
		new Thread(new HttpUtil(url, null, "post", dataHandler,context)).start();
		
	}

	/**
	 * Created as a field initializer, so this no-argument Handler binds to the looper of the
	 * thread that builds the Activity, the main thread, and may touch views.
	 */
	Handler dataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Puts the row removed by the scroll listener back at the end first, so rows keep
			// their order once the new page is appended.
			if(lastview != null){
				dataContainer.addView(lastview);
			}
			
			String result = (String) msg.obj;	
			if(result==null||"".equals(result)){
				// no reply (no connection): drop the spinner and the loading row; the next scroll asks for this page again
				progressBar.setVisibility(View.GONE);
				dataContainer.removeView(ll_fanye);
				isAddfanye = 0;
				startpage--;
				return;
			}
			
			// Stays null if the reply is not JSON or has no "list" array; both cases fall into the
			// no-results branch below.
			JSONArray jianliList = null;
			try {
				JSONObject jsonObject = new JSONObject(result);
				jianliList = jsonObject.getJSONArray("list");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// On an empty page isAddfanye is not reset and stays 1, so later scrolls request
			// nothing more.
			if(jianliList == null||jianliList.length()==0){
				new AlertDialog.Builder(context).setTitle("提示").setMessage("没有查询到结果！")
				.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressBar.setVisibility(View.GONE);
					}
				}).show();
				try {
					dataContainer.removeView(ll_fanye);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		
			// A JSONException from any entry, such as a missing field, ends the loop at that
			// entry; rows already added stay in the list.
			try {

				int length = jianliList.length();
				for(int i =0;i<length;i++){
					
					JSONObject jianli = jianliList.getJSONObject(i);
					// Held in final locals so the call and detail listeners of this row each
					// capture their own values.
					final String telephone = jianli.getString("telephone");
					final String jianliid = jianli.getString("id");
	            	LinearLayout linearLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.activity_jianli_list_item, null);
	            	
	            	((TextView)linearLayout.findViewById(R.id.name_tv)).setText(jianli.getString("fullname"));
					((TextView)linearLayout.findViewById(R.id.sex_tv)).setText("("+jianli.getString("sex_cn")+")");
					((TextView)linearLayout.findViewById(R.id.lianXiFangShi_tv)).setText(telephone);
					((TextView)linearLayout.findViewById(R.id.xueLi_tv)).setText(jianli.getString("education_cn"));
					((TextView)linearLayout.findViewById(R.id.biYeXueXiao_tv)).setText(jianli.getString("experience_cn"));
					((TextView)linearLayout.findViewById(R.id.gengxinriqi)).setText(jianli.getString("refreshtime"));
					ImageView wodeTouxiang = (ImageView)linearLayout.findViewById(R.id.wodeTouxiang);
					// A sex value of "1" picks the man drawable and any other value the girl
					// drawable; it stays as the picture when no photo is loaded.
					if(jianli.getString("sex").equals("1")){
						wodeTouxiang.setImageResource(R.drawable.man);
					}else{
						wodeTouxiang.setImageResource(R.drawable.girl);
					}
					
					// isNull is true for a missing key and for JSON null, so only a present,
					// non-empty file name starts a download.
					if(!jianli.isNull("photo_img")){
						String photourl = jianli.getString("photo_img");
					
					if (photourl!=null&&photourl.length()>0) {
						
						photourl = "http://www.jobsite.example/data/photo/thumb//"+photourl;
						ImageUtil iu = new ImageUtil();
						// The callback expects msg.obj to be the ImageView itself, with the
						// downloaded Bitmap stored in its tag; a null obj leaves the default
						// drawable.
						iu.SetHttpBitmap(photourl,wodeTouxiang,new Handler(){
							
							@Override
							public void handleMessage(Message msg) {
								if(msg.obj!=null){
									((ImageView)msg.obj).setImageBitmap((Bitmap)((ImageView)msg.obj).getTag());
								}
							}
						});
						
					}}
					
	            
	           	// 拨打电话
		 		TextView tel_tv = (TextView)linearLayout.findViewById(R.id.tel_tv);
		 		
		 		tel_tv.setOnClickListener(new View.OnClickListener() {
		 			
		 			@Override
		 			public void onClick(View v) {								
		 				
		 				// An empty phone number makes the button do nothing, with no dialog.
		 				if(telephone==null||"".equals(telephone)){
		 					return ;
		 				}
		 				
		 				
		 				new AlertDialog.Builder(context).setTitle("提示")
		 				.setMessage("您确定要拨打电话:"+telephone)
		 				.setPositiveButton("拨打", new DialogInterface.OnClickListener(){
		 							
		 					@Override
		 					public void onClick(DialogInterface dialog,int which) {
		 									
		 										
		 						dialog.dismiss();
		 						// ACTION_CALL places the call directly instead of opening the
		 						// dialer, which needs the CALL_PHONE permission.
		 						startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:"+ telephone)));
		 					}
		 							
		 					}).setNegativeButton("取消", new
		 							DialogInterface.OnClickListener() {
		 					@Override
		 					public void onClick(DialogInterface dialog,int which) {
		 						}
		 					}).show();

		 			}
		 		});
		 			
		 		//进入简历信息详细信息
		 		final Intent jianLiXiangxiActivity = new Intent(context,JianLiXiangxiActivity.class);
		 				
		 		// The login check runs at tap time, so a member who logs in after the list loaded
		 		// can open resumes without reloading it.
		 		linearLayout.setOnClickListener(new View.OnClickListener() {
		 			
		 			@Override
		 			public void onClick(View view) {
		 				// the resume screen needs a logged-in member: anyone else logs in first
		 				if (myApp.getUserInfo() == null) {
		 					LoginActivity.longinFlag = "company";
		 					startActivity(new Intent(context, LoginActivity.class));
		 					return;
		 				}
		 				jianLiXiangxiActivity.putExtra("title", "简历信息");
		 				jianLiXiangxiActivity.putExtra("mainText", "简历信息");
		 				jianLiXiangxiActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
		 				jianLiXiangxiActivity.putExtra("jianliid", jianliid);				
		 				startActivity(jianLiXiangxiActivity);
		 			}
		 		});
	            	                
	                // Each row is appended in reply order, after any rows from earlier pages.
	                dataContainer.addView(linearLayout);
	                progressBar.setVisibility(View.GONE);
	            }
				
				
				if(jianliList.length()>0){
				 isAddfanye = 0;
			 }else{
				 isAddfanye = 1;
			 }
				
				// The loading row is removed only after the new rows are added, so they appear
				// where the loader stood.
				dataContainer.removeView(ll_fanye);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	
	public void initClickEvent(){
		
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mScrollView.setOnScrollListener(new  ControlableScrollView.OnScrollListener() {	
			@Override
			public void onScroll(ControlableScrollView view) {
				
				// The listener can fire many times while scrolling; the flag lets only one page
				// request start until dataHandler clears it.
				if(isAddfanye == 0){
					isAddfanye  = 1;
					// The last row is detached so ll_fanye sits at the bottom; dataHandler re-adds
					// it before the new rows.
					lastview = dataContainer.getChildAt(dataContainer.getChildCount()-1);
					dataContainer.removeView(lastview);
					dataContainer.addView(ll_fanye);
					onScrolled();
				}
			}
			
			@Override
			public void onScrolled() {
                  // 加载下一页
					startpage =  startpage + 1; 
					// startpage is raised before getData builds the URL, so the first scroll
					// fetches page 1 after the initial page 0.
					getData();
				
			}
		});
	}
	
}
