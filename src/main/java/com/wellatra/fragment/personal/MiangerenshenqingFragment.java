/*
 * Fragment that lists the logged-in user's job applications, paged in the same way as the odd-job
 * list. onActivityCreated clears the host activity's wodeContent container, hides the bottom bar,
 * sets the header and attaches a scroll listener before loading page 0. Each scroll load swaps the
 * last row for a paging footer and requests the next page. applicationDetailHandler receives each
 * HTTP response, re-adds the held row, appends one row per application and removes the footer.
 * onPause shows the bottom bar again, and the header's back action replaces this fragment with
 * WodeFragment.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.domain.companyidandzhiweiid;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.util.UrlString;
import com.wellatra.util.ValidateUtil;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiangerenshenqingFragment extends Fragment {

	private Activity context = null;
	private LinearLayout ll_fanye;
	/**
	 * Also a load gate: it is 1 while a request is pending or after an empty page, and 0 again
	 * after a non-empty page or a failure.
	 */
	private int isAddfanye =0;/*判断是否显示分页  0 为显示   1为不显示*/
	/**
	 * Last row, taken out while the footer shows and appended again before the next page's rows.
	 */
	private View lastview;
	/**
	 * Start page for the query. It is increased before each scroll load and decreased on failure
	 * so that page is retried.
	 */
	private int startpage = 0;
	private ControlableScrollView mScrollView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_personal_mianshiyaoqing_list, container, false);
	}
	@Override
	public void onPause(){
		super.onPause();
		
		// Undoes the hiding done in onActivityCreated, so other screens get the bottom bar back.
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.context=this.getActivity();
		// The rows go into a container owned by the host activity, not into this fragment's own
		// view. It is emptied first so rows from an earlier screen are not kept.
		gerenApplication = (LinearLayout)getActivity().findViewById(R.id.wodeContent);
		gerenApplication.removeAllViews();
		ll_fanye = (LinearLayout) context.getLayoutInflater().inflate(R.layout.fanye_item, null);
		mScrollView = (ControlableScrollView) context.findViewById(R.id.mianshiscrollview);
		mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener() {
			public void onScroll(ControlableScrollView v) {
				if(isAddfanye == 0)
				{
					// Closes the gate at once so further scroll events during the request do
					// nothing.
					isAddfanye = 1;
					// The held row is appended back by the handler before the new rows, which
					// keeps the list order.
					lastview = gerenApplication.getChildAt(gerenApplication.getChildCount() - 1);
					gerenApplication.removeView(lastview);
					gerenApplication.addView(ll_fanye);
					this.onScrolled();
				}
			}
			public void onScrolled() {
				startpage++;
				applicationDetail();
			}
		});
		// First load, using startpage 0.
		applicationDetail();
		
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		PublicComponentUtil.setHeader(context, "＜返回", "我的申请", "");
		PublicComponentUtil.setHeaderListener(getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr,R.id.personalFragmentRoot, new WodeFragment());				
			}
		}, null);
	}
	
	Handler applicationDetailHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Re-adds the held row first so it stays ahead of the rows this response adds.
			if(lastview!=null) gerenApplication.addView(lastview);
			String result = (String)msg.obj;
			try{
				JSONObject json = new JSONObject(result);
				createApplicationList(json);
			}catch(Exception e){
				e.printStackTrace();
				// 加载失败（如网络不通）：去掉翻页提示，下次滚动时重新加载这一页
				gerenApplication.removeView(ll_fanye);
				startpage--;
				isAddfanye = 0;
			}
		}
		private void createApplicationList(JSONObject jsonObject){
			// Shadows the field and requires the host to be PersonalMainActivity. The cast throws
			// otherwise.
			PersonalMainActivity context = (PersonalMainActivity)getActivity();
			try{
				JSONArray applicationList = jsonObject.getJSONArray("list");
				for(int i = 0 ; i < applicationList.length(); i ++){
					JSONObject applicationResult = applicationList.getJSONObject(i);
					
					LinearLayout linearLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.fragment_personal_application_list_item, null);					
					
					((TextView)linearLayout.findViewById(R.id.requestCompany)).setText(applicationResult.getString("company_name"));//公司名称
					((TextView)linearLayout.findViewById(R.id.requestName)).setText("简历名称:"+applicationResult.getString("resume_name"));//简历名称
					((TextView)linearLayout.findViewById(R.id.requestJobs)).setText("职位名称："+applicationResult.getString("jobs_name"));//职位名称
					((TextView)linearLayout.findViewById(R.id.requestTime)).setText("投递时间："+applicationResult.getString("apply_addtime"));//投递时间
					// A personal_look value of "1" is shown as not viewed, and any other value as
					// viewed.
					if("1".equals(applicationResult.getString("personal_look"))){
						((TextView)linearLayout.findViewById(R.id.requestLook)).setText("是否查看：未查看");//是否查看
					}else{
						((TextView)linearLayout.findViewById(R.id.requestLook)).setText("是否查看：查看");//是否查看
					}

					// Stores the job and company ids on the row as its tag, and puts an empty
					// Bundle on the searchParams view.
					companyidandzhiweiid cidzid = new companyidandzhiweiid();
					cidzid.zhiweiID = applicationResult.getString("jobs_id");
					cidzid.companyID = applicationResult.getString("company_id");
					Bundle args;
					args = new Bundle();
					linearLayout.setTag(cidzid);
					linearLayout.findViewById(R.id.searchParams).setTag(args);
					gerenApplication.addView(linearLayout);
				}
				// An empty page leaves the gate at 1, so scrolling stops loading.
				if(applicationList.length()>0){
					isAddfanye = 0;
				}else{
					isAddfanye = 1;
				}
				gerenApplication.removeView(ll_fanye);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	/**
	 * Declared below the handler that uses it. That works because the handler reads the field only
	 * at run time.
	 */
	private LinearLayout gerenApplication = null;
	private void applicationDetail(){
		MyApplication app = (MyApplication)context.getApplication();
		// Nothing is requested when checkLogin fails.
		if(ValidateUtil.checkLogin(context)){
			UserInfo userInfo = app.getUserInfo();
			String url = "http://www.jobsite.example/android/personal/personal_apply_jobs.php?username={0}&userpwd={1}&row={2}&start={3}";
			// The query carries the stored user name and password, the row count and the page
			// start. For example, startpage 1 gives ...&start=1.
			url = MessageFormat.format(url, userInfo.getUserName(),userInfo.getPassword(),UrlString.ROW,startpage);
			new Thread(new HttpUtil(url, null, "post", applicationDetailHandler,context)).start();
		}
	}

}
