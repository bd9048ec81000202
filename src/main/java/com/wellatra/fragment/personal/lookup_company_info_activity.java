/*
 * Shows one company's details. The id and title come from the launching Intent, and a background
 * HttpUtil request fetches the record. DataHandle then fills six text fields from the reply's list
 * object. The progress bar is shown before the request and hidden only once createView starts.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatra.R;
import com.wellatra.util.HttpUtil;

import java.text.MessageFormat;

import org.json.JSONObject;

public class lookup_company_info_activity extends Activity {

	private Activity context;
	private String id;
	private ProgressBar progressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(R.layout.activity_company_info);
		
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		
		// If the Intent has no id, this is null and MessageFormat puts the text null into the
		// query.
		id = getIntent().getStringExtra("id");
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		getData();
		
		initClickEvent();
		
		
	}
	
	public void initClickEvent(){
			
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				lookup_company_info_activity.this.finish();
			}
		});
	}
	
	private void getData(){
		
		progressBar.setVisibility(View.VISIBLE);
		
		String url = MessageFormat.format("http://www.recruit.example/android/company-show.php?id={0}", id);
		new Thread(new HttpUtil(url, null, "post", new DataHandle(), this)).start();
	}
	
	class DataHandle extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			
			String result = (String)msg.obj;
			// A reply that is not valid JSON ends here with only a stack trace, and the progress
			// bar stays visible.
			try {
				JSONObject json = new JSONObject(result);
				createView(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public void createView(JSONObject jsonObject){
			
			try {
				
				progressBar.setVisibility(View.GONE);
				
				// getString throws on a missing key. Fields are therefore set in order up to the
				// first absent one, and the rest keep their layout text.
				JSONObject companyinfo = jsonObject.getJSONObject("list");
				
				TextView tv_contents = (TextView) context.findViewById(R.id.contents);
				tv_contents.setText(companyinfo.getString("contents"));
				
				TextView tv_address = (TextView) context.findViewById(R.id.address);
				tv_address.setText(companyinfo.getString("address"));
				
				TextView tv_trade_cn = (TextView) context.findViewById(R.id.trade_cn);
				tv_trade_cn.setText(companyinfo.getString("trade_cn"));
				
				TextView tv_scale_cn = (TextView) context.findViewById(R.id.scale_cn);
				tv_scale_cn.setText(companyinfo.getString("scale_cn"));
				
				TextView tv_nature_cn = (TextView) context.findViewById(R.id.nature_cn);
				tv_nature_cn.setText(companyinfo.getString("nature_cn"));
				
				TextView tv_companyname = (TextView) context.findViewById(R.id.companyname);
				tv_companyname.setText(companyinfo.getString("companyname"));
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}
}
