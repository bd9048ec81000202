/*
 * Edits the personal introduction text of one resume. On start, init sends an "add" request for
 * the resume and puts the returned specialty text into the text field. The save button sends the
 * field's text with a "save" request, and saveHandler shows the server message and returns to the
 * resume page only when the result is "1". backJianli rebuilds JianliFragment from this fragment's
 * argument bundle, so the resume and type go back with it. Both requests run HttpUtil on a new
 * thread, and their replies reach Handlers on the UI thread.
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

/*
 * 我的简历 - 个人简介
 * */
public class JianliGRJJFragment extends BaseFragment {
	private Activity context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_jianli_grjj, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.context = getActivity();
		// Hides the bottom bar; onPause restores it when the page is left.
		this.context.findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		PublicComponentUtil.setHeader(this.context, "＜返回", "个人简介", "");
		PublicComponentUtil.setHeaderListener(this.context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backJianli();
			}
		}, null);
		init();
		clickEvent();
	}
	
	private void backJianli(){
		final Bundle args = getArguments();
		JianliFragment jianliFragment = new JianliFragment();
		// Reuses this page's arguments so JianliFragment finds the same resume and type.
		jianliFragment.setArguments(args);
		FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, jianliFragment);
		// Removes the last two entries of the activity's fragment list when it holds more than
		// one, so a size of 4 becomes 2.
		if(((PersonalMainActivity)getActivity()).fragments.size() > 1){
			((PersonalMainActivity)getActivity()).fragments.remove((((PersonalMainActivity)getActivity()).fragments.size()-1));
			((PersonalMainActivity)getActivity()).fragments.remove((((PersonalMainActivity)getActivity()).fragments.size()-1));
		}
	}
	
	private void init(){
		MyApplication application = (MyApplication)this.context.getApplication();
		UserInfo userInfo = application.getUserInfo();
		// The resume must be present in the arguments; its id is sent as pid.
		final Resume resume = (Resume)getArguments().getSerializable("resume");
		// The act=add call is used here to load the current text; the reply's list.specialty fills
		// the field.
		String url =  "http://www.recruit.example/android/personal/personal_resume_add_specialty.php?username={0}&userpwd={1}&act=add&pid={2}";
		url = MessageFormat.format(url, 
				userInfo.getUserName() , userInfo.getPassword() , resume.getId());
		new Thread(new HttpUtil(url , null , "post", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String result = (String)msg.obj;
				try {
					JSONObject json = new JSONObject(result);
					JSONObject list = json.getJSONObject("list");
					DataUtil.setAttribute(context, R.id.grjjContent, list.getString("specialty"), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} , this.context)).start();
	}
	
	Handler saveHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result = (String)msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				// The server's errormsg is shown after every parsed reply, success or not; only a
				// result of "1" goes back to the resume page.
				Toast.makeText(context.getApplication(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
				if("1".equals(json.getString("result")))
					backJianli();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void clickEvent() {
		context.findViewById(R.id.jianliGrjjSaveBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyApplication application = (MyApplication)context.getApplication();
				String url =  "http://www.recruit.example/android/personal/personal_resume_add_specialty.php?username={0}&userpwd={1}&act=save&pid={2}&specialty={3}";
				UserInfo userInfo = application.getUserInfo();
				// The resume is read from the arguments again at click time rather than kept from
				// init.
				Resume resume = (Resume)getArguments().getSerializable("resume");
				url = MessageFormat.format(url, userInfo.getUserName() , userInfo.getPassword() , resume.getId() , 
						DataUtil.getAttribute(context, R.id.grjjContent, DataUtil.TEXT , true));
				// Sends the field's text as placeholder 3, with the reply handled by saveHandler.
				new Thread(new HttpUtil(url , null , "post", saveHandler, context)).start();
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only results carrying the category flag; for request 1 it shows the category
		// name in jobsContent and keeps the id as the view's tag.
		if(resultCode == Constant.ACTIVITY_CATEGORY_RESULT_FLAG){
			String id = data.getStringExtra("id");
			String categoryname = data.getStringExtra("categoryname");
			TextView tv = null;
			if(requestCode == 1)
				tv = (TextView)getActivity().findViewById(R.id.jobsContent);
			tv.setText(categoryname);
			tv.setTag(id);
		}
	}
}
