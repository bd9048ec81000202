/*
 * Shows one news item. The id comes from the static data object, which must be set before the
 * activity starts. getData fetches the item on an HttpUtil thread, and DataHandle parses the reply
 * and fills four text views.
 */
package com.wellatra.fragment.company.faxian;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.wellatra.R;
import com.wellatra.util.HttpUtil;

import java.text.MessageFormat;

import org.json.JSONObject;

public class InfoDetailActivity extends Activity {
	/**
	 * Read only in onCreate; if it is null or lacks "id", the exception is caught and no request
	 * is made.
	 */
	public static JSONObject data;
	private Activity context;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_detail);
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		context = this;
		
		try {
		   getData(data.getString("id"));
		 } catch (Exception e1) {
			    e1.printStackTrace();
		 }
		initClickEvent();
	}
		
	public void initClickEvent(){
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				InfoDetailActivity.this.finish();
			}
		});
	}
		
	private void getData(String zixunId) {
		String url = "http://www.recruit.example/android/news-show.php?id={0}";
		url = MessageFormat.format(url,zixunId);	
		// 通过线程连接并传递Handler
		new Thread(new HttpUtil(url, null,"post", new DataHandle(), context)).start();
	}
	
	class  DataHandle extends Handler{
		
		@Override
		public void handleMessage(Message msg) {		
			String result = (String)msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				
				createView(json);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
				
		public void createView(JSONObject jsonObject){
			try {
				// "list" must be an object holding title, addtime, click and content, and a
				// missing key stops filling at that field. Content is trimmed, and each space
				// becomes a line break plus an indent, so "a b" shows as two lines.
				JSONObject zixun = jsonObject.getJSONObject("list");
				((TextView)findViewById(R.id.title_tv)).setText(zixun.getString("title"));
			    ((TextView)findViewById(R.id.addtime_tv)).setText(zixun.getString("addtime"));
			    ((TextView)findViewById(R.id.click_tv)).setText("查看"+zixun.getString("click")+"次");
			    ((TextView)findViewById(R.id.content_tv)).setText(zixun.getString("content").trim().replaceAll(" ", "\r\n       "));
			   
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
