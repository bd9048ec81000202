/*
 * Shows the signed-in user's resumes as a vertical list fetched from the server, and lets each one
 * be opened or deleted. onActivityCreated hides the bottom bar, sets the header, clears the row
 * container and calls getData. getData starts an HttpUtil request on a new thread, and its reply
 * reaches resumeListHandler, which inflates one row per entry. A long press on a row confirms and
 * then sends a delete request whose reply goes to delHandler; on success, delHandler clears the
 * rows and calls getData again. onPause shows the bottom bar again.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.Resume;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.util.ValidateUtil;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class JianliListFragment extends BaseFragment {
	private ProgressBar progressBar;
	private Activity context;
	private LinearLayout dataContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_jianli_list,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// Header, list fetch and add button are set up only when checkLogin returns true;
		// otherwise the screen is left as inflated.
		if (ValidateUtil.checkLogin(context)) {

			context.findViewById(R.id.personalBottomList)
					.setVisibility(View.GONE);
			PublicComponentUtil.setHeader(context, "＜返回", "我的简历", "");
			PublicComponentUtil.setHeaderListener(context,
					new View.OnClickListener() {
						public void onClick(View v) {
							FragmentUtil.changeFragment(
									PersonalMainActivity.fMgr,
									R.id.personalFragmentRoot,
									new WodeFragment());

							// After switching to WodeFragment, the last two entries of the
							// activity's fragments list are dropped, but only when it holds more
							// than one; with exactly two entries both go, leaving it empty.
							if (((PersonalMainActivity) getActivity()).fragments
									.size() > 1) {
								((PersonalMainActivity) getActivity()).fragments
										.remove(((PersonalMainActivity) getActivity()).fragments
												.size() - 1);
								((PersonalMainActivity) getActivity()).fragments
										.remove(((PersonalMainActivity) getActivity()).fragments
												.size() - 1);
							}

						}
					}, null);

			progressBar = (ProgressBar) context.findViewById(R.id.progressBar);
			dataContainer = (LinearLayout) context.findViewById(R.id.parentLL);
			// Rows are only ever appended by resumeListHandler, so the container is emptied before
			// each load to avoid showing entries twice.
			dataContainer.removeAllViews();
			getData();

			context.findViewById(R.id.jianliAddBtn).setOnClickListener(
					new View.OnClickListener() {

						public void onClick(View v) {
							FragmentUtil.changeFragment(
									PersonalMainActivity.fMgr,
									R.id.personalFragmentRoot,
									new JianliAddFragment());
						}
					});

		}
	}

	private void getData() {
		MyApplication application = (MyApplication) context.getApplication();
		UserInfo userInfo = application.getUserInfo();
		// With no stored user no request is made and the spinner stays hidden, so the list simply
		// remains empty.
		if (userInfo != null) {
			progressBar.setVisibility(View.VISIBLE);
			String url = "http://www.recruit.example/android/personal/personal_resume.php?username={0}&userpwd={1}";
			url = MessageFormat.format(url, userInfo.getUserName(),
					userInfo.getPassword());
			// The request runs off the calling thread; the handler later reads the reply from
			// msg.obj as a String.
			new Thread(new HttpUtil(url, null, "post", resumeListHandler,
					context)).start();

		} else {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Built as a field with the no-argument constructor, so it is bound to the looper of the
	 * thread that constructs the fragment, and handleMessage updates the views there. The reply
	 * must be a JSON object whose list array holds one object per resume with id, display, title,
	 * photo_img, audit, fullname and complete_percent values.
	 */
	Handler resumeListHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			String result = (String) msg.obj;
			// A missing key or an unparsable reply throws; the catch only prints the trace, and
			// rows added before the failing entry stay on screen.
			try {
				JSONArray list = new JSONObject(result).getJSONArray("list");

				for (int i = 0; i < list.length(); i++) {
					// Declared final so the tap and long-press listeners of this row capture this
					// row's own resume.
					final Resume resume = new Resume();
					JSONObject resumeObj = list.getJSONObject(i);
					resume.setId(resumeObj.getString("id"));
					resume.setDisplay(resumeObj.getString("display"));
					resume.setTitle(resumeObj.getString("title"));
					resume.setPhotoImg(resumeObj.getString("photo_img"));

					LinearLayout linearLayout = (LinearLayout) context
							.getLayoutInflater().inflate(
									R.layout.fragment_personal_jianli_list_item,
									null);
					((TextView) linearLayout.findViewById(R.id.tv_title))
							.setText(resumeObj.getString("title"));
					((TextView) linearLayout.findViewById(R.id.tv_audit))
							.setText(resumeObj.getString("audit"));
					((TextView) linearLayout.findViewById(R.id.tv_fullname))
							.setText(resumeObj.getString("fullname"));
					((TextView) linearLayout
							.findViewById(R.id.tv_complete_percent))
							.setText(resumeObj.getString("complete_percent"));

					// A tap opens JianliFragment with the resume and type 0 in its arguments.
					linearLayout.setOnClickListener(new View.OnClickListener() {

						public void onClick(View arg0) {

							JianliFragment jianliFragment = new JianliFragment();
							Bundle b = new Bundle();
							b.putSerializable("resume", resume);
							b.putInt("type", 0);
							jianliFragment.setArguments(b);
							FragmentUtil.changeFragment(
									PersonalMainActivity.fMgr,
									R.id.personalFragmentRoot, jianliFragment);
						}
					});

					// Returning true from the long press consumes the event, so the tap listener
					// does not also open the resume.
					linearLayout
							.setOnLongClickListener(new View.OnLongClickListener() {

								public boolean onLongClick(View v) {
									AlertDialog alertDialog = new AlertDialog.Builder(
											context).create();
									alertDialog.setTitle("询问");
									alertDialog.setMessage("确定要删除吗？");
									alertDialog.setButton(
											DialogInterface.BUTTON_NEGATIVE,
											"取消",
											new DialogInterface.OnClickListener() {
												// Cancel only closes the dialog; nothing is sent.
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											});
									alertDialog.setButton(
											DialogInterface.BUTTON_POSITIVE,
											"删除",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													MyApplication application = (MyApplication) context
															.getApplication();
													UserInfo userInfo = application
															.getUserInfo();
													// The delete request carries the resume id as {2}
													// next to the user name and password.
													String url = "http://www.recruit.example/android/personal/personal_resume_del.php?username={0}&userpwd={1}&id={2}";
													url = MessageFormat.format(
															url,
															userInfo.getUserName(),
															userInfo.getPassword(),
															resume.getId());
													new Thread(new HttpUtil(
															url, null, "post",
															delHandler, context))
															.start();
												}
											});
									alertDialog.show();
									return true;
								}
							});

					dataContainer.addView(linearLayout);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	Handler delHandler = new Handler() {
		public void handleMessage(Message msg) {
			progressBar.setVisibility(View.GONE);
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				Toast.makeText(context, json.getString("errormsg"),
						Toast.LENGTH_SHORT).show();

				// The server's errormsg is shown for every parsed reply, but only a result of "1"
				// clears the rows and fetches the list again.
				if (json.getString("result").equals("1")) {
					dataContainer.removeAllViews();
					getData();
				}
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
}
