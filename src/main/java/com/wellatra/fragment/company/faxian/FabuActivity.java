/*
 * Collects a district, contact, telephone and content and posts them to the hrtj.php save
 * endpoint. The district row opens CategoryActivity, and onActivityResult writes the chosen name
 * and id into diZhi_tv. Save shows progressDialog, URL-encodes the fields into the query string,
 * starts an HttpUtil thread and disables the button. SaveHandle then shows the server message or a
 * failure toast, enables the button again and dismisses progressDialog, so these steps must stay
 * paired with the ones in save.
 */
package com.wellatra.fragment.company.faxian;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.CategoryActivity;
import com.wellatra.R;
import com.wellatra.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONObject;

public class FabuActivity extends Activity {

	Activity context;
	/**
	 * Its text is the district name and its tag the district id; only the tag is sent when saving.
	 */
	TextView diZhi_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabu);
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText("发布信息");
		context = this;
		diZhi_tv = (TextView) context.findViewById(R.id.diZhi_tv);
		initClickEvent();
	}

	public void initClickEvent() {
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FabuActivity.this.finish();
			}
		});
		// 地址
		context.findViewById(R.id.diZhi_tr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CategoryActivity.class);
				intent.putExtra("categorytype", "district");
				intent.putExtra("id", "0");
				// The result is matched in onActivityResult by RC_WORK_AREA.
				startActivityForResult(intent, RC_WORK_AREA);
			}
		});
		// 保存
		context.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示加载框
				progressDialog = ProgressDialog.show(context, "", "正在加载...", false, true);
				
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden so it does not cover the loading dialog shown just
				// before.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				// 截取参数
				String act = "save";
				// Before any district is chosen the tag is null, and an empty district is sent.
				String district = diZhi_tv.getTag() == null ? "" : (String) diZhi_tv.getTag();
				String contact = ((EditText) findViewById(R.id.contact)).getText().toString();
				String telephone = ((EditText) findViewById(R.id.telephone)).getText().toString();
				String content = ((EditText) findViewById(R.id.content)).getText().toString();
				
				// 参数格式化
				try {
					// Each value is encoded because it goes into a query string, so content "a&b"
					// becomes "a%26b" and does not split into a new parameter. Every Java platform
					// must support UTF-8, so the catch does not run in practice.
					act = URLEncoder.encode(act, "utf-8");
					district = URLEncoder.encode(district, "utf-8");
					contact = URLEncoder.encode(contact, "utf-8");
					telephone = URLEncoder.encode(telephone, "utf-8");
					content = URLEncoder.encode(content, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// 拼写URL
				String url = MessageFormat.format("http://www.recruit-site.example/android/hrtj.php?act={0}&district={1}&contact={2}&telephone={3}&content={4}",
						act, district, contact, telephone, content);
				
				// 调用多线程
				new Thread(new HttpUtil(url, null, "post", new SaveHandle(), context)).start();
				
				// v is the save button; it stays disabled until SaveHandle enables it again, which
				// blocks a second post while one is running.
				v.setEnabled(false);

			}
		});

	}

	/*********************************************************************
	 * 						Constants
	 *********************************************************************/
	private static final int RC_QIUZHIYIXIANG = 1;
	private static final int RC_WORK_AREA = 2;

	/*******************************************************************************************
	 * 												Events
	 ******************************************************************************************/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a result is applied only when it carries a non-empty id.
		if (requestCode == RC_WORK_AREA && data != null && data.getStringExtra("id") != null && !"".equals(data.getStringExtra("id"))) {
			String id = data.getStringExtra("id");
			String categoryname = data.getStringExtra("categoryname");
			diZhi_tv.setText(categoryname);
			diZhi_tv.setTag(id);
		}
	}

	/*********************************************************************
	 * 							Handler
	 * 
	 *********************************************************************/
	class SaveHandle extends Handler {
		/**
		 * msg.obj must hold the reply text; a reply without errormsg, or one that is not JSON,
		 * falls to the failure toast.
		 */
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				Toast.makeText(getApplicationContext(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "后台异常，保存失败！", Toast.LENGTH_SHORT).show();
			}
			// Both branches reach these two lines, so the button and the loading dialog are reset
			// whatever the reply.
			findViewById(R.id.save).setEnabled(true);
			progressDialog.dismiss();
		}
	}
	
	
	/**
	 * Static so that SaveHandle and the save listener share one dialog; save assigns it before any
	 * reply can arrive.
	 */
	public static ProgressDialog progressDialog;

}
