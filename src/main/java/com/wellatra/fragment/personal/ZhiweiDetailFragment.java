/*
 * Shows one job's details and lets the user favorite it or apply with one of their resumes. The
 * caller must set the id object through setZhiweiId before onActivityCreated runs, because that
 * method starts the detail request on an HttpUtil thread, and zhiweiDetailHandler then fills the
 * views. Applying runs as a chain: zhiweiButtonClick fetches resumes, GetResumeHandler fills
 * resumeList and opens showResumeDialog, and a row click posts the application, which
 * ApplyJobsHandler answers. The getRequest argument picks both the header's back target and
 * whether the apply button is shown.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.LoginActivity;
import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.domain.companyidandzhiweiid;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;
import com.wellatra.util.DataUtil;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.util.SharedPreferencesHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职位详情页面
 */
public class ZhiweiDetailFragment extends BaseFragment {

	/**
	 * Holds the job id and, once details arrive, the company id. The same instance is set as the
	 * tag on several views, so those tags also see the company id written later.
	 */
	private companyidandzhiweiid zhiweiId;
	/**
	 * Resumes from the last resume-list response; it is cleared before each refill, so repeated
	 * apply taps do not stack duplicates.
	 */
	private ArrayList<ResumeItem> resumeList = new ArrayList<ResumeItem>();
	private Activity context;
	/**
	 * Single toast reused by CollectHandle, so repeated favorite failures replace the shown text
	 * instead of queuing new toasts.
	 */
	private Toast toast=null;
	/**
	 * Shown by the favorite click and dismissed by CollectHandle; because it is static, every
	 * instance of this fragment shares it.
	 */
	public static ProgressDialog progressDialog= null;

	public static String   back = "";
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_zhiwei_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//获取Activity
		context = getActivity();

		//设置职位详情
		setZhiweiDetail();
		
		//设置【职位信息】 【其他职位】 传递过来的参数
		context.findViewById(R.id.zhiweixinxiActionBarItem).setTag(getZhiweiId());//去职位信息页面
		context.findViewById(R.id.qitazhiweiActionBarItem).setTag(getZhiweiId());//去其他职位页面
		context.findViewById(R.id.searchParams).setTag(getArguments());

		this.getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);

		//获取上个fragment传递过来的参数
		Bundle bundle = getArguments() ;
		String getRequest = DataUtil.getFragmentParam(bundle , "getRequest");
		// Defaults to 1 when the key is absent, so the favorite button is hidden only when a
		// caller passes 0 explicitly.
		int isShowShoucang = bundle.getInt("isShowshoucang",1);
		if(isShowShoucang == 0){
			context.findViewById(R.id.shoucang).setVisibility(View.GONE);	
		}
		

		//头部布局定制
		PublicComponentUtil.setHeader(getActivity(),
				"＜返回",
				"职位详情",
				"");

		//监听头部布局
		PublicComponentUtil.setHeaderListener(getActivity(),
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				PersonalMainActivity personalMainActivity = (PersonalMainActivity)getActivity();
				// Each request code returns to a different screen. Codes 5 and 7 forward this
				// fragment's own arguments so the earlier screen can rebuild, and any value not
				// listed goes back to ZhiweiListFragment with those arguments.
				if("5".equals(getRequest)){//从面试邀请 列表页 跳转过来
					MianshiyaoqingListFragment mianshiyaoqingListFragment = new MianshiyaoqingListFragment();
					mianshiyaoqingListFragment.setArguments(getArguments());
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
												R.id.personalFragmentRoot, 
												mianshiyaoqingListFragment);
				}else if("6".equals(getRequest)){
					// Code 6 does not replace the container. It removes this fragment, reveals the
					// activity's base fragment, resets the header and Constant.ZHI_WEI, then
					// clears the activity's fragment reference; any exception falls back to a
					// fresh FaxianFragment.
					try{
						PublicComponentUtil.setHeader(getActivity(),
								"＜返回",
								"指哪找哪",
								"");
						personalMainActivity.findViewById(R.id.personalBottomList).setVisibility(View.GONE);

						FragmentTransaction ft = getFragmentManager().beginTransaction();
						ft.remove(ZhiweiDetailFragment.this);
						ft.show(personalMainActivity.getBaseFragment());
						ft.commit();
						Constant.ZHI_WEI = false;
						personalMainActivity.setFragment(null);
					}catch(Exception e){
						FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new FaxianFragment());
					}
				}else if("7".equals(getRequest)){
					MiangerenshenqingFragment miangerenshenqingFragment = new MiangerenshenqingFragment();
					miangerenshenqingFragment.setArguments(getArguments());
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, miangerenshenqingFragment);
				}else if("8".equals(getRequest)){
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
												R.id.personalFragmentRoot, 
												new RecommendEnterpriseFragment());
				} else {
					ZhiweiListFragment zhiweiListFragment = new ZhiweiListFragment();
					zhiweiListFragment.setArguments(getArguments());
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
							R.id.personalFragmentRoot,
							zhiweiListFragment);
				}
				try{
					// Pops the last two entries when more than one exists, so two entries become
					// zero; with a single entry the list is left as is.
					if(((PersonalMainActivity)getActivity()).fragments.size() > 1){
						((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
						((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
					}
				}catch(Exception e){
					Log.e("-------------------", "Exception");
				};
			}
		},
		null);

		//申请职位按钮
		Button zhiweibutton = (Button) context.findViewById(R.id.sendValidateCodeBtn);
		
		// Codes 5 and 7 hide the apply button and its divider and never attach its listener; every
		// other code can apply.
		if("5".equals(getRequest)){//从面试邀请 列表页 跳转过来
			zhiweibutton.setVisibility(View.GONE);
			context.findViewById(R.id.zhileiDetailBottomLine).setVisibility(View.GONE);
		}else if("7".equals(getRequest)){
			zhiweibutton.setVisibility(View.GONE);
			context.findViewById(R.id.zhileiDetailBottomLine).setVisibility(View.GONE);
		}else{
			zhiweibutton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					zhiweiButtonClick();
				}
			});
		}
		
		context.findViewById(R.id.shoucang).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MyApplication mapp = (MyApplication)context.getApplication();
				UserInfo user = mapp.getUserInfo();
				// Treats a null user or an empty user name as logged out and sends the user to
				// LoginActivity, setting its static flags before starting it.
				if(user != null && user.getUserName()!=null && !"".equals(user.getUserName())){
					progressDialog=ProgressDialog.show(context, "", "正在加载...", false, true);
					// MessageFormat puts the user's name, password, job id and the favorites
					// action into the query; CollectHandle handles the reply and dismisses the
					// dialog.
					String url=MessageFormat.format("http://www.recruit.example/android/plus/user_shoucang_job.php?username={0}&userpwd={1}&id={2}&act={3}", 
							user.getUserName(),
							user.getPassword(),
							getZhiweiId().zhiweiID,
							"favorites");
					new Thread(new HttpUtil(url,null,"post",new CollectHandle(),context)).start();
				}else{
					Intent intent = new Intent(context, LoginActivity.class);
					LoginActivity.longinFlag = "personal";
					LoginActivity.isback = 1;
					startActivity(intent);
				}
			}
		});
		
		context.findViewById(R.id.showCompanyDetailBtn).setTag(zhiweiId);
	}
	@Override
	public void onPause() {
		super.onPause();
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}

	/**
	 * Receives the job-details response as a string in msg.obj. A result of "0" shows errormsg.
	 * Any other reply must carry a list object whose fields are written to the views one at a
	 * time, so a missing key stops at that field: earlier views stay filled and later ones are
	 * left untouched.
	 */
	Handler zhiweiDetailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);

				if (json.has("result") && "0".equals(json.getString("result"))) {
					Toast.makeText(context.getApplicationContext(), json.getString("errormsg"),
							Toast.LENGTH_SHORT).show();
				}else {
					JSONObject zhiwei = json.getJSONObject("list");
					// Records the company id on the shared id object and tags the company-detail
					// button with it again.
					zhiweiId.companyID = zhiwei.getString("company_id");
					context.findViewById(R.id.showCompanyDetailBtn).setTag(zhiweiId);

					((TextView) context.findViewById(R.id.jobName)).setText(zhiwei.getString("jobs_name"));
					((TextView) context.findViewById(R.id.companyAddtime)).setText(zhiwei.getString("company_addtime"));
					((TextView) context.findViewById(R.id.education)).setText(zhiwei.getString("education_cn"));
					((TextView) context.findViewById(R.id.age)).setText(zhiwei.getString("age"));
					((TextView) context.findViewById(R.id.experience)).setText(zhiwei.getString("experience_cn"));
					((TextView) context.findViewById(R.id.sex)).setText(zhiwei.getString("sex_cn"));
					((TextView) context.findViewById(R.id.district)).setText(zhiwei.getString("district_cn"));
					((TextView) context.findViewById(R.id.wage)).setText(zhiwei.getString("wage_cn"));
					((TextView) context.findViewById(R.id.contents)).setText(zhiwei.getString("contents"));
					((TextView) context.findViewById(R.id.telephone)).setText(zhiwei.getString("telephone"));
					((TextView) context.findViewById(R.id.email)).setText(zhiwei.getString("email"));
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 设置职位详情
	 */
	private void setZhiweiDetail(){
		String url = "http://www.recruit.example/android/jobs-show.php?id={0}";
		url = MessageFormat.format(url, getZhiweiId().zhiweiID);
		new Thread(new HttpUtil(url, null, "post", zhiweiDetailHandler, context)).start();
	}

	public companyidandzhiweiid getZhiweiId() {
		return zhiweiId;
	}

	public void setZhiweiId(companyidandzhiweiid zhiweiId) {
		this.zhiweiId = zhiweiId;
	}

	Handler GetResumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			try {
				JSONObject jsonobj = new JSONObject(result);
				JSONArray ResumeResults = jsonobj.getJSONArray("list");
				resumeList.clear();
				for (int i = 0; i < ResumeResults.length(); i++) {
					JSONObject ResumeResult = ResumeResults.getJSONObject(i);
					ResumeItem ri = new ResumeItem();
					ri.name = ResumeResult.getString("title");
					ri.id = ResumeResult.getString("id");
					resumeList.add(ri);
				}
				// Runs even when the array is empty, which gives a dialog with no rows and only
				// the cancel button.
				showResumeDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Login is judged from the application's UserInfo, which needs a non-empty name. The resume
	 * request itself takes the name and password from the LoginInfo.conf preferences, not from
	 * that object.
	 */
	private void zhiweiButtonClick() {
		MyApplication mapp=(MyApplication)context.getApplication();
		UserInfo ui = mapp.getUserInfo();

		//未登录-->跳转到登录页面
		if (null == ui||null == ui.getUserName()||ui.getUserName().length()==0) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			LoginActivity.longinFlag = "personal";
			LoginActivity.isback = 1;
			startActivity(intent);
			Toast.makeText(context, "请您登录后再申请职位",
					Toast.LENGTH_SHORT).show();
		}else{//登陆过:获取简历列表
			SharedPreferencesHelper sph=new SharedPreferencesHelper(
					context, "LoginInfo.conf");
			String url = "http://www.recruit.example/android/personal/personal_resume.php?username={0}&userpwd={1}";
			url = MessageFormat.format(url, sph.getValue("UserName"), sph.getValue("Password"));

			new Thread(new HttpUtil(url, null, "post", GetResumeHandler, context)).start();
		}
	}

	/**
	 * Every reply must carry errormsg, since it is read before result; when it is absent, the
	 * JSONException is caught and no toast appears. Result 1 reports success using the jobName
	 * view's text; otherwise an empty errormsg gives a generic failure, and a non-empty one is
	 * shown as it is.
	 */
	Handler ApplyJobsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				String strerror=json.getString("errormsg");
				if(1==json.getInt("result")){
					Toast.makeText(context,
							"申请 [" + ((TextView) context.findViewById(R.id.jobName)).getText().toString()
							+ "] 职位成功!",
							Toast.LENGTH_SHORT).show();
				}else if(strerror==null||strerror.length()<=0){
					Toast.makeText(context,
							"申请 [" + ((TextView) context.findViewById(R.id.jobName)).getText().toString()
							+ "] 职位失败!",
							Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(context,
							strerror,
							Toast.LENGTH_SHORT).show();
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void showResumeDialog() {
		// Appended as trailing spaces to each resume title in the displayed row text.
		String tempItemstr = "                                                                                                    ";
		String jobname = ((TextView) context.findViewById(R.id.jobName)).getText().toString();
		LayoutInflater.from(context);
		final LinearLayout linearLayoutMain = new LinearLayout(context);
		linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ListView listView=new ListView(context);
		listView.setFadingEdgeLength(0);
		List<Map<String, String>> nameList = new ArrayList<Map<String, String>>();
		for(int m = 0; m < resumeList.size(); m++){
			Map<String, String> nameMap = new HashMap<String, String>();
			nameMap.put("name", resumeList.get(m).name + tempItemstr);
			nameMap.put("id", resumeList.get(m).id);
			nameList.add(nameMap);
		}

		// Binds the title to R.id.name and the resume id to R.id.alpha, so the id lives in each
		// row view and is read back from there on click.
		SimpleAdapter adapter = new SimpleAdapter(
				context,
				nameList,
				R.layout.list_item,
				new String[] {"name", "id"},
				new int[] {R.id.name, R.id.alpha}
		);
		listView.setAdapter(adapter);
		linearLayoutMain.addView(listView);

		final AlertDialog dialog =  new AlertDialog.Builder(context)
				.setTitle("申请职位--" + jobname)//设置标题
				.setView(linearLayoutMain)
				.setNegativeButton("取消申请",//取消按钮
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				})
				.create();
		// Touches outside the dialog do not dismiss it; only the cancel button or picking a resume
		// closes it.
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The resume id comes from the row's alpha TextView, not from resumeList, which
				// relies on the adapter binding above.
				TextView tvid = (TextView) view.findViewById(R.id.alpha);

				SharedPreferencesHelper sph=new SharedPreferencesHelper(
						context, "LoginInfo.conf");

				String url = "http://www.recruit.example/android/plus/user_apply_jobs.php?username={0}&userpwd={1}&act=app_save&jid={2}&rid={3}";
				// Combines the stored credentials, the job id and the chosen resume id; the dialog
				// closes right after the request thread starts, before any reply arrives.
				url = MessageFormat.format(url, sph.getValue("UserName"), sph.getValue("Password"), zhiweiId.zhiweiID, tvid.getText().toString());

				new Thread(new HttpUtil(url, null, "post", ApplyJobsHandler, context)).start();
				dialog.cancel();
			}	
		});
	}

	class ResumeItem {
		public String name;
		public String id;
	}

	/**
	 * 收藏职位 的 handle
	 */
	class CollectHandle extends Handler{
		@Override
		public void handleMessage(Message msg) {
			String str=(String)msg.obj;
			try{
				JSONObject object=new JSONObject(str);
				// Result "1" is success; any other value shows errormsg through the shared toast
				// field, and a JSON error shows a fixed failure toast instead.
				if("1".equals(object.getString("result"))){
					Toast.makeText(context, "收藏职位成功！", Toast.LENGTH_SHORT).show();
				}else{
					
					if(toast == null){
						toast = Toast.makeText(context, object.getString("errormsg"), Toast.LENGTH_SHORT);
					}else{
						toast.setText(object.getString("errormsg"));
					}
					toast.show();
					
				}
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(context, "后台异常，保存失败！", Toast.LENGTH_SHORT).show();
			}
			// Placed after both the try and the catch paths, so the progress dialog is dismissed
			// whether or not parsing succeeded; it assumes the favorite click set progressDialog
			// first.
			progressDialog.dismiss();;
		};
	}
}
