/*
 * Password reset screen: a click on findPassword sends the URL-encoded user name and email to the
 * server on a background thread. The button stays disabled while the request runs. SaveHandle then
 * shows the server's errormsg, or a fixed failure text when the reply cannot be parsed, re-enables
 * the button and closes the shared progress dialog.
 */
package com.wellatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.wellatra.util.HttpUtil;

import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONObject;

/**
 * 重置密码活动
 * 
 */
public class ResetPasswordActivity extends Activity {

	private Activity context = null;
	/**
	 * Shown when the click starts the request and dismissed by SaveHandle. It is static so the
	 * inner handler class can reach it.
	 */
	public static ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_reset_password);
		context.findViewById(R.id.findPassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
						progressDialog = ProgressDialog.show(context, "", "正在加载...", false, true);
						InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
						// Hides the soft keyboard so it does not cover the loading dialog.
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						String userName = ((EditText) findViewById(R.id.userName))
								.getText().toString();
						String email = ((EditText) findViewById(R.id.email))
								.getText().toString();
						// If encoding throws, whatever values have been assigned by then are sent.
						try {
							userName = URLEncoder.encode(userName, "utf-8");
							email = URLEncoder.encode(email, "utf-8");
						} catch (Exception e) {
						}

						String url = "http://www.recruit.example/android/gatepass.php?username={0}&email={1}";
						url = MessageFormat.format(url, userName, email);
						new Thread(new HttpUtil(url,null, "post",
								new SaveHandle(), context)).start();
						// Disabling the button prevents repeated requests until SaveHandle enables
						// it again.
						v.setEnabled(false);
			}
		});
	}

	public void back(View v) {
		this.finish();
	}
	/**
	 * Created inside the click listener on the UI thread, so handleMessage runs there. errormsg is
	 * shown for every parsed reply, whether or not the reset worked.
	 */
	class SaveHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				Toast.makeText(getApplicationContext(),
						json.getString("errormsg"), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "后台异常，保存失败！",
						Toast.LENGTH_SHORT).show();
			}

			// Runs after both the success and the failure path, so the button is always usable
			// again.
			findViewById(R.id.findPassword).setEnabled(true);
			progressDialog.dismiss();
		}
	}
	
}
