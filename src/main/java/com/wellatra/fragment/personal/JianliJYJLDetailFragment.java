/*
 * Shows one education entry of a resume for viewing and editing, prefilled from an
 * EducationExperience in the fragment arguments or left blank when there is none. Each field row
 * opens an input: text dialogs for school and speciality, FenleiActivity for the education level,
 * and date pickers for start and end. Every choice is written back into the matching content
 * TextView, and those TextViews are the only form state. The save button reads them, builds one
 * request and runs it on a worker thread, and saveHandler returns to the list fragment on success.
 * The bottom bar stays hidden while this screen is shown and is restored in onPause.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.FenleiActivity;
import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.EducationExperience;
import com.wellatra.domain.Resume;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;
import com.wellatra.util.DataUtil;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;

import java.text.MessageFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class JianliJYJLDetailFragment extends BaseFragment{
	/**
	 * 显示的activity
	 */
	private Activity context = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_jianli_jyjl_detail, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This is the Activity in which every listener and the handler below look up the header,
		// the bottom bar and the form rows.
		context = this.getActivity();
		//隐藏底边栏
		context.findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		//初始化公共Header
		PublicComponentUtil.setHeader(context, "＜返回" ,"教育经历", "");
		//header左击事件
		PublicComponentUtil.setHeaderListener(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backJiaoyujingli();
			}
		}, null);
		// init runs before clickEvent because the text and date dialogs prefill from the content
		// TextViews that init fills.
		init();
		clickEvent();
	}
	
	/**
	 * 跳转到教育经历列表界面
	 */
	private void backJiaoyujingli() {
		//得到参数
		Bundle args = getArguments();
		
		// The same arguments Bundle, holding the resume and possibly the educationExperience, is
		// handed back so the list fragment can reload that resume's entries.
		JianliJYJLFragment jianliFragment = new JianliJYJLFragment();
        jianliFragment.setArguments(args);

        FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, jianliFragment);
        
        // When the activity's fragments list holds more than one entry, its last two entries are
        // dropped, so exactly two leaves it empty; with one entry or none nothing is removed.
        if((((PersonalMainActivity)getActivity()).fragments.size() > 1))
        {
        	((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);   
            ((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
            
        }   
	}
	
	private void init() 
	{
		//得到上一个界面传过来的数据
		Bundle args = getArguments();
		if(args != null) 
		{
			// This key is absent when the screen is opened from the list's add button, which
			// removes it, so every field keeps its layout default and a new entry is created.
			EducationExperience educationExperience = (EducationExperience)args.getSerializable("educationExperience");
			if(educationExperience != null) 
			{
				//显示数据
				DataUtil.setAttribute(context, R.id.schoolContent, educationExperience.getSchool(), null);//学校
				DataUtil.setAttribute(context, R.id.specialityContent, educationExperience.getSpeciality(), null);//专业
				// The code id goes in as the fourth argument beside the display name; the save
				// button reads it back with DataUtil.TAG as the education parameter, and
				// onActivityResult replaces both as a text and tag pair.
				DataUtil.setAttribute(context, R.id.educationContent, educationExperience.getEducation_cn(), educationExperience.getEducation());//学历
				// Dates are shown as year-month, e.g. startyear 2012 and startmonth 9 give
				// "2012-9"; save splits this text at "-", so this format must match the one the
				// date picker callbacks write.
				DataUtil.setAttribute(context, R.id.startTimeContent, educationExperience.getStartyear()+"-"+educationExperience.getStartmonth(), null);//开始时间
				DataUtil.setAttribute(context, R.id.endTimeContent, educationExperience.getEndyear()+"-"+educationExperience.getEndmonth(), null);//结束时间
			}
		}
		
	}
	
	/**
	 * 添加事件
	 */
	private void clickEvent() 
	{
		context.findViewById(R.id.school).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh input view is inflated on each click and prefilled from the current
				// content text; cancelling leaves the content untouched.
				View view = LayoutInflater.from(context).inflate(R.layout.text_input_item, null);
				final EditText commonTextInput = (EditText)view.findViewById(R.id.commonTextInput);
				commonTextInput.setText(DataUtil.getAttribute(context, R.id.schoolContent, DataUtil.TEXT));//初始化内容
				new AlertDialog.Builder(context).setTitle("请输入学校名称")
						.setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//保存内容
								DataUtil.setAttribute(context, R.id.schoolContent, commonTextInput.getText().toString(), null);
							}
						}) .setNegativeButton("取消",null).show();;
			}
		});
		
		context.findViewById(R.id.speciality).setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(context).inflate(R.layout.text_input_item, null);
				final EditText commonTextInput = (EditText)view.findViewById(R.id.commonTextInput);
				commonTextInput.setText(DataUtil.getAttribute(context, R.id.specialityContent, DataUtil.TEXT));//初始化内容
				new AlertDialog.Builder(context).setTitle("请输入专业名称")
						.setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								//保存内容
								DataUtil.setAttribute(context, R.id.specialityContent, commonTextInput.getText().toString(), null);
							}
						}) .setNegativeButton("取消",null).show();;
			}
		});
		
		//学历
		context.findViewById(R.id.education).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the only code onActivityResult maps to a field, the education
				// TextView; the alias selects which category list FenleiActivity offers.
				Intent intent = new Intent(context, FenleiActivity.class);
				intent.putExtra("c_alias", "QS_education");
				JianliJYJLDetailFragment.this.startActivityForResult(intent, 1);
			}
		});
		
		//开始时间
		context.findViewById(R.id.startTime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at today's date; the chosen day is dropped and only year and
				// month are kept.
				Calendar c = Calendar.getInstance();  
			    Dialog dialog = new DatePickerDialog(context,
			            new DatePickerDialog.OnDateSetListener() {  
			                @Override  
			                public void onDateSet(DatePicker view, int year,  
			                        int monthOfYear, int dayOfMonth) {  
			                   //更新开始时间
			                	DataUtil.setAttribute(context, R.id.startTimeContent, year+"-"+(monthOfYear + 1), null);
			                }  
			            }  
			            , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));   
			    dialog.show();    
			}
		});
		
		//结束时间
		context.findViewById(R.id.endTime).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();  
			    Dialog dialog = new DatePickerDialog(context,
			            new DatePickerDialog.OnDateSetListener() {  
			                @Override  
			                public void onDateSet(DatePicker view, int year,  
			                        int monthOfYear, int dayOfMonth) {  
			                   //更新结束时间
			                	DataUtil.setAttribute(context, R.id.endTimeContent, year+"-"+(monthOfYear + 1), null);
			                }  
			            }  
			            , c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));   
			    dialog.show();    
			}
		});
		
		//保存按钮
		context.findViewById(R.id.jianliJyjlSaveBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//先push表单
				final MyApplication application = (MyApplication)JianliJYJLDetailFragment.this.context.getApplication();
				// MessageFormat fills the thirteen placeholders by position, so each argument
				// below must stay in the order of its {n} index.
				String url = "http://www.recruit.example/android/personal/personal_resume_add_education.php?username={0}&userpwd={1}&act=save&pid={2}&uid={3}&education={4}&education_cn={5}&startyear={6}&startmonth={7}&endyear={8}&endmonth={9}&school={10}&speciality={11}&id={12}";
				UserInfo userInfo = application.getUserInfo();
				// The resume must be in the arguments; a missing educationExperience sends an
				// empty id for {12}, the case of a new entry.
				Resume resume = (Resume)getArguments().getSerializable("resume");
				EducationExperience educationExperience = (EducationExperience)getArguments().getSerializable("educationExperience");
				// Year and month are taken back from the shown "year-month" text as parts 0 and 1
				// of getSubString on "-", e.g. "2015-9" gives 2015 and 9.
				String startDate = DataUtil.getAttribute(context, R.id.startTimeContent, DataUtil.TEXT);
				String endDate = DataUtil.getAttribute(context, R.id.endTimeContent, DataUtil.TEXT);
				url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword(), resume.getId(), userInfo.getUserId()
						, DataUtil.getAttribute(context, R.id.educationContent, DataUtil.TAG)
						, DataUtil.getAttribute(context, R.id.educationContent, DataUtil.TEXT, true)//学历
						, DataUtil.getSubString(startDate, "-", 0)//开始年
						, DataUtil.getSubString(startDate, "-", 1)//开始月
						, DataUtil.getSubString(endDate, "-", 0)//结束年
						, DataUtil.getSubString(endDate, "-", 1)//结束月
						, DataUtil.getAttribute(context, R.id.schoolContent, DataUtil.TEXT, true)//学校
						, DataUtil.getAttribute(context, R.id.specialityContent, DataUtil.TEXT, true)//专业
						, educationExperience == null ? "" : educationExperience.getId()//修改时的记录id
						);
				// HttpUtil runs on a new thread and passes the response to saveHandler, which then
				// processes it on the handler's own thread.
				new Thread(new HttpUtil(url, null, "post", saveHandler, context)).start();
			}
		});
	}
	
	/**
	 * 保存结果处理
	 */
	Handler saveHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// msg.obj carries the response body as a String; if it is not a JSON object with
			// result and errormsg keys, the exception is printed and nothing else happens.
			String result = (String)msg.obj;
			JSONObject json;
			try 
			{
				json = new JSONObject(result);
				// Only result "1" returns to the list, and any other value keeps the form open;
				// the errormsg toast is shown in both cases.
				if("1".equals(json.getString("result")))
					backJiaoyujingli();
				Toast.makeText(context.getApplication(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onPause() {
		// This undoes the hiding done in onActivityCreated, so the bottom bar reappears when this
		// fragment is paused or replaced.
		super.onPause();
		//显示底边栏
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 当前activity返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only results carrying FenleiActivity's result flag are handled; any other result code
		// leaves the fields as they were.
		if(resultCode == Constant.ACTIVITY_FENLEI_RESULT_FLAG) 
		{
			String c_id = data.getStringExtra("c_id");
			String c_name = data.getStringExtra("c_name");
			TextView content = null;
			if(requestCode == 1) 
			{
				content = (TextView)getActivity().findViewById(R.id.educationContent);
			}
			// The category name becomes the visible text and its id the tag, the pair the save
			// button reads back with TEXT and TAG.
			content.setText(c_name);
			content.setTag(c_id);
		}
	}
}
