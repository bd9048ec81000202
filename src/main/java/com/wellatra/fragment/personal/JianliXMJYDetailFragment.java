/*
 * Shows one work-experience entry passed in through the fragment arguments, lets the user retype
 * its start date, end date and job in input dialogs, and saves the entry to the server.
 * onActivityCreated hides the bottom bar and sets the header. It then fills the fields from the
 * "workExperience" argument in init and wires the dialog and save listeners in clickEvent. The
 * save click builds a query URL from the signed-in user, the "resume" argument and the on-screen
 * values, and runs HttpUtil on a new thread with saveHandler, which reads the reply from msg.obj.
 * A success reply and the header's back button both go through backJianli, and onPause shows the
 * bottom bar again.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONObject;

public class JianliXMJYDetailFragment extends BaseFragment {

	/**
	 * Set in onActivityCreated and used by every listener and by saveHandler, so none of them may
	 * run before onActivityCreated.
	 */
	private Activity context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_personal_jianli_gzjy_detail,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		context = getActivity();
		// Hidden while this screen is up; onPause makes it visible again.
		context.findViewById(R.id.personalBottomList)
				.setVisibility(View.GONE);
		PublicComponentUtil.setHeader(context, "＜返回", "求职意向", "");
		PublicComponentUtil.setHeaderListener(context, new View.OnClickListener() {

			public void onClick(View view) {
				backJianli();

			}
		}, null);
		init();
		clickEvent();
	}

	/**
	 * Replaces this screen with a new JianliFragment that gets the same arguments Bundle, so the
	 * resume stays available. It then drops the last two entries of the activity's fragments list,
	 * but only when the list holds more than one. For example, a size of 3 becomes 1, and a size
	 * of 2 becomes 0.
	 */
	private void backJianli() {
		Bundle bundle = getArguments();
		JianliFragment jlFragment = new JianliFragment();
		jlFragment.setArguments(bundle);

		FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
				R.id.personalFragmentRoot, jlFragment);
		// 把最后两个fragment节点从堆栈中移除
		if (((PersonalMainActivity) getActivity()).fragments.size() > 1) {
			((PersonalMainActivity) getActivity()).fragments
					.remove(((PersonalMainActivity) getActivity()).fragments
							.size() - 1);
			((PersonalMainActivity) getActivity()).fragments
					.remove(((PersonalMainActivity) getActivity()).fragments
							.size() - 1);
		}
	}

	/**
	 * With no "workExperience" argument nothing is filled, and the fields keep their layout text.
	 * Dates are shown as year and month joined by a hyphen: start year 2015 and month 7 give
	 * "2015-7", the form the save click later splits on "-".
	 */
	private void init() {
		Bundle b = getArguments();
		// 把传进来的对象实例化
		WorkExperience workExperience = (WorkExperience) b
				.getSerializable("workExperience");
		if (workExperience != null) {
			DataUtil.setAttribute(context, R.id.companyNameContent,
					workExperience.getCompanyname(), null);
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

	private void clickEvent() {
		// Each click inflates a fresh input view, pre-filled with the field's current text. OK
		// writes the typed text back as it stands, and Cancel leaves the field unchanged. The
		// end-date and job listeners below work the same way on their own fields.
		context.findViewById(R.id.startDate).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						View view = LayoutInflater.from(context).inflate(
								R.layout.text_input_item, null);
						final EditText commonTextInput = (EditText) view
								.findViewById(R.id.commonTextInput);
						commonTextInput.setText(DataUtil.getAttribute(context,
								R.id.startDateContent, DataUtil.TEXT));

						new AlertDialog.Builder(context)
								.setTitle("请输入入职日期")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setView(view)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												DataUtil.setAttribute(context,
														R.id.startDateContent,
														commonTextInput
																.getText()
																.toString(),
														null);
											}
										}).setNegativeButton("取消", null).show();
					}
				});

		context.findViewById(R.id.endDate).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						View view = LayoutInflater.from(context).inflate(
								R.layout.text_input_item, null);
						final EditText commonTextInput = (EditText) view
								.findViewById(R.id.commonTextInput);
						commonTextInput.setText(DataUtil.getAttribute(context,
								R.id.endDateContent, DataUtil.TEXT));

						new AlertDialog.Builder(context)
								.setTitle("请输入离职日期")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setView(view)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												DataUtil.setAttribute(context,
														R.id.endDateContent,
														commonTextInput
																.getText()
																.toString(),
														null);
											}
										}).setNegativeButton("取消", null).show();
					}
				});

		context.findViewById(R.id.jobs).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.text_input_item, null);
				final EditText commonTextInput = (EditText) view
						.findViewById(R.id.commonTextInput);
				commonTextInput.setText(DataUtil.getAttribute(context,
						R.id.jobsContent, DataUtil.TEXT));

				new AlertDialog.Builder(context)
						.setTitle("请输入担任职务")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(view)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										DataUtil.setAttribute(context,
												R.id.jobsContent,
												commonTextInput.getText()
														.toString(), null);
									}
								}).setNegativeButton("取消", null).show();
			}
		});

		// Reads the arguments again at click time, so it sends whatever resume and entry the
		// Bundle holds then, together with the field values as currently shown.
		context.findViewById(R.id.jianliGzjySaveBtn).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						MyApplication application = (MyApplication) context
								.getApplication();
						// The placeholders {0} to {11} are filled in order by the MessageFormat
						// call below.
						String url = "http://www.jobsite.example/android/personal/personal_resume_add_work.php?username={0}&userpwd={1}&act=save&pid={2}&uid={3}&startyear={4}&endyear={5}&startmonth={6}&endmonth={7}&companyname={8}&jobs={9}&achievements={10}&id={11}";

						UserInfo userInfo = application.getUserInfo();
						Resume resume = (Resume) getArguments()
								.getSerializable("resume");
						WorkExperience workExperience = (WorkExperience) getArguments()
								.getSerializable("workExperience");

						String startDate = DataUtil.getAttribute(context,
								R.id.startDateContent, DataUtil.TEXT);
						String endDate = DataUtil.getAttribute(context,
								R.id.endDateContent, DataUtil.TEXT);

						// Each date is split on "-": part 0 fills the year slots and part 1 the
						// month slots. For example, start "2015-7" and end "2018-3" give startyear
						// 2015, startmonth 7, endyear 2018 and endmonth 3. The id is empty when no
						// entry was passed in, so a new entry goes out with an empty id.
						url = MessageFormat.format(url, userInfo.getUserName(),
								userInfo.getPassword(), resume.getId(),
								userInfo.getUserId(),
								DataUtil.getSubString(startDate, "-", 0),
								DataUtil.getSubString(endDate, "-", 0),
								DataUtil.getSubString(startDate, "-", 1),
								DataUtil.getSubString(endDate, "-", 1),
								DataUtil.getAttribute(context,
										R.id.companyNameContent, DataUtil.TEXT,
										true),
								DataUtil.getAttribute(context, R.id.jobsContent,
										DataUtil.TEXT, true),
								DataUtil.getAttribute(context,
										R.id.achievementsContent,
										DataUtil.TEXT, true),
								workExperience == null ? "" : workExperience.getId());
						// The request runs on its own thread, so the click returns at once; the
						// reply is handled later in saveHandler.
						new Thread(new HttpUtil(url, null, "post", saveHandler,
								context)).start();
					}
				});
	}

	Handler saveHandler = new Handler() {

		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				// On result "1" the screen goes back to the resume before the toast. The errormsg
				// toast is shown whether or not the save succeeded. A reply that is not JSON, or
				// lacks these keys, is only printed.
				if ("1".equals(obj.getString("result")))
					backJianli();
				Toast.makeText(context.getApplication(),
						obj.getString("errormsg"), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		getActivity().findViewById(R.id.personalBottomList)
				.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only results carrying the category flag are handled. Request code 1 targets the job
		// field, which gets the category name as its text and the category id as its tag.
		if (resultCode == Constant.ACTIVITY_CATEGORY_RESULT_FLAG) {
			String categoryId = intent.getStringExtra("id");
			String categoryName = intent.getStringExtra("categoryname");

			TextView textView = null;
			switch (requestCode) {
			case 1:
				textView = (TextView) getActivity().findViewById(
						R.id.jobsContent);
				break;
			}
			textView.setText(categoryName);
			textView.setTag(categoryId);
		}
	}
}
