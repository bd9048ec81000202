/*
 * Shows a paged list of news articles for one of four categories chosen by the static title
 * strtitle. onActivityCreated sets the back button, scroll paging and progress bar, then requests
 * page 0. getData builds the URL from the current city's sub-site id and the category, and
 * DataHandle appends a row per article. Each row stores its JSON in ZixunDetailFragment.data
 * before opening the detail screen. Paging uses the same guard, page counter and paging row scheme
 * as the job list.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.City;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.util.UrlString;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZixunListFragment extends BaseFragment {

	private Activity context;
	
	private LinearLayout dataContainer;
	
	MyApplication myApp;
	ProgressBar progressBar;
	/**
	 * Static, so every instance shares it, and the detail fragment's back button can rebuild this
	 * list with it.
	 */
	public static String strtitle;
	private ControlableScrollView mScrollView;
	/**
	 * 0 lets the next scroll start a load; 1 blocks scroll loads while one is pending or after an
	 * empty page.
	 */
	private int isAddfanye = 0;
	private LinearLayout ll_fanye;
	private int startpage = 0;
	private View lastview;

	public ZixunListFragment(){}

	/**
	 * The only place strtitle is assigned; the no-argument constructor leaves whatever value it
	 * already has.
	 */
	public ZixunListFragment(String Title){
		strtitle = Title;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_personal_zixun_list,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 隐藏底部导航
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		PublicComponentUtil.setHeaderListener(getActivity(), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// Back always goes to FaxianFragment, then drops the last two entries of the
				// activity's fragments list when it holds more than one.
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new FaxianFragment());
				
				//清除Fragment
				if(((PersonalMainActivity) getActivity()).fragments.size() > 1){
					((PersonalMainActivity) getActivity()).fragments.remove(
							((PersonalMainActivity) getActivity()).fragments.size()-1);
					((PersonalMainActivity) getActivity()).fragments.remove(
						((PersonalMainActivity) getActivity()).fragments.size()-1);
				}
			}
			
		}, null);
		
		context = getActivity();
		ll_fanye = (LinearLayout)context.getLayoutInflater().inflate(R.layout.fanye_item, null);
		mScrollView = (ControlableScrollView) context.findViewById(R.id.zixuscrollview);
		mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener() {
			
			@Override
			public void onScroll(ControlableScrollView v) {
				// Setting the flag first keeps repeated scroll events from firing more requests
				// during one load.
				if(isAddfanye == 0)
				{
					isAddfanye = 1;
					lastview = dataContainer.getChildAt(dataContainer.getChildCount()-1);
					dataContainer.removeView(lastview);
					dataContainer.addView(ll_fanye);
					onScrolled();
				}
				
			}
			@Override
			public void onScrolled() {
				// Incremented before the fetch; the handler undoes it if the reply cannot be
				// parsed.
				startpage++;
				getData();
				
			}
		});
		progressBar = (ProgressBar) context.findViewById(R.id.progressBar);
		dataContainer = (LinearLayout) context.findViewById(R.id.dataContainer_ll);
		dataContainer.removeAllViews();
		myApp = (MyApplication) context.getApplication();
		// First request, with startpage 0.
		getData();

	}
	@Override
	public void onPause(){
		super.onPause();
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}

	private void getData() {
		String url = "http://jobs.example/android/news-list.php?row={0}&subsite_id={1}&type_id={2}&displayorder={3}&parentid={4}&attribute={5}&key={6}&start={7}";
		
		MyApplication application = (MyApplication) context.getApplication();
		City currentCity = application.getCity();
		// Stays 0 unless a city with a non-empty name is selected; then that city's sub-site id is
		// used.
		String subSiteId = "0";
		if (currentCity != null 
				&& currentCity.getName() != null && !"".equals(currentCity.getName())) {
			subSiteId = currentCity.getsId();
		}
		// strtitle must be non-null here or equals throws. The title fixes type_id to 4, 2, 5 or
		// 3; a title matching none leaves url as the unformatted template, placeholders included,
		// and it is still requested.
		if(strtitle.equals("面试宝典"))
		{
			url = MessageFormat.format(url, UrlString.ROW,	subSiteId, 4, "id%3Edesc", 1, 1, "",startpage);
		}else if(strtitle.equals("职业指导"))
		{
			url = MessageFormat.format(url, UrlString.ROW,	subSiteId, 2, "id%3Edesc", 1, 1, "", startpage);
		}else if(strtitle.equals("职场八卦"))
		{
			url = MessageFormat.format(url, UrlString.ROW,	subSiteId, 5, "id%3Edesc", 1, 1, "", startpage);
		}else if(strtitle.equals("简历指南"))
		{
			url = MessageFormat.format(url, UrlString.ROW,	subSiteId, 3, "id%3Edesc", 1, 1, "", startpage);
		}
		// The handler is created on the calling thread, so the reply is handled on that thread's
		// looper.
		new Thread(
				new HttpUtil(url, null, "post",new DataHandle(), this.context)
			  ).start();
	}

	class DataHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			 // Restores the row removed in onScroll before any new rows are appended.
			 if(lastview!=null)
				 dataContainer.addView(lastview);
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				createView(json);
			} catch (Exception e) {
				e.printStackTrace();
				// 加载失败（如网络不通）：去掉翻页提示，下次滚动时重新加载这一页
				progressBar.setVisibility(View.GONE);
				dataContainer.removeView(ll_fanye);
				// A reply that is not JSON undoes the page step and clears the guard, so the next
				// scroll retries the same page.
				startpage--;
				isAddfanye = 0;
			}
		}

		public void createView(JSONObject jsonObject) {

			try {
				// Hidden first, so it disappears even when the list that follows is malformed.
				progressBar.setVisibility(View.GONE);
				JSONArray zixunList = jsonObject.getJSONArray("list");

				// If an entry fails a getString, the loop stops and the catch runs. Rows already
				// added stay, the paging row stays and isAddfanye stays 1.
				for (int i = 0; i < zixunList.length(); i++) {
					final JSONObject zixun = zixunList.getJSONObject(i);
				
					// entries without an id are rejected
					zixun.getString("id");

					final LinearLayout linearLayout = (LinearLayout) context
							.getLayoutInflater().inflate(
									R.layout.activity_faxian_zhiyezhidao_list_item,
									null);

					((TextView)linearLayout.findViewById(R.id.title_tv))
					.setText(zixun.getString("title"));
					((TextView)linearLayout.findViewById(R.id.addtime_tv) )
					.setText(zixun.getString("addtime"));
					((TextView)linearLayout.findViewById(R.id.click_tv))
					.setText(zixun.getString("click"));	
					String content = zixun.getString("content");
					// The preview keeps at most 24 characters after trimming and always ends in
					// "...". A 30-character text shows its first 24 characters plus "...", and a
					// 10-character text shows all 10 plus "...".
					content = content.trim();
					if(content.length() > 24)
						content = content.substring(0, 24);
					((TextView)linearLayout.findViewById(R.id.abstract_tv))
					.setText(content + "...");
					
					
					linearLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							ZixunDetailFragment f = new ZixunDetailFragment();
							// data must be assigned before the switch, because the detail fragment
							// reads it in onActivityCreated.
							ZixunDetailFragment.data = zixun;
							FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
									R.id.personalFragmentRoot, f);

						}
					});
					
					dataContainer.addView(linearLayout);
				}
				// An empty page leaves the guard at 1, so no more pages are requested by
				// scrolling.
				if(zixunList.length() > 0)
					isAddfanye = 0;
				else
					isAddfanye = 1;
				dataContainer.removeView(ll_fanye);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
