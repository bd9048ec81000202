/*
 * Sends an interview invitation for the resume whose id arrives in the "jianliid" extra. Tapping
 * the job row fetches the company's jobs, keeps those whose audits value is "1" and lists them in
 * a dialog. Picking one stores its id and name in selectItem. The submit button requires a
 * logged-in user and a chosen job, then posts the invitation with an optional message and closes
 * the screen when the server reports success. Request credentials come from the "LoginInfo.conf"
 * preferences and from MyApplication's user info.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.LoginActivity;
import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.SharedPreferencesHelper;
import com.wellatra.util.UrlString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class jianli_selectzhiwei_activity extends Activity {
	Activity context;
	TextView zhiwei_tv;
	private String jianliid;
	/**
	 * Pair of job id and display name, taken from the server's job list.
	 */
	class ZhiweiItem {
		public String id;
		public String name;
	}

	private ArrayList<ZhiweiItem> zhiweiList = new ArrayList<ZhiweiItem>();
	/**
	 * An id of null means no job has been chosen yet; submit refuses until the dialog sets one.
	 */
	private ZhiweiItem selectItem = new ZhiweiItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianli_selectzhiwei);
		context = this;
		selectItem.id = null;
		selectItem.name = null;
		jianliid =this.getIntent().getStringExtra("jianliid");
		zhiwei_tv = (TextView) context.findViewById(R.id.zhiwei_tv1);
		initClickEvent();
	}

	public void initClickEvent() {
		findViewById(R.id.zhiwei_tr).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferencesHelper sph = new SharedPreferencesHelper(
								context, "LoginInfo.conf");
						// Always asks for start 0 with an empty uid, so the dialog offers only the
						// first page of UrlString.ROW jobs.
						String url = MessageFormat
								.format("http://www.recruit.example/android/company/company_jobs.php?username={0}&userpwd={1}&uid={2}&row={3}&start={4}",
										sph.getValue("UserName"),
										sph.getValue("Password"),
										"", UrlString.ROW, 0);
						new Thread(new HttpUtil(url, null, "post",
								GetZhiweiHandler, context)).start();
					}
				});

		findViewById(R.id.jiping_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyApplication mapp = (MyApplication) context
								.getApplication();
						final UserInfo ui = mapp.getUserInfo();
						// A null user, or a null or empty user name, counts as logged out: the
						// static login flags are set and the login screen is opened instead of
						// sending.
						if (ui == null || ui.getUserName() == null
								|| ui.getUserName().length() == 0) {
							final Intent intent = new Intent(context,
									LoginActivity.class);
							LoginActivity.longinFlag = "company";
							LoginActivity.isback = 1;
							startActivity(intent);
							Toast.makeText(context, "请您登录后再提交面试邀请", Toast.LENGTH_SHORT).show();
						} else if(selectItem.id==null){
							Toast.makeText(context, "请您先选择面试职位！", Toast.LENGTH_SHORT).show();
						}else {
							EditText feedcontent = (EditText) findViewById(R.id.feedcontent);
							String strfeedcontent = feedcontent.getText()
									.toString();
							SharedPreferencesHelper sph = new SharedPreferencesHelper(
									context, "LoginInfo.conf");
							try {
								// An empty message is replaced by the fixed default text, inserted
								// as is; typed text is URL-encoded as UTF-8 before it goes into
								// the query.
								String url = MessageFormat
										.format("http://www.recruit.example/android/plus/user_msyq_resume.php?username={0}&userpwd={1}&id={2}&act=msyq&jobs_id={3}&notes={4}",
												ui.getUserName(),
												sph.getValue("Password"),
												jianliid,
												selectItem.id,
												(strfeedcontent.length() == 0 ? "给您发送面试邀请，请尽快与我们联系."
														: URLEncoder
																.encode(strfeedcontent,
																		"utf-8")));
								new Thread(new HttpUtil(url, null,
										"post", new User_msyq_resume_Handle(), context))
										.start();
							} catch (UnsupportedEncodingException e) {
								// UTF-8 is a charset every Java platform must support, so this
								// branch is not expected to run.
								e.printStackTrace();
							}
						}
					}
				});
		findViewById(R.id.mainLeft).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	class User_msyq_resume_Handle extends Handler {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				createView(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void createView(JSONObject jsonObject) {
			try {
				// A result of "0" shows errormsg and keeps the screen open for another try; any
				// other value shows txt and closes it. A missing key is only logged.
				if(jsonObject.getString("result").equals("0")){
					Toast.makeText(context, jsonObject.getString("errormsg"), Toast.LENGTH_SHORT)
                    .show();
				}else{
				Toast.makeText(context, jsonObject.getString("txt"), Toast.LENGTH_SHORT)
						.show();
				context.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created as a field initializer while the activity is constructed, so it is bound to the main
	 * thread's looper.
	 */
	Handler GetZhiweiHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				JSONArray ZhiweiResults = json.getJSONArray("list");
				// Clearing first means repeated taps rebuild the list instead of adding duplicate
				// entries.
				zhiweiList.clear();
				for (int i = 0; i < ZhiweiResults.length(); i++) {
					JSONObject ZhiweiResult = ZhiweiResults
							.getJSONObject(i);
					ZhiweiItem ri = new ZhiweiItem();
					ri.name = ZhiweiResult.getString("jobs_name");
					ri.id = ZhiweiResult.getString("id");
					// Jobs whose audits value is not "1" are skipped, but the dialog still opens,
					// even when no job passes.
					if(ZhiweiResult.getString("audits").equals("1"))
					zhiweiList.add(ri);
				}
				showZhiweiDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private void showZhiweiDialog() {
		// Padding appended to every displayed name; the click handler trims it off again, so
		// selectItem.name holds the bare name.
		String tempItemstr = "                                                                                                    ";
		LayoutInflater.from(context);
		LinearLayout linearLayoutMain = new LinearLayout(context); // 自定义一个布局
		linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ListView listView = new ListView(context);
		listView.setFadingEdgeLength(0);
		List<Map<String, String>> nameList = new ArrayList<Map<String, String>>();
		for (int m = 0; m < zhiweiList.size(); m++) {
			Map<String, String> nameMap = new HashMap<String, String>();
			nameMap.put("name", zhiweiList.get(m).name + tempItemstr);
			nameMap.put("id", zhiweiList.get(m).id);
			nameList.add(nameMap);
		}
		// The name goes to R.id.name and the id to R.id.alpha; the click handler reads the id back
		// from that view rather than from zhiweiList.
		SimpleAdapter adapter = new SimpleAdapter(context,
				nameList,// 数据来源
				R.layout.list_item,// ListItem的XML实现
				new String[] { "name", "id" },
				new int[] { R.id.name, R.id.alpha });
		// 添加并且显示

		listView.setAdapter(adapter);

		linearLayoutMain.addView(listView);
		final android.app.AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("选择职位").setView(linearLayoutMain).setNegativeButton("取消",
						new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).create();
		// The dialog closes only through Cancel or by picking a job.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// 添加选中事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: a row showing "Engineer" plus padding, with id "12", sets selectItem.id
				// to "12" and its name to "Engineer", which is shown in zhiwei_tv.
				TextView tv = (TextView) view.findViewById(R.id.name);
				TextView tvid = (TextView) view.findViewById(R.id.alpha);
				selectItem.id = tvid.getText().toString();
				selectItem.name = tv.getText().toString().trim();
				zhiwei_tv.setText(selectItem.name);
				dialog.cancel();
			}

		});
	}
}
