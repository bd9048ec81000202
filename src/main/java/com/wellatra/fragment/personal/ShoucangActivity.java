/*
 * Shows the logged-in user's favorited résumés as a list that loads one page per scroll. onCreate
 * inflates a reusable paging footer and calls getData for page 0. getData fills the request URL
 * and runs HttpUtil on a new thread, with DataHandle receiving the reply on the UI thread. When
 * the user scrolls, the listener moves the last row aside, shows the footer, advances startpage
 * and fetches again. The isAddfanye flag gates scroll loads: createView clears it after a
 * non-empty page, and the failure path clears it and steps startpage back so the same page is
 * retried.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.fragment.company.JianLiXiangxiActivity;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.ImageUtil;
import com.wellatra.util.UrlString;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoucangActivity extends Activity {

	private Activity context;
	private ProgressBar progressBar;
	/** 数据对应的容器 */
	private LinearLayout dataContainer = null;
	private LinearLayout ll_fanye;
	/**
	 * Gate for scroll-triggered loads: 0 lets the next scroll request a page, 1 blocks it while a
	 * request is in flight or after an empty page.
	 */
	private int isAddfanye = 0;
	/**
	 * Zero-based page index sent as the fifth URL argument; it goes up by one per scroll load and
	 * back down by one when a reply fails to parse.
	 */
	private int startpage=0;
	/**
	 * Last child taken out of the container while the footer is shown; handleMessage appends it
	 * again once a reply arrives.
	 */
	private View lastview;
	private ControlableScrollView mScrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_shoucang);
		context = this;

		// 设置标题
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));

        // 设置进度条
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
        // 收藏列表容器
		dataContainer = (LinearLayout) findViewById(R.id.parentLL);

		dataContainer.removeAllViews();
		
		// Inflated once with no parent so the same footer view can be added and removed on every
		// page load.
		ll_fanye = (LinearLayout) context.getLayoutInflater().inflate(R.layout.fanye_item, null);
		mScrollView=(ControlableScrollView)findViewById(R.id.shouchangscrollview);
		// The first page is requested before the scroll listener is registered in initClickEvent.
		getData();


		// 初始化点击事件监听
		initClickEvent();
	}
	private void getData(){
		progressBar.setVisibility(View.VISIBLE);
		// MessageFormat fills {0} to {4} in order: user name, password, user id, UrlString.ROW and
		// startpage.
		String url = "http://www.jobsite.example/android/company/company_favorites_list.php?username={0}&userpwd={1}&uid={2}&row={3}&start={4}";
		MyApplication application = (MyApplication) getApplication();

		// 获取个人用户信息
		UserInfo userInfo = application.getUserInfo();

		// With no user, no request is sent; only a row set aside by an earlier scroll is put back.
		if (userInfo != null) {// 已登录
			url = MessageFormat.format(url, userInfo.getUserName(),
				userInfo.getPassword(), userInfo.getUserId(),UrlString.ROW,startpage);
			 // DataHandle is created here on the UI thread, so HttpUtil's reply is handled on that
			 // thread.
			 new Thread(new HttpUtil(url, null,
			 "post", new DataHandle(), this)).start();
		} else {
			if(lastview!=null){
				dataContainer.addView(lastview);
			}
		}
	}
	/**
	 * 点击事件监听
	 */
	public void initClickEvent() {
		// 点击左边回退按钮
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener() {
			
			@Override
			public void onScroll(ControlableScrollView v) {
				
				// Only the first scroll event after a finished load gets through; later events are
				// ignored until isAddfanye returns to 0.
				if(isAddfanye==0){
					isAddfanye=1;
					// Sets the current bottom row aside so the footer becomes the last child while
					// the page loads.
					lastview = dataContainer.getChildAt(dataContainer.getChildCount()-1);
					dataContainer.removeView(lastview);
					dataContainer.addView(ll_fanye);
					onScrolled();
				}
			}
			
			@Override
			public void onScrolled() {
				// Example: after the initial load startpage is 0, so the first scroll requests
				// start=1.
				startpage=startpage+1;
				getData();
			}
		});
	}

	class DataHandle extends android.os.Handler {
		@Override
		public void handleMessage(Message msg) {
			// The set-aside row goes back before the new rows are appended, so it stays ahead of
			// them.
			if(lastview!=null){
				dataContainer.addView(lastview);
			}
			// A null or non-JSON body makes the JSONObject constructor throw, which sends control
			// to the failure branch below.
			String result = (String) msg.obj;
			try {
				JSONObject json;
				json = new JSONObject(result);
				createView(json);
			} catch (Exception e) {
				e.printStackTrace();
				// 加载失败（如网络不通）：去掉翻页提示，下次滚动时重新加载这一页
				progressBar.setVisibility(View.GONE);
				dataContainer.removeView(ll_fanye);
				startpage--;
				isAddfanye=0;
			}
		}

		/**
		 * Builds one row per element of "list". Each field is read with getString, so a missing
		 * key throws into the catch below, keeping rows added so far and skipping the flag update
		 * and footer removal.
		 */
		public void createView(JSONObject jsonObject) {
			progressBar.setVisibility(View.GONE);
			final Activity context = ShoucangActivity.this;
			try {
				// 获取收藏列表
				JSONArray jianliList = jsonObject.getJSONArray("list");

				for (int i = 0; i < jianliList.length(); i++) {
					JSONObject jianli = jianliList.getJSONObject(i);
					// 加载布局文件
					final LinearLayout linearLayout = (LinearLayout) context
							.getLayoutInflater().inflate(
									R.layout.activity_wode_shoucang_list_item, null);
					// Captured as final so each row's click listener opens its own résumé.
					final String jianliid = jianli.getString("resume_id");
					((TextView) linearLayout.findViewById(R.id.name))
						.setText(jianli.getString("fullname"));
					((TextView) linearLayout.findViewById(R.id.sex))
						.setText("（" + jianli.getString("sex_cn") + "）");
					((TextView) linearLayout.findViewById(R.id.xueli))
						.setText(jianli.getString("education_cn"));
					((TextView) linearLayout.findViewById(R.id.experience_cn))
						.setText(jianli.getString("experience_cn"));
					((TextView) linearLayout.findViewById(R.id.intention_jobs))
						.setText(jianli.getString("intention_jobs"));
					((TextView) linearLayout.findViewById(R.id.favoritesa_ddtime))
						.setText(jianli.getString("favoritesa_ddtime"));
					//添加图片和性别一致
					if(jianli.getString("sex_cn").indexOf("男")!=-1){
						((ImageView) linearLayout.findViewById(R.id.wodeTouxiang)).setImageResource(R.drawable.man);
					}else{
						((ImageView) linearLayout.findViewById(R.id.wodeTouxiang)).setImageResource(R.drawable.girl);
					}
					//获取用户头像
					if(!jianli.isNull("photo_img")){
						String  photourl = jianli.getString("photo_img");
						if(photourl!=null&&photourl.length()>0){
							photourl = "http://www.jobsite.example/data/photo/thumb/"+"/"+photourl;
							ImageUtil iu = new ImageUtil();
							// The callback expects msg.obj to be the ImageView and reads the
							// downloaded Bitmap from that view's tag.
							iu.SetHttpBitmap(photourl,(ImageView) linearLayout.findViewById(R.id.wodeTouxiang), new android.os.Handler(){
								@Override
								public void handleMessage(Message msg) {
									if(msg.obj!=null){
										((ImageView)msg.obj).setImageBitmap((Bitmap)((ImageView)msg.obj).getTag());
									}
								}
							});
						}
					}
					// One Intent per row; its extras are set at click time and then the detail
					// activity is started.
					final Intent jianLiXiangxiActivity = new Intent(
							ShoucangActivity.this, JianLiXiangxiActivity.class);
					linearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							jianLiXiangxiActivity.putExtra("title", "简历");
							jianLiXiangxiActivity.putExtra("mainText", "简历");
							jianLiXiangxiActivity.putExtra("mainImage",
									R.drawable.zhiweiguanli);
							jianLiXiangxiActivity.putExtra("jianliid", jianliid);
							startActivity(jianLiXiangxiActivity);
						}
					});
					
					linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View arg0) {
							// Long-press only removes the row from the screen; no request is sent.
							dataContainer.removeView(linearLayout);
							return true;
						}
					});

					dataContainer.addView(linearLayout);
				}
				// An empty page leaves isAddfanye at 1, so later scrolls request nothing and the
				// list is treated as finished.
				if(jianliList.length()>0){
					isAddfanye=0;
				}else{
					isAddfanye=1;
				}
				// The footer is removed only after the new rows have been appended.
				dataContainer.removeView(ll_fanye);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
