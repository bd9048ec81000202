/*
 * Shows one work-experience entry of a resume, lets the user edit or create it, and sends it to
 * the server. Once the activity exists, it hides the bottom menu and wires the header back button.
 * It fills the fields from a "workExperience" argument when one is present, then attaches handlers
 * for the two date pickers, the job-title dialog and the save button. Saving builds a query URL
 * from the logged-in user, the "resume" argument and the on-screen texts, runs HttpUtil on a new
 * thread and gets the reply in saveHandler, which goes back to the list on success.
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

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.Resume;
import com.wellatra.domain.UserInfo;
import com.wellatra.domain.WorkExperience;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;
import com.wellatra.util.DataUtil;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;

import java.text.MessageFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class JianliGZJYDetailFragment extends BaseFragment
{

	/**
	 * Host activity, set in onActivityCreated; every view lookup, dialog and toast in this class
	 * goes through it, so none of them may run before that point.
	 */
	private Activity context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_personal_jianli_gzjy_detail,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		this.context = this.getActivity();

		context.findViewById(R.id.personalBottomList).setVisibility(View.GONE);// 隐藏底部菜单
		PublicComponentUtil.setHeader(context, "＜返回", "工作经验", "");
		PublicComponentUtil.setHeaderListener(context, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				backZongzuojingyan();
			}
		}, null);

		init();
		clickEvent();
	}

	/**
	 * 返回到工作经验列表界面
	 */
	private void backZongzuojingyan()
	{
		// The same arguments bundle is handed back so the list screen still finds "resume" in it.
		Bundle args = getArguments();
		JianliGZJYFragment jianliFragment = new JianliGZJYFragment();
		jianliFragment.setArguments(args);
		FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
				R.id.personalFragmentRoot, jianliFragment);

		// Trims the last two entries from the activity's fragments list, but only when it holds
		// more than one; with exactly one entry nothing is removed.
		if (((PersonalMainActivity) getActivity()).fragments.size() > 1)
		{
			((PersonalMainActivity) getActivity()).fragments
					.remove(((PersonalMainActivity) getActivity()).fragments
							.size() - 1);
			((PersonalMainActivity) getActivity()).fragments
					.remove(((PersonalMainActivity) getActivity()).fragments
							.size() - 1);
		}
	}

	/**
	 * 初始化页面数据
	 */
	private void init()
	{
		Bundle args = getArguments();
		if (args != null)
		{
			// The key is absent when the list screen's add button opened this screen, so the
			// fields keep their layout defaults and a new entry is created on save.
			WorkExperience workExperience = (WorkExperience) args
					.getSerializable("workExperience");
			if (workExperience != null)
			{
				DataUtil.setAttribute(context, R.id.companyNameContent,
						workExperience.getCompanyname(), null);
				// Dates are shown as year and month joined by "-", e.g. startyear "2015" and
				// startmonth "3" give "2015-3"; the save handler splits this text on "-" again.
				DataUtil.setAttribute(context, R.id.startDateContent,
						workExperience.getStartyear() + "-"
								+ workExperience.getStartmonth(), null);
				DataUtil.setAttribute(context, R.id.endDateContent,
						workExperience.getEndyear() + "-"
								+ workExperience.getEndmonth(), null);
				DataUtil.setAttribute(context, R.id.jobsContent,
						workExperience.getJobs(), null);
				DataUtil.setAttribute(context, R.id.achievementsContent,
						workExperience.getAchievements(), null);
			}
		}
	}

	/**
	 * 页面上的事件
	 */
	private void clickEvent()
	{
		//开始时间日期控件
		context.findViewById(R.id.startDate).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The picker opens at today's date.
						Calendar c = Calendar.getInstance();
						Dialog dialog = new DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear,
									int dayOfMonth) {
								
								// DatePicker months are zero-based, so 1 is added: picking March
								// 2015 gives monthOfYear 2 and the text "2015-3". The day is
								// dropped.
								DataUtil.setAttribute(context, R.id.startDateContent,
										year + "-" + (monthOfYear+1), null);
								
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
						dialog.show();
					}
				});

		
		//结束时间日期控件
		context.findViewById(R.id.endDate).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Calendar c = Calendar.getInstance();
						Dialog dialog = new DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear,
									int dayOfMonth) {
								
								DataUtil.setAttribute(context, R.id.endDateContent,
										year + "-" + (monthOfYear+1), null);
								
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
						dialog.show();
					}
				});
		
		
		//工作经验-担任职务的点击事件
		context.findViewById(R.id.jobs).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				
				// The input field starts with the current job text; OK writes the edited text
				// back, while Cancel leaves the field as it was.
				View view = LayoutInflater.from(context).inflate(R.layout.text_input_item, null);
                final EditText commonTextInput = (EditText) view.findViewById(R.id.commonTextInput);
                commonTextInput.setText(DataUtil.getAttribute(context, R.id.jobsContent, DataUtil.TEXT));
				new AlertDialog.Builder(context).setTitle("请输入担任职务")
                  .setIcon(android.R.drawable.ic_dialog_info).setView(view)
                  .setPositiveButton("确定", new DialogInterface.OnClickListener()
                  {

                            @Override
                            public void onClick(DialogInterface dialog,
                                            int which)
                            {
                            	DataUtil.setAttribute(context, R.id.jobsContent, commonTextInput.getText().toString(), null);
                            }
                  }).setNegativeButton("取消", null).show();
			}
		});

		// 工作经验保存按钮
		context.findViewById(R.id.jianliGzjySaveBtn).setOnClickListener(
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						MyApplication application = (MyApplication) context
								.getApplication();
						// MessageFormat fills {0} to {11} from the arguments below in order.
						String url = "http://www.recruit-site.example/android/personal/personal_resume_add_work.php?username={0}&userpwd={1}&act=save&pid={2}&uid={3}&startyear={4}&endyear={5}&startmonth={6}&endmonth={7}&companyname={8}&jobs={9}&achievements={10}&id={11}";
						UserInfo userInfo = application.getUserInfo();
						// Requires an arguments bundle that holds "resume"; "workExperience" may
						// be missing.
						Resume resume = (Resume) getArguments()
								.getSerializable("resume");
						WorkExperience workExperience = (WorkExperience) getArguments()
								.getSerializable("workExperience");
						String startDate = DataUtil.getAttribute(context, R.id.startDateContent, DataUtil.TEXT);
						String endDate = DataUtil.getAttribute(context, R.id.endDateContent, DataUtil.TEXT);
						// Year and month are split out of the displayed date text: part 0 is the
						// year and part 1 the month, so "2015-3" sends 2015 and 3. The last value
						// is an empty id for a new entry, otherwise the id of the entry being
						// edited.
						url = MessageFormat.format(url, userInfo
								.getUserName(), userInfo.getPassword(),
								resume.getId(), userInfo.getUserId(),
								DataUtil.getSubString(startDate, "-", 0), 
								DataUtil.getSubString(endDate, "-", 0),
								DataUtil.getSubString(startDate, "-", 1), 
								DataUtil.getSubString(endDate, "-", 1), 
								DataUtil.getAttribute(context, R.id.companyNameContent, DataUtil.TEXT, true),
								DataUtil.getAttribute(context, R.id.jobsContent, DataUtil.TEXT, true), 
								DataUtil.getAttribute(context, R.id.achievementsContent, DataUtil.TEXT, true),
								workExperience == null ? "" : workExperience.getId());
						// The request runs off the UI thread; HttpUtil is given saveHandler, which
						// reads the reply as a String in msg.obj.
						new Thread(new HttpUtil(url, null, "post",
								saveHandler, context)).start();
					}
				});
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * fragment, so handleMessage runs on that thread and may touch views.
	 */
	Handler saveHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String result = (String) msg.obj;
			try
			{
				JSONObject json = new JSONObject(result);
				// Only a result of "1" returns to the list, but the server's errormsg is shown as
				// a toast in either case; a reply that is not JSON or lacks these keys is only
				// printed.
				if ("1".equals(json.getString("result")))
					backZongzuojingyan();
				Toast.makeText(context.getApplication(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		};
	};

	@Override
	public void onPause()
	{
		super.onPause();
		// Shows the bottom menu again, which onActivityCreated hid.
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Puts a picked category into the job field, with the name as text and the id as tag; only
		// request code 1 is mapped to a field.
		if (resultCode == Constant.ACTIVITY_CATEGORY_RESULT_FLAG)
		{
			String id = data.getStringExtra("id");
			String categoryname = data.getStringExtra("categoryname");
			TextView content = null;
			// 将选择的数据显示在对应的控件之上
			if (requestCode == 1)
			{
				content = (TextView) getActivity().findViewById(
						R.id.jobsContent);
			}
			content.setText(categoryname);
			content.setTag(id);
		}
	};

}
