/*
 * Password change screen: on tap it checks that the new password matches its confirmation, then
 * sends username, old and new password to a company or personal endpoint chosen by the isCompany
 * extra. modifyPasswordHandler shows the server message and, on result "1", clears the app's
 * UserInfo and closes the screen.
 */
package com.wellatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellatra.framework.MyApplication;
import com.wellatra.util.HttpUtil;

import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 
 * 修改密码
 * 
 * ModifyPasswordActivity
 */
public class ModifyPasswordActivity extends Activity {

	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_modify_password);
		modifyPasswordEvent();
	}

	/**
	 * 
	 * modifyPasswordEvent(修改密码点击事件) void
	 */
	public void modifyPasswordEvent() {

		final Activity activity = this;
		findViewById(R.id.modifyPasswordBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = "";
						// 判断是企业用户还是个人用户
						// 如果是企业用户发起的请求 传参 isCompany 为true
						Intent intent = getIntent();
						// The extra defaults to false, so callers that omit it reach the personal
						// endpoint.
						if (intent.getBooleanExtra("isCompany", false)) {
							url = "http://www.jobportal.example/android/company/company_password_edit.php?username={0}&userpwd={1}&oldpassword={2}&password={3}";
						} else {
							url = "http://www.jobportal.example/android/personal/personal_password_edit.php?username={0}&userpwd={1}&oldpassword={2}&password={3}";
						}
						String username = ((EditText)findViewById(R.id.username)).getText().toString();
						String password = ((EditText) findViewById(R.id.oldPassword)).getText().toString();
						String newPassword = ((EditText) findViewById(R.id.newPassword)).getText().toString();
						String confirmNewPassword = ((EditText) findViewById(R.id.confirmNewPassword)).getText().toString();
						// A mismatch only shows a toast and sends no request; the confirmation is
						// compared before encoding and is not itself sent.
						if(newPassword.equals(confirmNewPassword)){
							try {
								username = URLEncoder.encode(username, "utf-8");
								password = URLEncoder.encode(password, "utf-8");
								newPassword = URLEncoder.encode(newPassword, "utf-8");
							} catch (Exception e) {
							}
							// The old password fills both {1} and {2}, so userpwd and oldpassword
							// carry the same value; any field not yet encoded when encoding threw
							// is sent as typed.
							url = MessageFormat.format(url, username, password,password,newPassword);
							new Thread(new HttpUtil(url, null, "post",modifyPasswordHandler, activity))
									.start();
						}else{
							Toast.makeText(activity, "确认密码与新密码不一致", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	Handler modifyPasswordHandler = new Handler() {
		// Runs on the main thread. errormsg is read before result, so a response without errormsg
		// throws, shows nothing and keeps the screen open; on success the app's UserInfo is set to
		// null.
		public void handleMessage(android.os.Message msg) {
			String result = (String) msg.obj;

			try {
				JSONObject json = new JSONObject(result);

					String message = json.getString("errormsg");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					if ("1".equals(json.getString("result"))) {
						MyApplication app = (MyApplication)getApplication();
						app.setUserInfo(null);
						ModifyPasswordActivity.this.finish();
					}

			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};


	/**
	 * @Description 返回
	 * @param v
	 *            void
	 */
	public void back(View v) {
		ModifyPasswordActivity.this.finish();
	}
}
