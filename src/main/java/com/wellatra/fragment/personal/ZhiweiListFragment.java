/*
 * Shows a paged list of job postings fetched over HTTP. The integer isSensor from the fragment
 * arguments picks the request URL, the header title and where the back button goes.
 * onActivityCreated clears the container, sets up the header and requests page 0. Each scroll
 * notification from ControlableScrollView swaps the last row for a paging row, bumps startpage and
 * requests the next page. getData sends the request on a new thread through HttpUtil, and the
 * reply reaches ZhiweiListHandler, which parses the JSON and appends one inflated row per entry;
 * the scroll listener and handler share isAddfanye, startpage, lastview and ll_fanye.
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
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.domain.companyidandzhiweiid;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.DataUtil;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.util.UrlString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhiweiListFragment extends BaseFragment{

	private LinearLayout rootContainer = null;
	private Activity context = null;
	
	/**
	 * Source selector read from the arguments: 0 filtered search, 1 and 2 recommended, 3
	 * emergency, 4 keyword search, 5 the user's favorites, 8 nearby jobs; it also picks the header
	 * title and the back target.
	 */
	public int isSensor = 0;
	
	private Bundle bundle;
	private ControlableScrollView mScrollView;
	/**
	 * 0 lets the next scroll start a load; 1 means a scroll-started load is pending or the last
	 * page came back empty, so further scrolls do nothing.
	 */
	private int isAddfanye = 0;
	/**
	 * Paging row shown at the end of the list while a page loads; it is inflated once and added or
	 * removed as needed.
	 */
	private LinearLayout ll_fanye;
	/**
	 * Page counter sent as the start parameter; it begins at 0 for the first request.
	 */
	private int startpage = 0;
	/**
	 * Last row taken off the list when a load starts; the handler appends it again when the reply
	 * arrives.
	 */
	private View lastview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_zhiwei_list,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		ll_fanye = (LinearLayout)context.getLayoutInflater().inflate(R.layout.fanye_item, null);
		mScrollView = (ControlableScrollView) context.findViewById(R.id.zhiwei_scrollview);
		mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener() {
			
			@Override
			public void onScroll(ControlableScrollView v) {
				// The flag is set before fetching so repeated scroll events during one load do not
				// fire more requests.
				if(isAddfanye == 0)
				{
					isAddfanye = 1;
					lastview = rootContainer.getChildAt(rootContainer.getChildCount()-1);
					rootContainer.removeView(lastview);
					rootContainer.addView(ll_fanye);
					onScrolled();
				}
				
			}

			@Override
			public void onScrolled() {
				// Incremented before the fetch; the handler decrements it again if the reply
				// cannot be parsed, so the same page is retried.
				startpage++;
				getData(bundle);
				
			}
		});
		rootContainer = (LinearLayout) getActivity().findViewById(R.id.zhiweiRootContainer);
		// Clears rows left from an earlier display of this fragment before page 0 is added.
		rootContainer.removeAllViews();
		// 隐藏底部导航
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		
		//控制Header的导航后退
		 bundle = getArguments();
		isSensor = Integer.valueOf(DataUtil.getFragmentParam(bundle, "isSensor"));
		if(isSensor == 8){
			PublicComponentUtil.setHeader(getActivity(), "＜返回", "附近职位", "");
		}else{
			PublicComponentUtil.setHeader(getActivity(), "＜返回", "职位列表", "");
		}
		// Besides switching to the screen chosen by isSensor, the listener drops the last two
		// entries of the activity's fragments list when it holds more than one.
		PublicComponentUtil.setHeaderListener(getActivity(), new View.OnClickListener(){
			@Override
			public void onClick(View v){
				
				//判断返回到上一个fragment
				if(isSensor ==1)
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new SensorFragment());
				else if(isSensor==4)
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new remenzhiwei_Fragment());
				else if(isSensor == 5)
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new WodeFragment());
				else if(isSensor == 8)
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new FaxianFragment());
				else 
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new ZhiweiFragment());
						
				//清除Fragment
				if(((PersonalMainActivity) getActivity()).fragments.size() > 1){
					((PersonalMainActivity) getActivity()).fragments.remove(
							((PersonalMainActivity) getActivity()).fragments.size()-1);
					((PersonalMainActivity) getActivity()).fragments.remove(
						((PersonalMainActivity) getActivity()).fragments.size()-1);
				}
			}
			
		}, null);

		// Initial load with startpage 0; this call does not set isAddfanye.
		getData(bundle);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Shows the bottom navigation again, which onActivityCreated hid.
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
	
	private void getData(Bundle bundle){
		String url = "";
		// For an isSensor value with no branch here, url keeps its initial value and the request
		// below is still started.
		if(isSensor == 0){
			url = "http://jobs.example/android/jobs.php?key={0}&citycategory={1}&jobcategory={2}&trade={3}&wage={4}&start={5}&row={6}&settr={7}&subsite_id={8}";
			try {
				url = MessageFormat.format(url, URLEncoder.encode(DataUtil.getFragmentParam(bundle, "key"),"UTF-8"), DataUtil.getFragmentParam(bundle, "citycategory"),
						DataUtil.getFragmentParam(bundle, "jobcategory"), DataUtil.getFragmentParam(bundle, "trade"), 
						DataUtil.getFragmentParam(bundle, "wage"),startpage,UrlString.ROW,DataUtil.getFragmentParam(bundle, "settr"),
						DataUtil.getFragmentParam(bundle, "selectedLocal_id"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else if(isSensor == 1){
			url = "http://jobs.example/android/jobs.php?recommend=1&row={0}&start={1}";
			// Cases 1 and 2 build the same recommended-jobs URL.
			url = MessageFormat.format(url, UrlString.ROW,startpage);
		}else if(isSensor == 2){
			url = "http://jobs.example/android/jobs.php?recommend=1&row={0}&start={1}";
			url = MessageFormat.format(url,UrlString.ROW,startpage);
		}else if(isSensor == 3){
			url = "http://jobs.example/android/jobs.php?emergency=1&row={0}&start={1}";
			url = MessageFormat.format(url,UrlString.ROW,startpage);
		}else if(isSensor == 4){
			try {
				url = "http://jobs.example/android/jobs.php?key={0}&row={1}&start={2}";
				url = MessageFormat.format(url, URLEncoder.encode(DataUtil.getFragmentParam(bundle,"key"),"utf-8"),UrlString.ROW,startpage);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If encoding the key fails, the recommended-jobs URL is used instead.
				url = "http://jobs.example/android/jobs.php?recommend=1&row={0}&start={1}";
				url = MessageFormat.format(url,UrlString.ROW,startpage);
			}
		}else if(isSensor == 5) {
			// The favorites request takes the user name and password from the application's
			// UserInfo.
			UserInfo ui = ((MyApplication) (context.getApplication())).getUserInfo();			
			url = MessageFormat.format("http://jobs.example/android/personal/personal_favorites_list.php?username={0}&userpwd={1}&row={2}&start={3}", 
					ui.getUserName(),ui.getPassword(),UrlString.ROW,startpage);
		}
		else if(isSensor == 8){
			BDLocation location = ((PersonalMainActivity)getActivity()).location;
			// Without a known location no URL is built, but the thread below still starts.
			if(location != null){
				url = "http://jobs.example/android/personal/personal_map.php?map_x={0}&map_y={1}&km={2}&start={3}&row={4}";
				double x = location.getLongitude();
				double y = location.getLatitude();
				// MessageFormat formats the doubles with the locale's number format, which keeps
				// at most three decimals, so a longitude of 116.40739 is sent as 116.407; the
				// radius is fixed at 5.
				url = MessageFormat.format(url, x,y,5,startpage,UrlString.ROW);
			}
		}
		// A new handler is created for each request on the calling thread, so the reply is handled
		// on that thread's looper.
		new Thread(
					new HttpUtil(url, null, "post",new ZhiweiListHandler(),this.context)
				  ).start();
	}
	
	/**
	 * 接收http获取到的数据
	 */
	class ZhiweiListHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Puts back the row removed in onScroll before any new rows are appended; on the first
			// load lastview is still null.
			if(lastview!=null)
				rootContainer.addView(lastview);
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				createZhiweiList(json);
			} catch (Exception e) {
				e.printStackTrace();
				// 加载失败（如网络不通）：去掉翻页提示，下次滚动时重新加载这一页
				rootContainer.removeView(ll_fanye);
				// A reply that is not JSON undoes the page step and clears the guard, so the next
				// scroll asks for the same page again.
				startpage--;
				isAddfanye = 0;
			}
		}

		/**
		 * 根据JSON数据，动态创建职位列表页面
		 * 
		 * @param jsonObject
		 */
		public void createZhiweiList(JSONObject jsonObject) {
			// Shadows the context field with the activity cast to PersonalMainActivity.
			PersonalMainActivity context = (PersonalMainActivity) getActivity();

			try {
				JSONArray zhiweiList = jsonObject.getJSONArray("list");
				// If any entry lacks one of the keys read below, getString throws, the loop stops
				// and rows already added stay in place.
				for (int i = 0; i < zhiweiList.length(); i++) {
					JSONObject zhiwei = zhiweiList.getJSONObject(i);

					final LinearLayout linearLayout = (LinearLayout) context.getLayoutInflater()
							.inflate(R.layout.fragment_personal_zhiwei_list_item, null);

					((TextView) linearLayout.findViewById(R.id.zhiweiTitle))
							.setText(zhiwei.getString("jobs_name"));
					((TextView) linearLayout.findViewById(R.id.zhiweiAddr))
							.setText(zhiwei.getString("district_cn"));

					((TextView) linearLayout.findViewById(R.id.zhiweiCompany))
							.setText(zhiwei.getString("companyname"));
					((TextView) linearLayout.findViewById(R.id.zhiweiSalary))
							.setText(zhiwei.getString("wage_cn"));
					
					//传递搜索参数
					companyidandzhiweiid cidzid = new companyidandzhiweiid();
					// All rows share the fragment's own arguments Bundle, so the putInt below
					// changes the arguments themselves.
					Bundle args = getArguments();
					// Favorites entries carry their job id under jobs_id; every other source uses
					// id.
					if(isSensor == 5){
						((TextView) linearLayout.findViewById(R.id.zhiweiTime))
						.setText(zhiwei.getString("refreshtime"));
						cidzid.zhiweiID = zhiwei.getString("jobs_id");
						args.putInt("isShowshoucang", 0);
					}
					else if(isSensor == 8)
					{
						((TextView) linearLayout.findViewById(R.id.zhiweiTime))
						.setText(zhiwei.getString("refreshtime"));
						cidzid.zhiweiID = zhiwei.getString("id");
					}
					else{
						((TextView) linearLayout.findViewById(R.id.zhiweiTime))
							.setText(zhiwei.getString("refreshtime"));
						cidzid.zhiweiID = zhiwei.getString("id");
					
						
					}
					// The row keeps its job id in its tag, and its searchParams child keeps the
					// arguments Bundle.
					linearLayout.setTag(cidzid);
					
					linearLayout.findViewById(R.id.searchParams).setTag(args);
					
					rootContainer.addView(linearLayout);
				}
				// An empty page leaves the guard at 1, so scrolling stops fetching once the list
				// runs out.
				if(zhiweiList.length() > 0)
					isAddfanye = 0;
				else
					isAddfanye = 1;
				// The paging row is removed only after the new rows, so it never stays between old
				// and new entries.
				rootContainer.removeView(ll_fanye);
			} catch (Exception e) {
				// A failure while reading the list removes the paging row but leaves isAddfanye at
				// 1, so later scrolls do not fetch.
				e.printStackTrace();
				rootContainer.removeView(ll_fanye);
			}
		}
	}
}
