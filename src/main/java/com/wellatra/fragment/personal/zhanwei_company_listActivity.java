/*
 * Shows the companies at one job fair, page by page, with the fair id and title taken from the
 * Intent. Each page is fetched in the background by HttpUtil, and DataHandle turns the reply into
 * rows that open lookup_company_info_activity. The scroll listener and the handler share
 * isAddfanye, startpage, lastview and ll_fanye. A scroll while isAddfanye is 0 sets it to 1, swaps
 * the last row for the paging footer and requests the next page. The reply puts that row back,
 * appends the new rows, drops the footer and clears the flag only for a non-empty page.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatra.R;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.UrlString;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class zhanwei_company_listActivity extends Activity {

	private Activity context;
	private LinearLayout dataContainer;
	private String id;
	private ProgressBar progressBar;
	private LinearLayout ll_fanye;
	/**
	 * 0 means another page may be requested; 1 means a request is running or the last page came
	 * back empty.
	 */
	private int isAddfanye =0;
	/**
	 * Sent as the start parameter; it begins at 0 and rises by one per scroll-triggered load.
	 */
	private int startpage = 0;
	private View lastview;
	private ControlableScrollView mScrollView;// 控制滑动监听
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.activity_zhanwei_company_list);
		
		
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		
		id = getIntent().getStringExtra("id");
		dataContainer = (LinearLayout) findViewById(R.id.parentLL);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		//分页
		ll_fanye = (LinearLayout) context.getLayoutInflater().inflate(R.layout.fanye_item, null);
		
		mScrollView = (ControlableScrollView) findViewById(R.id.zhanweiscrollview);
		dataContainer.removeAllViews();
		
		getData();
		
		initClickEvent();
		
		
	}
	
	public void initClickEvent(){
		
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				zhanwei_company_listActivity.this.finish();
			}
		});
		
		//滑动监听
		mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener() {
			
			@Override
			public void onScroll(ControlableScrollView v) {
				
				if (isAddfanye == 0) {
					isAddfanye = 1;
					// The last row is held aside in lastview so the footer sits at the bottom.
					lastview = dataContainer.getChildAt(dataContainer.getChildCount() - 1);
					dataContainer.removeView(lastview);
					dataContainer.addView(ll_fanye);
					
					onScrolled();
				}
			}
			
			@Override
			public void onScrolled() {
				
				startpage = startpage + 1;
				getData();
			}
		});
	}
	
	private void getData(){
		
		progressBar.setVisibility(View.VISIBLE);
		
		String url = MessageFormat.format("http://www.recruit.example/android/jobfair-qy.php?jobfair_id={0}&row={1}&start={2}", id ,UrlString.ROW, startpage);
		new Thread(new HttpUtil(url, null, "post", new DataHandle(), this)).start();
	}
	
	class DataHandle extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			
			// lastview is null until the first scroll, so nothing is added here for the first
			// page. After a scroll, the held row goes back in below the footer, ahead of the new
			// page's rows.
			if (lastview != null) {
				dataContainer.addView(lastview);
			}
			
			String result = (String)msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				
				createView(json);
			} catch (Exception e) {
				e.printStackTrace();
				// 加载失败（如网络不通）：去掉翻页提示，下次滚动时重新加载这一页
				progressBar.setVisibility(View.GONE);
				dataContainer.removeView(ll_fanye);
				startpage--;
				isAddfanye = 0;
			}
		}
		
		public void createView(JSONObject jsonObject){
			
			try {
				
				progressBar.setVisibility(View.GONE);
				
				JSONArray companyList = jsonObject.getJSONArray("list");
				
				for (int i = 0; i < companyList.length(); i++) {
					
					JSONObject company = companyList.getJSONObject(i);
					final String jobfairid = company.getString("jobfairid");
					String jobfair_title = company.getString("jobfair_title");
					String eaddtime = company.getString("eaddtime");
					String companyname = company.getString("companyname");
					final String company_id = company.getString("company_id");
					
					// Only entries with audit 1 become rows. A page whose entries are all filtered
					// out still counts as non-empty for paging.
					String audit = company.getString("audit");
					
					if (audit.equals("1")) {
						
						final LinearLayout linearLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.activity_zhanwei_company_list_item, null);
						
						TextView title = (TextView) linearLayout.findViewById(R.id.tv_title);
						title.setText(companyname);
						
						TextView tv_time = (TextView) linearLayout.findViewById(R.id.tv_time);
						tv_time.setText(eaddtime);
						
						linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View arg0) {
								// Returning true consumes the long press, so no further long-click
								// handling runs for the row.
								return true;
							}
						});
						
						linearLayout.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent lookup_company_info = new Intent(context, lookup_company_info_activity.class);
								lookup_company_info.putExtra("title", "公司信息");
								lookup_company_info.putExtra("mainImage", R.drawable.zhiweiguanli);
								lookup_company_info.putExtra("id", company_id);
								startActivity(lookup_company_info);
							}
						});
						
						dataContainer.addView(linearLayout);
					}
					
				}
				
				// An empty page leaves isAddfanye at 1, so later scrolls request nothing more.
				if (companyList.length() > 0) {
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
}
