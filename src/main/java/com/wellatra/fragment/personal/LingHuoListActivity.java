/*
 * Shows a searchable, paged list of odd-job postings fetched over HTTP, one inflated row per JSON
 * item. onCreate requests page 0, and a search action clears the list and restarts from page 0.
 * When a scroll event arrives and the gate flag is 0, the last row is swapped for a paging footer,
 * startpage is increased and the next page is requested. HttpUtil runs each request on a new
 * thread and hands the response to DataHandle, which puts the held-back row back, appends the new
 * rows and removes the footer. Tapping a row passes its JSON to LinghuoXiangXiActivity through a
 * static field.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatra.R;
import com.wellatra.domain.City;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.UrlString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LingHuoListActivity extends Activity{
	private Activity context;
	private LinearLayout dataContainer;
	private LinearLayout ll_fanye;
	/**
	 * Also acts as a load gate: it becomes 1 while a request is pending, so repeated scroll events
	 * start no duplicate loads. It returns to 0 only when a page brings at least one item or a
	 * load fails.
	 */
	private int isAddfanye =0;/*判断是否显示分页  0 为显示   1为不显示*/
	/**
	 * Last list row, taken out while the paging footer is shown and appended again when the
	 * response arrives, so it stays ahead of the newly added rows.
	 */
	private View lastview;
	private MyApplication myApp;
	private UserInfo userInfo;
	/**
	 * Page index sent as the start parameter. It goes up by one before each scroll load and back
	 * down on failure, so the same page is asked for again.
	 */
	private int startpage = 0;
	private String strsearch = "";
	private ProgressBar progressBar;
	private ControlableScrollView mScrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linghuo_list);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		((TextView)findViewById(R.id.zhiweiListTitle)).setText("零活列表");
		dataContainer = (LinearLayout)findViewById(R.id.parentLL);
		dataContainer.removeAllViews();
		this.context=this;
		myApp=(MyApplication) getApplication();
		userInfo = myApp.getUserInfo();
		// The footer is inflated once and then added and removed as needed, never re-inflated.
		ll_fanye = (LinearLayout) context.getLayoutInflater().inflate(R.layout.fanye_item, null);
		mScrollView = (ControlableScrollView) findViewById(R.id.linghuoscrollview);
		getData(strsearch);
		initClickEvent();
		
	}
	/**
	 * Starts an asynchronous request only. The rows are built later by the DataHandle created
	 * here, not by this method.
	 */
	private void getData(String key){
		progressBar.setVisibility(View.VISIBLE);
		try {
			// Encodes the key so spaces and non-ASCII search text survive in the query string. If
			// encoding fails, the raw key is used.
			key = URLEncoder.encode(key, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		MyApplication myApp = (MyApplication) context.getApplication();
		City city = myApp.getCity();
		// subSiteId stays "0" when no city is set or the city's name is null.
		String subSiteId = "0";
		if(city != null){
			if(city.getName() != null && "" != city.getName()){
				subSiteId = city.getsId();
			}
		}
		String url = "http://www.jobsite.example/android/simple-list.php?row={0}&subsite_id={1}&key={2}&start={3}";
		// Fills {0}..{3} in order. For example, key "abc" and startpage 2 give
		// ...&key=abc&start=2.
		url = MessageFormat.format(url, UrlString.ROW,subSiteId,key,startpage);
		new Thread(new HttpUtil(url, null, "post", new DataHandle(), this)).start();
	}
	public void initClickEvent() {
		this.findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		
		});
		EditText search_et = ((EditText)findViewById(R.id.search_et));
		search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 判断是否是“SEARCH”键
					// A search starts over: old rows are cleared, the gate is reopened and paging
					// returns to 0. lastview is dropped so a row from the old results is not
					// re-added.
					strsearch = v.getText().toString();
					dataContainer.removeAllViews();
					isAddfanye = 0;
					startpage = 0;
					lastview = null;
					getData(strsearch);
				}
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});
		mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener() {
			public void onScroll(ControlableScrollView v) {
				if(isAddfanye == 0)
				{
					isAddfanye = 1;
					// Swaps the last row for the footer. The row is held in lastview and re-added
					// by DataHandle before the new rows.
					lastview = dataContainer.getChildAt(dataContainer.getChildCount() - 1);
					dataContainer.removeView(lastview);
					dataContainer.addView(ll_fanye);
					this.onScrolled();
				}
			}
			public void onScrolled() {
				startpage++;
				getData(strsearch);
			}
		});
	}
	/**
	 * Receives the response string from HttpUtil and turns it into rows through createView.
	 */
	class DataHandle extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// The held row must be appended before createView adds new rows, or the list order
			// would change.
			if(lastview != null){
				dataContainer.addView(lastview);
			}
			String result = (String)msg.obj;
			try{
				JSONObject json = new JSONObject(result);
				createView(json);
			}catch(Exception e){
				e.printStackTrace();
				// 加载失败（如网络不通）：去掉翻页提示，下次滚动时重新加载这一页
				progressBar.setVisibility(View.GONE);
				dataContainer.removeView(ll_fanye);
				startpage--;
				isAddfanye = 0;
			}
		}
		/**
		 * Appends one row per element of "list", then resets the gate and removes the footer.
		 */
		public void createView(JSONObject jsonObject){
			try{
				progressBar.setVisibility(View.GONE);
				JSONArray zhiweiList = jsonObject.getJSONArray("list");
				for(int i = 0 ; i < zhiweiList.length(); i ++){
					final JSONObject zhiwei = zhiweiList.getJSONObject(i);
					zhiwei.getString("id");
					LinearLayout linearLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.activity_linghuo_list_item, null);
					((TextView)linearLayout.findViewById(R.id.jobs_name)).setText(zhiwei.getString("jobname"));
					((TextView)linearLayout.findViewById(R.id.companyname)).setText(zhiwei.getString("comname"));
					String district_cn = zhiwei.getString("district_cn");
					String sdistrict_cn = zhiwei.getString("sdistrict_cn");
					String mdistrict_cn = zhiwei.getString("mdistrict_cn");
					// Joins the non-empty district names with "/" and trims the trailing one. For
					// example, "A", "B", "" gives "A/B/" and then "A/B". The area text is left
					// unset when dizhi_cn is null.
					String dizhi_cn = null;
					if(district_cn != null && !"".equals(district_cn)){
						dizhi_cn = district_cn+"/";
					}
					if(sdistrict_cn != null && !"".equals(sdistrict_cn)){
						dizhi_cn += sdistrict_cn+"/";
					}
					if(mdistrict_cn != null && !"".equals(mdistrict_cn)){
						dizhi_cn += mdistrict_cn+"/";
					}
					if(dizhi_cn!= null){
						dizhi_cn = dizhi_cn.substring(0, dizhi_cn.length()-1);
						((TextView)linearLayout.findViewById(R.id.area)).setText(dizhi_cn);
					}
					String deadline = zhiwei.getString("deadline");
					String deadlineText = null;
					// "1970-01-01" is shown as never expiring.
					if("1970-01-01".equals(deadline)){
						deadlineText = "永不过期";
					}else{
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							// Counts up to the end of the deadline day, and whole days are
							// truncated. For example, 36 hours left shows as 1 day.
							long diff = sdf.parse(deadline+" 23:59:59").getTime() - new Date().getTime();
							if(diff >= 0){
								long days  = diff/(1000 * 60 * 60 * 24l);
								deadlineText = "剩余"+days+"天";
							}else{
								deadlineText = "过期";
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					((TextView)linearLayout.findViewById(R.id.riQi)).setText("有效期："+deadlineText);
					final TextView tel_tv = ((TextView)linearLayout.findViewById(R.id.tel_tv));
					tel_tv.setText(zhiwei.getString("tel"));
					tel_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the number from the view at click time. An empty number opens
							// no dialog.
							final String phone = ((TextView)v).getText().toString();
							if(phone != null && !"".equals(phone)){
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
	        					builder.setTitle("提示").setMessage("您确定要拨打电话:"+phone).setPositiveButton("拨打", new DialogInterface.OnClickListener() {
	        						@Override
	        						public void onClick(DialogInterface dialog, int which) {
	        							dialog.dismiss();
	        							// ACTION_CALL dials without further user input, and the
	        							// platform requires the CALL_PHONE permission for it.
	        							startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone)));
	        						}
	        					}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
	        						@Override
	        						public void onClick(DialogInterface dialog, int which) {
	        							
	        						}
	        						
	        					}).show();
							}
						}
					});
					((TextView)linearLayout.findViewById(R.id.contact_tv)).setText(zhiwei.getString("contact"));
					linearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent i = new Intent(context, LinghuoXiangXiActivity.class);
					        i.putExtra("title", "零活");
					        i.putExtra("mainText", "零活");
					        i.putExtra("mainImage", R.drawable.zhiweiguanli);
					        // The item goes through a static field instead of an intent extra. The
					        // detail activity reads it once in onCreate and clears it.
					        LinghuoXiangXiActivity.initData = zhiwei;
					        startActivity(i);
							
						}
					});
					dataContainer.addView(linearLayout);
				}
				// An empty page leaves the gate at 1, so further scrolling loads nothing until a
				// new search.
				if(zhiweiList.length()>0){
					isAddfanye = 0;
				}else{
					isAddfanye = 1;
				}
				// The footer is removed only after the new rows are in place.
				dataContainer.removeView(ll_fanye);
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
