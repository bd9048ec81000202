/*
 * Lists the other jobs of the company held in zhiweiId. They are fetched page by page and appended
 * as rows to zhiweiOtherContainer, and the header's back action goes to a screen chosen by the
 * getRequest argument. setZhiweiId has to be called before onActivityCreated, because
 * setOtherZhiwei reads companyID from it at once. Paging runs through the scroll listener,
 * otherZhiweiHandler and createZhiweiList, which share isAddfanye, startpage, lastview and
 * ll_fanye. A scroll with the gate open bumps the page and requests it, and the handler appends
 * rows, then reopens the gate or keeps it closed.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.companyidandzhiweiid;
import com.wellatra.util.Constant;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.DataUtil;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.util.UrlString;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 其他职位
 *
 */
public class OtherZhiweiFragment extends Fragment{
	
	private LinearLayout OtherContainer = null;
	private Activity context;
	/**
	 * Its companyID picks the company whose jobs are listed, and the same object is set as tag on
	 * three of the activity's views.
	 */
	private companyidandzhiweiid zhiweiId;
	
	
	private ControlableScrollView mScrollView; 
    private LinearLayout ll_fanye;
    private View lastview;//最后一个view
    /**
     * 0 lets a scroll start loading the next page; 1 means a request is pending or the last page
     * came back empty.
     */
    private int isAddfanye=0;
    private int startpage=0;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_other_zhiwei_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		OtherContainer = (LinearLayout) getActivity().findViewById(R.id.zhiweiOtherContainer);
	    
		OtherContainer.removeAllViews();
	    ll_fanye = (LinearLayout)context.getLayoutInflater().inflate(R.layout.fanye_item, null);
	    mScrollView = (ControlableScrollView)context.findViewById(R.id.zhiweiOtherScrollView);
	    mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener()
	    {
			@Override
			public void onScroll(ControlableScrollView view) {
				if(isAddfanye==0){
					isAddfanye=1;
					// The last row is set aside in lastview while ll_fanye is shown at the end;
					// otherZhiweiHandler adds it back when the reply arrives.
					lastview = OtherContainer.getChildAt(OtherContainer.getChildCount()-1);
					OtherContainer.removeView(lastview);
					OtherContainer.addView(ll_fanye);
					//加载下一页
					onScrolled();
				}
			}    	
			@Override
			public void onScrolled() {
				startpage =startpage+1;
				setOtherZhiwei();
			}
	    });
		// Requests page 0 immediately, which needs zhiweiId already set because setOtherZhiwei
		// dereferences it.
		setOtherZhiwei();
		getActivity().findViewById(R.id.zhiweixinxiActionBarItem).setTag(getZhiweiId());
		getActivity().findViewById(R.id.showCompanyDetailBtn).setTag(getZhiweiId());
		getActivity().findViewById(R.id.qitazhiweiActionBarItem).setTag(getZhiweiId());
		// searchParams gets this fragment's own arguments, the same Bundle handed to the next
		// fragment in the 5, 7 and default back branches.
		getActivity().findViewById(R.id.searchParams).setTag(getArguments());
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		// Read once and kept final so the click listener can use it; any value other than 5, 6, 7
		// or 8, null included, falls through to the ZhiweiListFragment branch.
		final String getRequest=DataUtil.getFragmentParam(getArguments(), "getRequest");
		/* 头部 */
             PublicComponentUtil.setHeader(getActivity(), "＜返回", "职位详情", "");
             PublicComponentUtil.setHeaderListener(getActivity(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("5".equals(getRequest)){
					MianshiyaoqingListFragment frag = new MianshiyaoqingListFragment();
					frag.setArguments(getArguments());
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot,frag );
				}else if("6".equals(getRequest)){
					// Instead of replacing the content, this branch removes this fragment and
					// shows the activity's base fragment in one transaction, then clears
					// Constant.ZHI_WEI and the activity's current fragment. If any step throws,
					// FaxianFragment is loaded into personalFragmentRoot instead.
					try{
					 PublicComponentUtil.setHeader(getActivity(), "＜返回", "指哪找哪", "");
					 context.findViewById(R.id.personalBottomList).setVisibility(View.GONE);
					PersonalMainActivity activity = (PersonalMainActivity) getActivity();
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.remove(OtherZhiweiFragment.this);
					ft.show(activity.getBaseFragment());
					ft.commit();
					Constant.ZHI_WEI = false;
					activity.setFragment(null);
				      }catch(Exception e){
				    	  FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new FaxianFragment());
					}
				}else if("7".equals(getRequest)){
					MiangerenshenqingFragment frag = new MiangerenshenqingFragment();
					frag.setArguments(getArguments());
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot,frag );
				}else if("8".equals(getRequest)){
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot,new RecommendEnterpriseFragment());
				}else{
					ZhiweiListFragment frag = new ZhiweiListFragment();
					frag.setArguments(getArguments());
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot,frag );
				}
				// Drops the last two entries of the activity's fragments list when it holds more
				// than one; a failure here is only logged, so the navigation above still stands.
				try{
				if(((PersonalMainActivity)getActivity()).fragments.size()>1){
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
				}
			}catch(Exception e){
		    	  Log.e("-------------------", "Exception");
			}}
		}, null);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Bound to the Looper of the thread that creates the fragment; msg.obj must hold the response
	 * text as a String.
	 */
	Handler otherZhiweiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 把翻页前移除的最后一个view加回去
			if(lastview!=null)
			{
				OtherContainer.addView(lastview);
			}
			String result = (String) msg.obj;
			try{
				JSONObject json = new JSONObject(result);
				createZhiweiList(json);
			}catch(Exception e){
				e.printStackTrace();
				// 加载失败（如网络不通）：去掉翻页提示，下次滚动时重新加载这一页
				OtherContainer.removeView(ll_fanye);
				// Undoes the increment from onScrolled when the reply can't be parsed as a JSON
				// object, e.g. page 2 back to 1, and reopens the gate so the next scroll retries
				// that page.
				startpage--;
				isAddfanye=0;
			}
		}
		
		// Builds one row per list element from jobs_name, district_cn, companyname, wage_cn and
		// addtime. A missing key throws and is caught at the end, and rows already added are kept.
		public void createZhiweiList(JSONObject jsonObject){
			PersonalMainActivity context = (PersonalMainActivity) getActivity();
			try {
				JSONArray result=jsonObject.getJSONArray("list");
				for(int i = 0;i < result.length();i++){
					JSONObject zhiwei=result.getJSONObject(i);
					LinearLayout linearLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.fragment_personal_zhiwei_list_item, null);
					((TextView)linearLayout.findViewById(R.id.zhiweiTitle)).setText(zhiwei.getString("jobs_name"));
				    ((TextView)linearLayout.findViewById(R.id.zhiweiAddr)).setText(zhiwei.getString("district_cn"));
				    ((TextView)linearLayout.findViewById(R.id.zhiweiCompany)).setText(zhiwei.getString("companyname"));
				    ((TextView)linearLayout.findViewById(R.id.zhiweiSalary)).setText(zhiwei.getString("wage_cn"));
				    ((TextView)linearLayout.findViewById(R.id.zhiweiTime)).setText(zhiwei.getString("addtime"));
					// Only the job ID is assigned to the row tag here and companyID is not set;
					// the row's searchParams child carries this fragment's arguments.
					companyidandzhiweiid cidzid = new companyidandzhiweiid();
					cidzid.zhiweiID = zhiwei.getString("id");
					linearLayout.setTag(cidzid);
					linearLayout.findViewById(R.id.searchParams).setTag(getArguments());
					OtherContainer.addView(linearLayout);			
				}
				// A non-empty page reopens the gate. An empty page keeps isAddfanye at 1, so once
				// the server returns no rows, scrolling stops requesting.
				if(result.length()>0)//进行判断，是否有下一页
				{
					isAddfanye=0;//已经当前页全部加载完成了
				}
				else
				{
					isAddfanye=1;
				}
				OtherContainer.removeView(ll_fanye);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
    /**
     * Requests the jobs of zhiweiId's companyID at page startpage with UrlString.ROW as row,
     * running HttpUtil on a new thread that reports back through otherZhiweiHandler.
     */
    private void setOtherZhiwei(){
    	String url = "http://www.jobs.example/android/company-jobs.php?uid={0}&row={1}&start={2}";
		url = MessageFormat.format(url,getZhiweiId().companyID,UrlString.ROW,startpage);
		new Thread(new HttpUtil(url, null, "post", otherZhiweiHandler,context)).start();
	}
	
	public companyidandzhiweiid getZhiweiId() {
		return zhiweiId;
	}

	public void setZhiweiId(companyidandzhiweiid zhiweiId) {
		this.zhiweiId = zhiweiId;
	}
}
