/*
 * Shows a paged list of resumes fetched from a server, plus four buttons that open resume screens
 * for employer accounts. onActivityCreated looks up the views, sets the header, binds listeners
 * and loads page 0 through initData, which runs HttpUtil on a worker thread and builds one row per
 * JSON entry in its Handler. A scroll, while the isAddfanye gate is 0, closes the gate, swaps the
 * last child for a loading row, advances startpage and calls initData again; the reply restores
 * that child, appends the rows and removes the loading row. Row taps and the four buttons check
 * the stored UserInfo for uType "1" and otherwise open LoginActivity.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.util.UrlString;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简历管理
 */
public class JianliFragment2 extends Fragment{
	/**
	 * Host activity, captured in onActivityCreated; all view lookups and inflating go through it,
	 * so nothing below works before that call.
	 */
	Activity context;
	MyApplication myApp;
	TextView diZhi_tv,wage_tv,experience_tv,qiuZhiYiXiang_tv,sex_tv;
	ProgressBar  progressBar;
	private LinearLayout dataContainer;
	/** record the end layout*/
	private View lastview;
	/**
	 * Loading row, inflated once and reused: added to the list when a scroll starts a load,
	 * removed when the reply is handled.
	 */
	private LinearLayout ll_fanye;//翻页明细
	
	private  ControlableScrollView mScrollView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_company_jianli2, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		myApp = (MyApplication) context.getApplication();
		// Found through the activity, not the fragment's own view, so these ids resolve in the
		// activity's window once the fragment layout is attached.
		dataContainer = (LinearLayout) context.findViewById(R.id.parentLL);
		progressBar=(ProgressBar )context.findViewById(R.id.progressBar);
		ll_fanye= (LinearLayout)context.getLayoutInflater().inflate(R.layout.fanye_item, null);
		mScrollView = (ControlableScrollView)context.findViewById(R.id.sv_parent);
		PublicComponentUtil.setHeader(getActivity(), "", getResources().getString(R.string.jianli), "");
		initClickEvent();
		initData();		
		
		
	}
	/**
	 * Paging gate: 0 lets the next scroll request another page; 1 blocks it. It stays 1 after an
	 * empty page or a parse error, so loading stops; no reply at all reopens it.
	 */
	private int isAddfanye=0;
	/**
	 * Page index sent as the start parameter: 0 on the first load, raised by one before each
	 * scroll load, and lowered again when no reply comes back.
	 */
	private int startpage=0;
	private void initData() {
		progressBar.setVisibility(View.VISIBLE);
		// Placeholders {0} to {9} are filled below: {0} takes the row count, {9} takes startpage,
		// and every filter in between is left blank.
		String url="http://www.recruit.example/android/resume.php?row={0}&jobcategory={1}&citycategory={2}&key={3}&sex={4}&experience={5}&education={6}&talent={7}&photo=&settr={8}&start={9}&displayorder=rtime%3Edesc";
		// Sends row=20 per request and the page number as start.
		url=MessageFormat.format(url, UrlString.ROW,"","","","",
				"","","","",
				startpage
				);
	    // The Handler is created on the calling thread and bound to its looper, so handleMessage
	    // runs there, not on the worker, and may touch the views.
	    new Thread(new HttpUtil(url,null,"post",new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Puts back the child removed at scroll time before any new rows, so it stays just
				// above the page being appended; on the first load lastview is still null.
				if (lastview!=null) {
					dataContainer.addView(lastview);
				}
				// Every reply ends the loading, whether it brings rows or not.
				progressBar.setVisibility(View.GONE);
				
				// The reply body arrives as a String in msg.obj; null or empty counts as no reply.
				String s = (String) msg.obj;
				if(s != null && !"".equals(s)) {
					try {
						JSONObject json = new JSONObject(s);
						// Expects an object with a "list" array; without it a JSONException skips
						// to the catch below and the gate is left as it was.
						JSONArray jianliList = json.getJSONArray("list");
						
						int count = jianliList.length();
						
						LinearLayout linear =null;
						for(int i = 0; i < count; i++) {
							 JSONObject dic = jianliList.getJSONObject(i);
							 // getString throws when a key is missing, which skips the rest of the
							 // page; rows added before that entry stay in the list.
							 final String tel= dic.getString("telephone");
							 final String jianliid=dic.getString("id");
							 linear = (LinearLayout)context.getLayoutInflater().inflate(R.layout.activity_jianli_list_item, null);
					        TextView name= ((TextView)linear.findViewById(R.id.name_tv));
					        name.setText(dic.getString("fullname"));
					        TextView sex= ((TextView)linear.findViewById(R.id.sex_tv));
					        sex.setText("("+dic.getString("sex_cn")+")");
					        String telephone= dic.getString("telephone");
					        ((TextView)linear.findViewById(R.id.lianXiFangShi_tv)).setText(telephone);
					        ((TextView)linear.findViewById(R.id.xueLi_tv)).setText(dic.getString("education_cn"));
					        ((TextView)linear.findViewById(R.id.biYeXueXiao_tv)).setText(dic.getString("experience_cn"));
					        ((TextView)linear.findViewById(R.id.gengxinriqi)).setText(dic.getString("refreshtime"));
					        final ImageView ima=((ImageView)linear.findViewById(R.id.wodeTouxiang));
					        // sex "1" picks the man icon; any other value picks the girl icon,
					        // which also stays as the placeholder until a photo loads.
					        if (dic.getString("sex").equals("1")) {
					        	ima.setImageResource(R.drawable.man);
							}else{
							   ima.setImageResource(R.drawable.girl);
							}
					        
					        // A null or empty photo_img keeps the default icon; otherwise the file
					        // name is appended to the thumbnail path and ImageUtil loads it into
					        // ima.
					        if (!dic.isNull("photo_img")) {
					        	String photourl=dic.getString("photo_img");
					        	if (photourl!=null&&photourl.length()>0) {
					        		photourl="http://www.recruit.example/data/photo/thumb/"+photourl;
					        		 ImageUtil iu=new ImageUtil();
									 iu.SetHttpBitmap(photourl, ima, new Handler(){
									@Override
									public void handleMessage(Message msg) {
										// msg.obj is the target ImageView and its tag holds the
										// Bitmap, so the image is set only when a view comes back.
										if (msg.obj!=null) {
										((ImageView)msg.obj).setImageBitmap(
												(Bitmap) ((ImageView)msg.obj).getTag()
												);
										}
									}});
								}
							}
					       
							 ((TextView)linear.findViewById(R.id.tel_tv)).setOnClickListener(new View.OnClickListener() {
		  							@Override
		  							public void onClick(View v) {
		  								// tel is captured per row; an empty number makes the tap
		  								// do nothing, otherwise a confirm dialog guards the call.
		  								if (tel!=null&&!"".equals(tel)) {
		  								new AlertDialog.Builder(context)
		  								.setTitle("提示")
		  								.setMessage("您确定要拨打电话:"+tel)
		  								.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
		  								public void onClick(DialogInterface dialog, int which) {
		  								dialog.dismiss();
		  								// ACTION_CALL dials at once, without the dialer screen,
		  								// and needs the CALL_PHONE permission.
		  								startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:"+tel)));
		  							}
		  						})
		  						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		  								public void onClick(DialogInterface dialog,
		  								int which) {
		  								}
		  						}).show();	  								
		  								}
		  								
		  							}
		  						});
					        
					       // One Intent per row, reused on every tap; the extras are simply
					       // overwritten each time.
					       final Intent jianLiXiangxiActivity = new Intent(JianliFragment2.this.context, JianLiXiangxiActivity.class);
	 						  linear.setOnClickListener(new View.OnClickListener() {
	 								
			 						@Override
			 						public void onClick(View arg0) {
			 						
			 							final MyApplication myApplication = (MyApplication) context.getApplication();
		 								UserInfo userInfo = myApplication.getUserInfo();
			 							// Employer accounts open the details; others go to
			 							// LoginActivity with longinFlag "company" but, unlike the
			 							// buttons, isback is not set here.
			 							if(userInfo != null && "1".equals(userInfo.getuType())) {  // 雇主
			 								jianLiXiangxiActivity.putExtra("title", "简历信息");
			 								jianLiXiangxiActivity.putExtra("mainText", "简历信息");
			 								jianLiXiangxiActivity.putExtra("mainImage",R.drawable.zhiweiguanli);
			 								jianLiXiangxiActivity.putExtra("jianliid",jianliid);
			 								startActivity(jianLiXiangxiActivity);
			 							} else {
			 								Intent loginIntent = new Intent(JianliFragment2.this.context, LoginActivity.class);
			 								LoginActivity.longinFlag="company";
			 								
			 								startActivity(loginIntent);
			 							}
			 						}
			 					});
	 						 dataContainer.addView(linear);
	 						 progressBar.setVisibility(View.GONE);
	 						  
	 					 }  
						 
						 
						 if (jianliList.length()>0) {
							 isAddfanye=0;
						 }else{
							 isAddfanye=1;
						 }
						 
						 // The restored child and new rows were appended after the loading row, so
						 // removing it now leaves them directly after the earlier content.
						 dataContainer.removeView(ll_fanye);
					} catch(Exception e) {
						e.printStackTrace();
					}
				} else {
					// No reply (no connection): drop the loading row; the next scroll asks for this page again.
					dataContainer.removeView(ll_fanye);
					isAddfanye=0;
					startpage-=1;
				}
				
			}}, context)).start();
	}
	/**滑动监听器及点击事件的绑定*/
	private void initClickEvent() {
		mScrollView.setOnScrollListener(new  ControlableScrollView.OnScrollListener(){

			@Override
			public void onScroll(ControlableScrollView v) {
				// Closing the gate first makes further scroll events during a load do nothing
				// until the reply reopens it.
				if (isAddfanye==0) {
					isAddfanye=1;
					//最后一个位置子元素
					lastview = dataContainer.getChildAt(dataContainer.getChildCount() -1);
					dataContainer.removeView(lastview);
					dataContainer.addView(ll_fanye);
					onScrolled();
				}
				
			}

			@Override
			public void onScrolled() {
				// E.g. the first scroll moves 0 to 1, so the request carries start=1.
				startpage+=1;
				initData();
			}});
		// Built once and reused, like jianLiListActivity below; each tap rewrites the same extras
		// before starting it.
		final Intent jianLiXiazaiActivity = new Intent(getActivity(), JianLiXiazaiActivity.class);
		getActivity().findViewById(R.id.shaiXuanJianLi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo userInfo = JianliFragment2.this.myApp.getUserInfo();
				if(userInfo != null && "1".equals(userInfo.getuType())) {  // 雇主
					Intent shaiXuanJianliActivity = new Intent(getActivity(), ShaiXuanJianliActivity.class);
					shaiXuanJianliActivity.putExtra("title", "筛选简历");
					shaiXuanJianliActivity.putExtra("mainText", "筛选列表");
					shaiXuanJianliActivity.putExtra("mainImage",R.drawable.zhiweiguanli);
					startActivity(shaiXuanJianliActivity);
				} else {
					Intent loginIntent = new Intent(JianliFragment2.this.context, LoginActivity.class);
					// Sets the static flags on LoginActivity before starting it; the same two
					// flags are set by every button here.
					LoginActivity.isback=1;
					LoginActivity.longinFlag="company";
					startActivity(loginIntent);
				}
				
			}
		});
		final Intent jianLiListActivity = new Intent(getActivity(), JianLiListActivity.class);
		getActivity().findViewById(R.id.shouDaoJianLi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo userInfo = JianliFragment2.this.myApp.getUserInfo();
				if(userInfo != null && "1".equals(userInfo.getuType())) {  // 雇主
					jianLiListActivity.putExtra("title", "简历列表");
					jianLiListActivity.putExtra("mainText", "简历列表");
					jianLiListActivity.putExtra("mainImage",R.drawable.zhiweiguanli);
					// isYaoqing 0 here and 1 in the next button lets one JianLiListActivity serve
					// both buttons, with different titles.
					jianLiListActivity.putExtra("isYaoqing", 0);
					startActivity(jianLiListActivity);
				} else {
					Intent loginIntent = new Intent(JianliFragment2.this.context, LoginActivity.class);
					LoginActivity.isback=1;
					LoginActivity.longinFlag="company";
					startActivity(loginIntent);
				}
				
			}
		});
		getActivity().findViewById(R.id.mianShiYaoQing).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo userInfo = JianliFragment2.this.myApp.getUserInfo();
				if(userInfo != null && "1".equals(userInfo.getuType())) {  // 雇主
					Intent jianLiListActivity = new Intent(getActivity(), JianLiListActivity.class);
					jianLiListActivity.putExtra("title", "面试邀请");
					jianLiListActivity.putExtra("mainText", "面试邀请");
					jianLiListActivity.putExtra("mainImage",R.drawable.zhiweiguanli);
					jianLiListActivity.putExtra("isYaoqing", 1);
					
					startActivity(jianLiListActivity);
				} else {
					Intent loginIntent = new Intent(JianliFragment2.this.context, LoginActivity.class);
					LoginActivity.isback=1;
					LoginActivity.longinFlag="company";
					startActivity(loginIntent);
				}
				
			}
		});
		getActivity().findViewById(R.id.xiaZaiJianLi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfo userInfo = JianliFragment2.this.myApp.getUserInfo();
				if(userInfo != null && "1".equals(userInfo.getuType())) {  // 雇主
					jianLiXiazaiActivity.putExtra("title", "已下载简历");
					jianLiXiazaiActivity.putExtra("mainText", "已下载简历");
					jianLiXiazaiActivity.putExtra("mainImage",R.drawable.zhiweiguanli);
					startActivity(jianLiXiazaiActivity);
				} else {
					Intent loginIntent = new Intent(JianliFragment2.this.context, LoginActivity.class);
					LoginActivity.isback=1;
					LoginActivity.longinFlag="company";
					startActivity(loginIntent);
				}
				
			}
		});
		
	}
	   private  class  TouchListenerImpl implements View.OnTouchListener{  
		   
           /**
            * On a move event it reads the scroll offset and the measured height of mScrollView's
            * first child and logs when the offset is 0; it changes no state.
            */
           public boolean onTouch(View v, MotionEvent event){  
               switch(event.getAction()){  
                   case MotionEvent.ACTION_MOVE:{  
                       int scrollY = v.getScrollY();  
                       int height = v.getHeight();  
                       //取得里面的布局的高度，不是手机屏幕高  
                       int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();  
                       
                       if(scrollY==0){  
                           System.out.println("滑动到了顶端 view.getScrollY()="+scrollY);  
                       }     
                   }  
                   break;  
               }  
               //返回false，不消费触摸事件  
               return false;  
           }  
   }  


}
