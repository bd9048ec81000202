/*
 * Lists the jobs posted by the logged-in company, one page at a time, sending the stored member
 * name, password and id with each request. getData starts HttpUtil on a new thread with a fresh
 * DataHandle, whose createView builds one row per job: a tap opens the detail screen with the
 * job's JSON and type 0, and a long press offers deletion through a second request. The add button
 * opens the same detail screen with type 1 and no job data. Paging follows the same pattern as the
 * resume list: scrolling swaps the last row for ll_fanye, raises startpage and calls getData, with
 * isAddfanye blocking overlapping requests.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.UrlString;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhiweiGuanliActivity extends Activity{
	
	private LinearLayout dataContainer;
	private ProgressBar progressBar;
	private MyApplication myApp;
	private UserInfo userInfo;
	private Activity context;
	
	private ControlableScrollView mScrollView;
	/**
	 * 0 lets a scroll start a page request; 1 while loading, and it stays 1 after a page with no
	 * jobs so paging stops.
	 */
	private int isAddfanye = 0;
	/**
	 * Page index sent as start; onCreate requests 0 and each scroll first adds one.
	 */
	private int startpage = 0;
	private LinearLayout ll_fanye;
	/**
	 * Last row detached by the scroll listener; put back before new rows are added or when no
	 * request can be made.
	 */
	private View lastview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhiweiguanli_list);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		dataContainer = (LinearLayout) findViewById(R.id.parentLL);
		dataContainer.removeAllViews();
		
		context = this;
		myApp = (MyApplication) getApplication();
		userInfo = myApp.getUserInfo();
		 
		 
		 ll_fanye = (LinearLayout) context.getLayoutInflater().inflate(R.layout.fanye_item, null);
		 mScrollView = (ControlableScrollView) findViewById(R.id.zhiweiguanliscrollview);
		
		getData();
		initClickEvent();
	}
	
	private void getData(){
		MyApplication myApp = (MyApplication) getApplication();
		UserInfo userInfo = myApp.getUserInfo();
		// Without a logged-in member no request is sent; the spinner is hidden and any detached
		// row returned, but isAddfanye keeps the value the scroll listener set.
		if(userInfo != null){
			progressBar.setVisibility(View.VISIBLE);
		String url = "http://www.jobsite.example/android/company/company_jobs.php?username={0}&userpwd={1}&uid={2}&row={3}&start={4}";
    	url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword(), userInfo.getUserId(),UrlString.ROW,startpage);
		// A new DataHandle per request; built with no Looper argument, it binds to the looper of
		// the thread calling getData.
		new Thread(new HttpUtil(url, null, "post", new DataHandle(),this)).start();
		}else{
			progressBar.setVisibility(View.INVISIBLE);
			if(lastview!=null){
			dataContainer.addView(lastview);
			}
		}
	}

	/**
	 * Inner class so it can use the activity's views and paging fields directly.
	 */
	class DataHandle extends Handler {

		
		@Override
		public void handleMessage(Message msg) {
			
			if(lastview!=null){
				dataContainer.addView(lastview);
			}
			// A null reply or text that is not JSON makes the JSONObject constructor throw, which
			// the catch below treats as a failed request.
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				createView(json);
			} catch (Exception e) {
				e.printStackTrace();
				// no readable reply (e.g. no connection): drop the spinner and the loading row; the next scroll asks for this page again
				progressBar.setVisibility(View.GONE);
				dataContainer.removeView(ll_fanye);
				isAddfanye = 0;
				startpage--;
			}
		}
		
		/**
		 * A missing "list" array or an entry without one of the read fields throws; the catch
		 * keeps the rows added so far and skips the flag update.
		 */
		public void createView(JSONObject jsonObject){
			
			try {
				progressBar.setVisibility(View.GONE);
				JSONArray zhiweiList = jsonObject.getJSONArray("list");
				
				for(int i = 0;i<zhiweiList.length();i++){
					// Final so the tap listener can pass the whole job object, serialized, as the
					// "data" extra.
					final JSONObject zhiwei = zhiweiList.getJSONObject(i);
					final String id = zhiwei.getString("id");
					LinearLayout linearLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.activity_zhiweiguanli_list_item, null);
					((TextView)linearLayout.findViewById(R.id.jobs_name)).setText(zhiwei.getString("jobs_name"));
					((TextView)linearLayout.findViewById(R.id.companyname)).setText(zhiwei.getString("companyname"));
					((TextView)linearLayout.findViewById(R.id.area)).setText(zhiwei.getString("district_cn"));				
					((TextView)linearLayout.findViewById(R.id.riQi)).setText(zhiwei.getString("refreshtime"));
					
					String mianyi = "面议";
					String mianyiValue = zhiwei.getString("negotiable");
						// Only "0" gives the non-negotiable label; any other value keeps the
						// default.
						if ("0".equals(mianyiValue)) {
							mianyi = "不面议";
						}
					((TextView)linearLayout.findViewById(R.id.mianYi)).setText(mianyi);
					
					final Intent zhiweiGuanliXiangxiActivity = new Intent(context,ZhiweiGuanliXiangxiActivity.class);
				
					linearLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							
							zhiweiGuanliXiangxiActivity.putExtra("title", "职位管理");
							zhiweiGuanliXiangxiActivity.putExtra("mainText", "职位管理");
							zhiweiGuanliXiangxiActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
							zhiweiGuanliXiangxiActivity.putExtra("type", 0);
							zhiweiGuanliXiangxiActivity.putExtra("data", zhiwei.toString());
							startActivity(zhiweiGuanliXiangxiActivity);
							// This list is finished when the detail screen opens, so it is not
							// kept beneath it.
							context.finish();
						}
					});
					
					linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(final View view) {
							
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("提示").setMessage("您确认要删除该条记录吗？");
							builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The last argument makes the progress dialog cancelable; the
									// reply handler dismisses it whatever the outcome.
									final ProgressDialog  progressDialog =	ProgressDialog.show(context, "", "正在删除...", false, true);
									String url = "http://www.jobsite.example/android/company/company_jobs_del.php?username={0}&userpwd={1}&uid={2}&id={3}";
									url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword(), userInfo.getUserId(),id);
									new Thread(
										new HttpUtil(url, null, "post", new Handler(){
											
											@Override
											public void handleMessage(Message msg) {
												try {
													String result = (String)msg.obj;
													JSONObject json = new JSONObject(result);
													// The row is removed only when result is 1; the
													// server's txt message is shown in either case.
													if(json.getInt("result")==1){
														dataContainer.removeView(view);
													}
													Toast.makeText(getApplicationContext(), json.getString("txt"), Toast.LENGTH_SHORT).show();
												} catch (Exception e) {
													e.printStackTrace();
												}
												// Placed after the try so the dialog closes even
												// when the reply cannot be parsed.
												progressDialog.dismiss();
											}
										},context)
									).start();
								}
							});
							builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
							
								}
							});
							builder.create().show();
							// Returning true consumes the long press, so the row's tap listener
							// does not also fire.
							return true;
						}
					});
					dataContainer.addView(linearLayout);
				}
				
				 if(zhiweiList.length()>0){
					 isAddfanye = 0;
				 }else{
					 isAddfanye = 1;
				 }
					dataContainer.removeView(ll_fanye);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void initClickEvent(){
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		findViewById(R.id.add_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				final Intent zhiweiGuanliXiangxiActivity = new Intent(context,ZhiweiGuanliXiangxiActivity.class);
				zhiweiGuanliXiangxiActivity.putExtra("title", "职位管理");
				zhiweiGuanliXiangxiActivity.putExtra("mainText", "职位管理");
				zhiweiGuanliXiangxiActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
				// Type 1 tells the detail screen to create a job; row taps send type 0 with the
				// job data.
				zhiweiGuanliXiangxiActivity.putExtra("type", 1);
				startActivity(zhiweiGuanliXiangxiActivity);
				
				context.finish();
			}
		});
		
		mScrollView.setOnScrollListener(new  ControlableScrollView.OnScrollListener() {	
			@Override
			public void onScroll(ControlableScrollView view) {
				
				if(isAddfanye == 0){
					isAddfanye  = 1;
					// The last row is detached so the loading row sits at the bottom; DataHandle
					// re-adds it before the new page.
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
					// getData checks the login again, so a session lost since onCreate stops
					// paging without a request.
					getData();
				
			}
		});
	}
	
	
}
