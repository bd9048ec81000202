/*
 * Edits one training-experience entry of a resume and saves it to the server. init fills the
 * agency, course, description and start and end fields from the trainingExperience argument when
 * present. clickEvent attaches a text dialog or a date picker to each field, and each writes its
 * value back through DataUtil.setAttribute. Saving reads those fields back, fills a URL and posts
 * it on a new thread. saveHandler returns to JianliPXJLFragment with the same arguments when the
 * result is "1" and shows the server message; the arguments must carry a resume, since saving
 * reads its id.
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
import com.wellatra.domain.TrainingExperience;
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

public class JianliPXJLDetailFragment extends BaseFragment {

	private Activity context;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_jianli_pxjl_detail,
				container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		context.findViewById(R.id.personalBottomList)
				.setVisibility(View.GONE);
		PublicComponentUtil.setHeader(context, "＜返回", "培训经历", "");
		PublicComponentUtil.setHeaderListener(context,
				new View.OnClickListener() {
					public void onClick(View v) {

						backPeixunjingli();

					}
				}, null);
		init();
		clickEvent();
	}

	/**
	 * Returns to JianliPXJLFragment, passing this fragment's own arguments on unchanged, then
	 * trims the activity's fragments list by two entries when it holds more than one.
	 */
	private void backPeixunjingli() {
		Bundle b2 = getArguments();
		JianliPXJLFragment jianliFragment = new JianliPXJLFragment();
		jianliFragment.setArguments(b2);
		FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
				R.id.personalFragmentRoot, jianliFragment);

		// With exactly two entries both are removed, leaving the list empty.
		if (((PersonalMainActivity) getActivity()).fragments.size() > 1) {
			((PersonalMainActivity) getActivity()).fragments
					.remove(((PersonalMainActivity) getActivity()).fragments
							.size() - 1);
			((PersonalMainActivity) getActivity()).fragments
					.remove(((PersonalMainActivity) getActivity()).fragments
							.size() - 1);
		}
	}

	private void init() {
		Bundle bundle = getArguments();
		// Without arguments or without a trainingExperience, the fields keep their layout text,
		// and saving then sends an empty entry id.
		if (bundle != null) {
			TrainingExperience trainingExperience = (TrainingExperience) bundle
					.getSerializable("trainingExperience");

			if (trainingExperience != null) {
				DataUtil.setAttribute(context, R.id.agencyContent,
						trainingExperience.getAgency(), null);
				DataUtil.setAttribute(context, R.id.courseContent,
						trainingExperience.getCourse(), null);
				DataUtil.setAttribute(context, R.id.descriptionContent,
						trainingExperience.getDescription(), null);

				// Year Y and month M are shown as Y-M; the save button later splits this text at
				// the hyphen, so both places must keep that format.
				DataUtil.setAttribute(context, R.id.startTimeContent,
						trainingExperience.getStartyear() + "-"
								+ trainingExperience.getStartmonth(), null);
				DataUtil.setAttribute(context, R.id.endTimeContent,
						trainingExperience.getEndyear() + "-"
								+ trainingExperience.getEndmonth(), null);
			}
		}
	}

	private void clickEvent() {
		/**
		 * 培训机构
		 */
		context.findViewById(R.id.agency).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						View view = LayoutInflater.from(context).inflate(
								R.layout.text_input_item, null);
						final EditText commonTextInput = (EditText) view
								.findViewById(R.id.commonTextInput);
						// The dialog starts from the text currently shown, so confirming without
						// typing keeps the old value.
						commonTextInput.setText(DataUtil.getAttribute(context,
								R.id.agencyContent, DataUtil.TEXT));
						new AlertDialog.Builder(context)
								.setTitle("请输入培训机构名称")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setView(view)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Only the confirm button writes back; cancel leaves
												// the shown value as it was.
												DataUtil.setAttribute(
														context,
														R.id.agencyContent,
														commonTextInput
																.getText()
																.toString(),
														null);
											}
										})
								.setNegativeButton("取消", null).show();
					}
				});

		/**
		 * 课程名称
		 */
		context.findViewById(R.id.course).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						View view = LayoutInflater.from(context).inflate(
								R.layout.text_input_item, null);
						final EditText commonTextInput = (EditText) view
								.findViewById(R.id.commonTextInput);
						commonTextInput.setText(DataUtil.getAttribute(context,
								R.id.courseContent, DataUtil.TEXT));
						new AlertDialog.Builder(context)
								.setTitle("请输入课程名称")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setView(view)
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												DataUtil.setAttribute(
														context,
														R.id.courseContent,
														commonTextInput
																.getText()
																.toString(),
														null);
											}
										})
								.setNegativeButton("取消", null).show();

					}
				});

		/**
		 * 开始时间
		 */
		context.findViewById(R.id.startTime).setOnClickListener(

				new View.OnClickListener() {

					public void onClick(View v) {

						// The picker opens on today's date rather than the value already shown,
						// and the chosen day is not kept.
						final Calendar c = Calendar.getInstance();
						DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// DatePicker months count from 0, so 1 is added: picking the
								// twelfth month gives monthOfYear 11 and stores year-12.
								DataUtil.setAttribute(context,
										R.id.startTimeContent,
										year + "-" + (monthOfYear + 1), null);
							}
						};
						
						Dialog dialog = new DatePickerDialog(context,
								mDateSetListener, c.get(Calendar.YEAR),
								c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
						dialog.show();

					}
				});

		/**
		 * 结束时间
		 */
		context.findViewById(R.id.endTime).setOnClickListener(

				new View.OnClickListener() {

					public void onClick(View v) {
						final Calendar c = Calendar.getInstance();
						DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								DataUtil.setAttribute(context,
										R.id.endTimeContent, year + "-"
												+ (monthOfYear + 1), null);
							}
						};
						
						Dialog dialog = new DatePickerDialog(context,
								mDateSetListener, c.get(Calendar.YEAR),
								c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
						dialog.show();
					}
				});

		/**
		 * 点击保存按钮
		 */
		context.findViewById(R.id.jianliPxjlSaveBtn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						MyApplication application = (MyApplication) context
								.getApplication();
						// Twelve placeholders: {0} user name, {1} password, {2} to {5} start and
						// end year and month, {6} to {8} agency, course and description, {9}
						// resume id, {10} user id, {11} entry id.
						String url = "http://www.recruit.example/android/personal/personal_resume_add_training.php?username={0}&userpwd={1}&act=save"
								+ "&startyear={2}&endyear={3}&startmonth={4}&endmonth={5}"
								+ "&agency={6}&course={7}&description={8}&pid={9}&uid={10}&id={11}";

						UserInfo userInfo = application.getUserInfo();
						Resume resume = (Resume) getArguments()
								.getSerializable("resume");
						TrainingExperience trainingExperience = (TrainingExperience) getArguments()
								.getSerializable("trainingExperience");

						// Part 0 of each hyphen-split date goes to a year placeholder and part 1
						// to a month placeholder, so Y-M gives year Y and month M.
						String startDate = DataUtil.getAttribute(context,
								R.id.startTimeContent, DataUtil.TEXT);
						String endDate = DataUtil.getAttribute(context,
								R.id.endTimeContent, DataUtil.TEXT);

						url = MessageFormat.format(
								url,
								userInfo.getUserName(),
								userInfo.getPassword(),
								DataUtil.getSubString(startDate, "-", 0),
								DataUtil.getSubString(endDate, "-", 0),
								DataUtil.getSubString(startDate, "-", 1),
								DataUtil.getSubString(endDate, "-", 1),
								DataUtil.getAttribute(context,
										R.id.agencyContent, DataUtil.TEXT,
										true),
								DataUtil.getAttribute(context,
										R.id.courseContent, DataUtil.TEXT,
										true),
								DataUtil.getAttribute(context,
										R.id.descriptionContent,
										DataUtil.TEXT, true), resume.getId(),
								userInfo.getUserId(),
								trainingExperience == null ? "" : trainingExperience.getId());
						new Thread(new HttpUtil(url, null, "post", saveHandler,
								context)).start();
					}
				});

	}

	/**
	 * The reply is parsed as JSON; on result "1" it navigates back before the toast, and errormsg
	 * is shown on both outcomes, while a parse failure only prints the trace.
	 */
	Handler saveHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;

			try {
				JSONObject json = new JSONObject(result);
				if ("1".equals(json.getString("result")))
					backPeixunjingli();
				Toast.makeText(context.getApplication(),
						json.getString("errormsg"), Toast.LENGTH_SHORT).show();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Brings back the bottom bar that onActivityCreated hid, each time the fragment leaves the
	 * foreground.
	 */
	public void onPause() {
		super.onPause();

		getActivity().findViewById(R.id.personalBottomList).setVisibility(
				View.VISIBLE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a result flagged with Constant.ACTIVITY_FENLEI_RESULT_FLAG, request code 1 puts the
		// c_name extra into the educationContent text and c_id into its tag.
		if (resultCode == Constant.ACTIVITY_FENLEI_RESULT_FLAG) {
			String c_id = data.getStringExtra("c_id");
			String c_name = data.getStringExtra("c_name");
			TextView content = null;
			if (requestCode == 1) {
				content = (TextView) getActivity().findViewById(
						R.id.educationContent);
			}
			content.setText(c_name);
			content.setTag(c_id);
		}
	}

}
