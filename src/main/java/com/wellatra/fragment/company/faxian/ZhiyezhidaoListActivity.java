/*
 * Shows a page-by-page list of article summaries whose category comes from the "title" intent
 * extra. getData builds a query URL for the current page and city and runs HttpUtil on a new
 * thread. DataHandle then parses the JSON reply and appends one tappable row per entry to
 * dataContainer. The scroll listener and DataHandle share isAddfanye, startpage and lastview. A
 * scroll starts a page load only while isAddfanye is 0, and the handler opens paging again once a
 * page brings items.
 */
package com.wellatra.fragment.company.faxian;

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
import com.wellatra.YouxiActivity;
import com.wellatra.domain.City;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.UrlString;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhiyezhidaoListActivity extends Activity {
	
	private Activity context;
	private LinearLayout ll_fanye;
	ProgressBar progressBar;
	MyApplication myApp;
	private LinearLayout dataContainer;
	private ControlableScrollView mScrollView;
	/**
	 * Paging gate: 0 lets the next scroll load a page; 1 blocks it while a load is pending or
	 * after an empty page has ended the list.
	 */
	private int isAddfanye=0;
	/**
	 * Zero-based page number sent as the start parameter. It is raised before each scroll load and
	 * lowered again if the reply can't be parsed as JSON.
	 */
	private  int startpage = 0;
	/**
	 * Row taken off the end of the list while the loading footer is shown, and put back by
	 * DataHandle when the reply arrives.
	 */
	private View lastview;
	private String keytitle = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faxian_zhiyezhidao_list);
		
		TextView title = (TextView)findViewById(R.id.zhiweiListTitle);
		title.setText(this.getIntent().getStringExtra("title"));
		
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		dataContainer = (LinearLayout)findViewById(R.id.dataContainer_ll);
		dataContainer.removeAllViews();
		context=this;
		// Loading footer, inflated once and reused; it is added and removed on each page load.
		ll_fanye=(LinearLayout) context.getLayoutInflater().inflate(R.layout.fanye_item, null);
		mScrollView=(ControlableScrollView)findViewById(R.id.zixuscrollview);
		myApp=(MyApplication)getApplication();
		
		keytitle = this.getIntent().getStringExtra("title");
		getData(keytitle);
		initClickEvent();
	}	
	
	
	private void getData(String title)
	{
		String url = "http://www.jobportal.example/android/news-list.php?row={0}&subsite_id={1}&type_id={2}&displayorder={3}&parentid={4}&attribute={5}&key={6}&start={7}";
		MyApplication myApplication = (MyApplication) context.getApplication();
		City city = myApplication.getCity();
		String subSiteId = "0";
		// Subsite 0 is sent unless there is a city with a non-null name.
		if(city != null && city.getName() !=null && "" != city.getName())
		{
			subSiteId = city.getsId();
		}
		// Each known title maps to a type_id; for example, the second branch sends 2. Any other
		// title leaves the URL's placeholders unfilled.
		if(title.equals("查看人力银行"))
		{
			url = MessageFormat.format(url, UrlString.ROW,subSiteId,10,"id%3Edesc",1,1,"",startpage);
		}
		else if(title.equals("职业指导"))
		{
			url = MessageFormat.format(url, UrlString.ROW,subSiteId,2,"id%3Edesc",1,1,"",startpage);
		}
		else if(title.equals("简历指南"))
		{
			url = MessageFormat.format(url, UrlString.ROW,subSiteId,3,"id%3Edesc",1,1,"",startpage);
		}
		else if(title.equals("劳动法苑"))
		{
			url = MessageFormat.format(url, UrlString.ROW,subSiteId,6,"id%3Edesc",1,1,"",startpage);
		}
		else if(title.equals("面试宝典"))
		{
			url = MessageFormat.format(url, UrlString.ROW,subSiteId,4,"id%3Edesc",1,1,"",startpage);
		}
		else if(title.equals("职场八卦"))
		{
			url = MessageFormat.format(url, UrlString.ROW,subSiteId,5,"id%3Edesc",1,1,"",startpage);
		}
		
		
		// The request runs off the main thread, and DataHandle reads the reply from msg.obj as a
		// string.
		new Thread(new HttpUtil(url, null, "post", new DataHandle(), this)).start();
	}
	
	//初始化事件
		public void initClickEvent(){
			findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					ZhiyezhidaoListActivity.this.finish();
				}
			});
			
			
			mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener(){

				@Override
				public void onScroll(ControlableScrollView v) {
					if(isAddfanye==0)
					{
						isAddfanye=1;
						// Swaps the last row for the footer so the loading indicator sits at the
						// bottom of the list.
						lastview=dataContainer.getChildAt(dataContainer.getChildCount()-1);
						dataContainer.removeView(lastview);
						dataContainer.addView(ll_fanye);
						onScrolled();
					}
				}

				@Override
				public void onScrolled() {
					// 翻页
					startpage=startpage+1;
					// Reuses the title stored in onCreate so every page stays in the same
					// category.
					getData(keytitle);	
				}
				
			});
					
		}
	
	
	class DataHandle extends Handler {		
		
		@Override
		public void handleMessage(Message msg) {
			// Puts back the row removed in onScroll before any new rows are appended, so it keeps
			// its place ahead of them.
			if(lastview!=null)
			{
				dataContainer.addView(lastview);
			}
			
			String result = (String)msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				createView(json);
			} catch (Exception e) {
				e.printStackTrace();
				// 加载失败：去掉加载提示，下次滚动重新加载这一页
				progressBar.setVisibility(View.GONE);
				// Opening the gate again and undoing the page increment makes the next scroll
				// request the same page again.
				dataContainer.removeView(ll_fanye);
				isAddfanye = 0;
				startpage--;
			}
		}
		
		public void createView(JSONObject jsonObject){
			try {
				
				progressBar.setVisibility(View.GONE);
				
				// A reply without a list array throws here and is only logged; the footer stays in
				// place and isAddfanye is not reset.
				JSONArray zixunList = jsonObject.getJSONArray("list"); 
				
				for (int i=0; i<zixunList.length(); i++){
					JSONObject zixun = zixunList.getJSONObject(i);
					final  String id = zixun.getString("id");
					LinearLayout linearLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.activity_faxian_zhiyezhidao_list_item, null);
					TextView title_tv = (TextView) linearLayout.findViewById(R.id.title_tv);
					title_tv.setText(zixun.getString("title"));
					
					TextView addtime_tv = (TextView) linearLayout.findViewById(R.id.addtime_tv);
					addtime_tv.setText(zixun.getString("addtime"));
					
					TextView click_tv = (TextView) linearLayout.findViewById(R.id.click_tv);
					click_tv.setText(zixun.getString("click"));
					
					String abstractText = zixun.getString("content");
					abstractText = abstractText.trim();
					
					// The abstract is the trimmed content cut to 24 characters, and "..." is
					// always appended. Content of 30 characters shows the first 24 plus "...",
					// while 10 characters show all 10 plus "...".
					if(abstractText.length()>24){
						abstractText = abstractText.substring(0, 24);
					}
					TextView abstract_tv = (TextView) linearLayout.findViewById(R.id.abstract_tv);
					abstract_tv.setText(abstractText+"...");
					
					
					linearLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							
							Intent intent = new Intent(context, YouxiActivity.class);
							intent.putExtra("youxiType", "info");
							// Tapping a row opens YouxiActivity in info mode, with the article's
							// id in the page address.
							intent.putExtra("url", "http://www.jobportal.example/android/news-show2.php?id"+"="+id);
							startActivity(intent);
							
						}
					});
					
					dataContainer.addView(linearLayout);
				}
				// A page with items opens paging again; an empty page keeps it closed, so no later
				// scroll asks for more.
				if(zixunList.length()>0)
				{
					isAddfanye=0;
				}
				else
				{//没有数据，设置翻页等于1，不会在翻页数据了
					isAddfanye=1;
				}
				dataContainer.removeView(ll_fanye);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
