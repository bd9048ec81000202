/*
 * Edits the job-intention part of a resume: industry, positions, region, job nature and salary.
 * onActivityCreated hides the bottom bar, sets the header, loads the current values through a
 * background HttpUtil request handled by initHandler, and binds click listeners. Each field's
 * TextView pairs a display name with a code; picker activities started for a result fill both in
 * onActivityResult, and the save button reads both back into a second request. A save reply with
 * result "1" returns to the resume fragment through backJianli, and the reply's message is shown
 * as a toast in every case.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.CategoryActivity;
import com.wellatra.FenleiActivity;
import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.Resume;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;
import com.wellatra.util.DataUtil;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;

import java.text.MessageFormat;

import org.json.JSONObject;

/**个人中心
 * 编辑求职意向片段
 * */
public class JianliQZYXFragment extends BaseFragment{

	/**
	 * Host activity, set in onActivityCreated before init and clickEvent run; those and both
	 * handlers use it.
	 */
	private Activity context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_jianli_qzyx, container, false);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		context = getActivity();
		//隐藏底部导航栏
		context.findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		
		PublicComponentUtil.setHeader(context, "＜返回", "求职意向", "");
		//初始化头部导航栏事件
		PublicComponentUtil.setHeaderListener(context, new View.OnClickListener() {
			@Override
    		public void onClick(View v) {
				backJianli();
    		}
    	}, null);
		
		// Loading starts before the listeners are bound; the reply arrives later on initHandler,
		// so a pick made before it returns can be overwritten by the loaded values.
		init();
		
		clickEvent();
	}
	
	/***
	 * 返回简历详情
	 * */
	private void backJianli(){
		Bundle args = getArguments();
		
		JianliFragment jianliFragment = new JianliFragment();
		jianliFragment.setArguments(args);
		FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
				R.id.personalFragmentRoot, jianliFragment);
		
		// The last two entries of the activity's fragments list go only when it holds more than
		// one entry.
		if(((PersonalMainActivity)getActivity()).fragments.size() > 1){
			((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
			((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
		}
	}
	
	/**
	 * The reply's "list" field must itself parse as a JSON object; if it does not, or a key used
	 * below is missing, the exception is caught and the fields keep what they showed.
	 */
	Handler initHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		String result = (String)msg.obj;
    		
    		try{
    			JSONObject json = new JSONObject(result);
    			
    			JSONObject listObj = new JSONObject(json.getString("list"));
    			
    			if("null".equals(listObj.toString()) ||
    					listObj.toString().length() <= 0){
    				return;
    			}
    			
    			// Each call pairs a field's display value, taken from the _cn key, with its code,
    			// the same pair that onActivityResult sets as text and tag.
    			DataUtil.setAttribute(context, R.id.jianliYxhyContent, listObj.getString("trade_cn"), listObj.getString("trade"));
    			// Positions get a name and no code; save likewise sends only the text for
    			// intention_jobs.
    			DataUtil.setAttribute(context, R.id.jianliYxzwContent, listObj.getString("intention_jobs"), null);
    			// District and sub-district codes are joined with a dot, so codes A and B give
    			// "A.B"; save passes this field's tag to getSubString with "." and indexes 0, 1
    			// and 2 for district, sdistrict and mdistrict.
    			DataUtil.setAttribute(context, R.id.jianliYxdqContent, listObj.getString("district_cn"), listObj.getString("district") + "." + listObj.getString("sdistrict"));
    			DataUtil.setAttribute(context, R.id.jianliGzxzContent, listObj.getString("nature_cn"), listObj.getString("nature"));
    			DataUtil.setAttribute(context, R.id.jianliXzyqContent, listObj.getString("wage_cn"), listObj.getString("wage"));
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
	};
	
	/***
	 * 初始化数据
	 * */
	private void init(){
		MyApplication application = ((MyApplication)context.getApplication());
		// Same endpoint as saving, with act=add; its reply carries the current values under
		// "list".
		String url = "http://www.recruit-portal.example/android/personal/personal_resume_add_intension.php?username={0}&userpwd={1}&act=add&pid={2}&uid={3}";
		
		UserInfo userInfo = application.getUserInfo();
		Resume resume = (Resume)getArguments().getSerializable("resume");

		url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword(), resume.getId(), userInfo.getUserId());
		
		// The reply goes to initHandler, which fills the five fields.
		new Thread(new HttpUtil(url, null, "post", initHandler, context)).start();
	}
	
	/***
	 * 绑定点击事件
	 * */
	private void clickEvent(){
		//意向行业
		context.findViewById(R.id.jianliYxhy).setOnClickListener(new
    			View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			Intent intent = new Intent(context, FenleiActivity.class);
    			intent.putExtra("c_alias", "QS_trade");
    			// Request codes are shared between the two picker activities: 1 is used here and
    			// for positions, 2 for region and job nature. onActivityResult tells them apart by
    			// the result code each picker returns.
    			startActivityForResult(intent, 1);
    		}
        });
		
		//意向职位
		context.findViewById(R.id.jianliYxzw).setOnClickListener(new
    			View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			//调用选择分类页面
				Intent intent = new Intent(context, CategoryActivity.class);  
				//分类类型
				intent.putExtra("categorytype", "jobs");
				intent.putExtra("id", "0");
				intent.putExtra("limitCategoryLayer", "10");
				startActivityForResult(intent, 1);
    		}
        });
		
		//意向地区
		context.findViewById(R.id.jianliYxdq).setOnClickListener(new
    			View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			//调用选择分类页面
				Intent intent = new Intent(context, CategoryActivity.class);
				//分类类型
				intent.putExtra("categorytype", "district");
				intent.putExtra("id", "0");
				// Code 2 with a CategoryActivity result lands on the region field.
				startActivityForResult(intent, 2);
    		}
        });
		
		//工作性质
		context.findViewById(R.id.jianliGzxz).setOnClickListener(new
    			View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			Intent intent = new Intent(context, FenleiActivity.class);
    			intent.putExtra("c_alias", "QS_jobs_nature");
    			startActivityForResult(intent, 2);
    		}
        });
		
		//薪资要求
		context.findViewById(R.id.jianliXzyq).setOnClickListener(new
    			View.OnClickListener() {
    		@Override
			public void onClick(View v) {
    			Intent intent = new Intent(context, FenleiActivity.class);
    			intent.putExtra("c_alias", "QS_wage");
    			// Code 3 is used only for salary.
    			startActivityForResult(intent, 3);
    		}
        });
		
		//编辑求职意向保存
		context.findViewById(R.id.jianliQzyxSaveBtn).setOnClickListener(new
				View.OnClickListener() {
              @Override
              public void onClick(View v) {
            	MyApplication application = ((MyApplication)context.getApplication());
          		// Fourteen placeholders, {0} to {13}, filled in the order of the arguments below.
          		String url = "http://www.recruit-portal.example/android/personal/personal_resume_add_intension.php?username={0}&userpwd={1}&act=save&pid={2}&district={3}&sdistrict={4}&mdistrict={5}&district_cn={6}&wage={7}&wage_cn={8}&nature={9}&nature_cn={10}&intention_jobs={11}&trade={12}&trade_cn={13}";
          		
          		UserInfo userInfo = application.getUserInfo();
          		Resume resume = (Resume)getArguments().getSerializable("resume");
          		// Region code in dot-joined form when it came from initHandler; a region chosen in
          		// the picker holds the id CategoryActivity returned.
          		String yxdq = DataUtil.getAttribute(context, R.id.jianliYxdqContent, DataUtil.TAG);
          		//替换为需要的参数
          		url = MessageFormat.format(url, 
          				userInfo.getUserName(), 
          				userInfo.getPassword(), 
          				resume.getId(),
          				DataUtil.getSubString(yxdq, ".", 0),
          				DataUtil.getSubString(yxdq, ".", 1),
          				DataUtil.getSubString(yxdq, ".", 2),
          				DataUtil.getAttribute(context, R.id.jianliYxdqContent, DataUtil.TEXT, true),
          				DataUtil.getAttribute(context, R.id.jianliXzyqContent, DataUtil.TAG),
          				DataUtil.getAttribute(context, R.id.jianliXzyqContent, DataUtil.TEXT, true),
          				DataUtil.getAttribute(context, R.id.jianliGzxzContent, DataUtil.TAG),
          				DataUtil.getAttribute(context, R.id.jianliGzxzContent, DataUtil.TEXT, true),
          				DataUtil.getAttribute(context, R.id.jianliYxzwContent, DataUtil.TEXT, true),
          				DataUtil.getAttribute(context, R.id.jianliYxhyContent, DataUtil.TAG),
          				DataUtil.getAttribute(context, R.id.jianliYxhyContent, DataUtil.TEXT, true));
          		// Every display name is read with TEXT and a true flag, every code with TAG; the
          		// reply is handled by saveHandler.
          		new Thread(new HttpUtil(url, null, "post", saveHandler, context)).start();
              }
        });
	}
	
	/**
	 * On result "1" this first returns to the resume fragment, then shows errormsg whatever the
	 * result; the toast uses the application context, which stays valid after this fragment is
	 * replaced.
	 */
	Handler saveHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		String result = (String)msg.obj;
    		
    		try{
    			JSONObject json = new JSONObject(result);
    			//返回简历详情页面
	    		if("1".equals(json.getString("result")))
	    			backJianli();
	    		
    			Toast.makeText(context.getApplication(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
	};
	
    /**
     * 获得选中分类项之后
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	//选择分类页面回传
    	if(resultCode == Constant.ACTIVITY_CATEGORY_RESULT_FLAG){
    		// The category picker returns id and categoryname; request 1 means positions, 2 means
    		// region.
    		String id = data.getStringExtra("id");
    		String categoryname = data.getStringExtra("categoryname");
    		
    		TextView content = null;
    		if(requestCode == 1){
    			content = (TextView)getActivity().findViewById(R.id.jianliYxzwContent);
    		}
    		
    		if(requestCode == 2){
    			content = (TextView)getActivity().findViewById(R.id.jianliYxdqContent);
    		}
    		
    		// The name becomes the text and the id the tag, the pair that save reads with TEXT and
    		// TAG.
    		content.setText(categoryname);
    		content.setTag(id);
    	}else if(resultCode == Constant.ACTIVITY_FENLEI_RESULT_FLAG){
    		// The value picker returns c_id and c_name; request 1 is industry, 2 job nature, 3
    		// salary.
    		String c_id = data.getStringExtra("c_id");
    		String c_name = data.getStringExtra("c_name");
    		
    		TextView content = null;
    		if(requestCode == 1){
    			content = (TextView)getActivity().findViewById(R.id.jianliYxhyContent);
    		}
    		
    		if(requestCode == 2){
    			content = (TextView)getActivity().findViewById(R.id.jianliGzxzContent);
    		}
    		
    		if(requestCode == 3){
    			content = (TextView)getActivity().findViewById(R.id.jianliXzyqContent);
    		}
    		
    		content.setText(c_name);
    		content.setTag(c_id);
    	}
    }
	
	//生命周期（暂停）
	public void onPause() {
		super.onPause();
		// Shows the bottom bar again on leaving, undoing the hide done in onActivityCreated.
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
}
