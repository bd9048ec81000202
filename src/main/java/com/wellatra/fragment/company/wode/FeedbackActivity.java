/*
 * Sends the user's feedback text and phone number to the server and reports the reply. Tapping the
 * publish button reads both fields, URL-encodes them, fills them into a request URL and starts an
 * HttpUtil request on a new thread with a SaveHandle. The button stays disabled until SaveHandle
 * has shown the server's message or an error toast.
 */
package com.wellatra.fragment.company.wode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.R;
import com.wellatra.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONObject;

/**
 *反馈界面；
 */
public class FeedbackActivity extends Activity {
	
	private Activity context = null;
	private Button fabu_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_gengduo_feedback);
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		
		fabu_btn = (Button) findViewById(R.id.fabu_btn);
		context = this;
		initClickEvent();
	}
	public void initClickEvent(){
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		fabu_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String feedphone = ((EditText) findViewById(R.id.feedphone)).getText().toString();
				String feedcontent = ((EditText) findViewById(R.id.feedcontent)).getText().toString();
				try {
					// Encoding keeps spaces, ampersands and non-ASCII text from breaking the query
					// string; if UTF-8 were reported unsupported, the raw text would be sent.
					feedcontent = URLEncoder.encode(feedcontent, "UTF-8");
					feedphone = URLEncoder.encode(feedphone, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
    			String url = "http://jobsite.example/android/suggest.php?act={0}&infotype={1}&feedback={2}&tel={3}?act={0}&infotype={1}&feedback={2}&tel={3}";
    			url = MessageFormat.format(url, "save",1,feedcontent,feedphone);
    			new Thread(new HttpUtil(url, null, "post",new SaveHandle(), context)).start();
    			// Disabling the button blocks a second submission while the request is pending.
    			v.setEnabled(false);
			}
		});
		
	}
	class SaveHandle extends Handler{
		@Override
		public void handleMessage(Message msg) {
			String result= (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				Toast.makeText(getApplicationContext(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "后台异常，保存失败！", Toast.LENGTH_SHORT).show();
			}
			// Re-enabled on both the success and the failure path, so one bad reply does not lock
			// the form.
			fabu_btn.setEnabled(true);
			
		}
	}
}
