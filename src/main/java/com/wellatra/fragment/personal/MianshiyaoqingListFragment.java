/*
 * Loads entries for the logged-in user from the server page by page and appends one inflated row
 * per entry to wodeContent. sendYaoqingDetail runs an HttpUtil request on a new thread for page
 * startpage, and yaoqingDetailHandler receives the reply and builds the rows. The scroll listener,
 * the handler and createYaoqingList share isAddfanye, startpage, lastview and ll_fanye to gate
 * next-page requests, show ll_fanye while loading and retry a page whose reply could not be
 * parsed.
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

/**
 * 面试邀请
 */
public class MianshiyaoqingListFragment extends BaseFragment {
	private LinearLayout yaoqingContainer = null;
	private Activity context = null;
	private ControlableScrollView mScrollView; 
    private LinearLayout ll_fanye;
    private View lastview;//最后一个view
    /**
     * 0 lets the next scroll event load another page; 1 blocks it while a page request is pending
     * or after a page came back empty.
     */
    private int isAddfanye=0;
    /**
     * Page index sent as start: the first request uses 0, each next-page scroll raises it by one,
     * and a failed parse lowers it again, e.g. 0 to 1 on scroll and back to 0 on failure.
     */
    private int startpage=0;
    
	public MianshiyaoqingListFragment(){}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_mianshiyaoqing_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		yaoqingContainer = (LinearLayout) getActivity().findViewById(R.id.wodeContent);
		yaoqingContainer.removeAllViews();
	    
	    ll_fanye = (LinearLayout)context.getLayoutInflater().inflate(R.layout.fanye_item, null);
	    mScrollView = (ControlableScrollView)context.findViewById(R.id.mianshiscrollview);
	    mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener()
	    {
			@Override
			public void onScroll(ControlableScrollView view) {
				if(isAddfanye==0){
					isAddfanye=1;
					// The current last row is taken out and kept in lastview so ll_fanye sits at
					// the end while loading; the handler puts that row back when the reply
					// arrives.
					lastview = yaoqingContainer.getChildAt(yaoqingContainer.getChildCount()-1);
					yaoqingContainer.removeView(lastview);
					yaoqingContainer.addView(ll_fanye);
					//加载下一页
					onScrolled();
				}
			}    	
			@Override
			public void onScrolled() {
				startpage =startpage+1;
				sendYaoqingDetail();
			}
	    });
		// The first page, with startpage at 0, is requested right away without passing through the
		// isAddfanye gate.
		sendYaoqingDetail();

		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		/* 头部 */
        PublicComponentUtil.setHeader(getActivity(), "＜返回", "面试邀请", "");
        PublicComponentUtil.setHeaderListener(getActivity(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new WodeFragment());
				// After switching to WodeFragment, drops the last two entries of the activity's
				// fragments list when it holds more than one.
				if(((PersonalMainActivity)getActivity()).fragments.size()>1){
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
				}
			}
		}, null);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * handleMessage runs there; it expects msg.obj to hold the response text as a String.
	 */
	Handler yaoqingDetailHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 把翻页前移除的最后一个view加回去
			if(lastview!=null)
			{
				yaoqingContainer.addView(lastview);
			}
			String result = (String) msg.obj;
			try{
				JSONObject json = new JSONObject(result);
				createYaoqingList(json);
			}catch(Exception e){
				e.printStackTrace();
				// 加载失败（如网络不通）：去掉翻页提示，下次滚动时重新加载这一页
				yaoqingContainer.removeView(ll_fanye);
				// Undoes the increment made in onScrolled, so with startpage at 1 it goes back to
				// 0 and the next scroll asks for page 1 again. This branch runs when the reply
				// can't be parsed as a JSON object; errors while reading the list are caught
				// inside createYaoqingList and don't reach it.
				startpage--;
				isAddfanye=0;
			}
		}
		
		// Appends one row per element of the list array, reading company_name, district_cn,
		// interview_addtime and notes. A missing key or list throws and is caught at the end, and
		// rows added before that stay in place.
		private void createYaoqingList(JSONObject jsonObject){
			PersonalMainActivity context = (PersonalMainActivity) getActivity();
			
			try {
				JSONArray result=jsonObject.getJSONArray("list");
				for(int i = 0;i < result.length();i++){
					JSONObject gongsi=result.getJSONObject(i);
					LinearLayout linearLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.fragment_personal_yaoqing_list_item, null);
				   ((TextView)linearLayout.findViewById(R.id.requestCompany)).setText(gongsi.getString("company_name"));
				   ((TextView)linearLayout.findViewById(R.id.requestAddr)).setText(gongsi.getString("district_cn"));
				   ((TextView)linearLayout.findViewById(R.id.requestTime)).setText("邀请时间："+gongsi.getString("interview_addtime"));
				   ((TextView)linearLayout.findViewById(R.id.requestRemark)).setText("邀请说明："+gongsi.getString("notes"));
					// Each row's tag carries the job and company IDs of its entry, and its
					// searchParams child gets an empty Bundle.
					companyidandzhiweiid cidzid = new companyidandzhiweiid();
					cidzid.zhiweiID=gongsi.getString("jobs_id");
					cidzid.companyID=gongsi.getString("company_id");
					Bundle args = new Bundle();
					linearLayout.setTag(cidzid);
					linearLayout.findViewById(R.id.searchParams).setTag(args);
					yaoqingContainer.addView(linearLayout);			
				}
				// A non-empty page reopens the gate for the next scroll. An empty page keeps
				// isAddfanye at 1, so after the server returns no entries further scrolls request
				// nothing.
				if(result.length()>0)//进行判断，是否有下一页
				{
					isAddfanye=0;//已经当前页全部加载完成了
				}
				else
				{
					isAddfanye=1;
				}
				yaoqingContainer.removeView(ll_fanye);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	};
	/**
	 * 面试邀请
	 * */
	private void sendYaoqingDetail(){
		MyApplication application = (MyApplication) context.getApplication();
		// Nothing is requested unless ValidateUtil.checkLogin passes for this activity.
		if(ValidateUtil.checkLogin(context)){
			UserInfo userInfo = application.getUserInfo();
			String url = "http://www.jobs.example/android/personal/personal_interview.php?username={0}&userpwd={1}&row={2}&start={3}";
			// Fills the query with the stored user name and password, UrlString.ROW as row and
			// startpage as start.
			url = MessageFormat.format(url, userInfo.getUserName(),userInfo.getPassword(),UrlString.ROW,startpage);
			new Thread(new HttpUtil(url, null, "post", yaoqingDetailHandler,context)).start();
		}
	}
}
