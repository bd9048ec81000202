/*
 * Shows one job fair's details and lets the user reserve a place at it. onCreate reads the id, the
 * isYuding flag and the title from the intent, and hides the reserve button when isYuding is "no".
 * getData then fetches the fair on a background HttpUtil thread, and DataHandle fills the screen's
 * text views from the reply. A reserve tap sends the stored user name and password with the fair
 * id, and YudingHandle turns the reply into a toast.
 */
package com.wellatra.fragment.company.faxian;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.R;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.SharedPreferencesHelper;

import java.text.MessageFormat;

import org.json.JSONObject;

public class zhanweixinxiActivity extends Activity
{
	/**
	 * Fair id from the intent, used both to load the details and to reserve.
	 */
	private String strID;
	private String isYuding = "yes";
	private Activity context;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhanweixinxi);
		context=this;
		strID=this.getIntent().getStringExtra("id");
		isYuding=this.getIntent().getStringExtra("isYuding");
		
		TextView title = (TextView)findViewById(R.id.zhiweiListTitle);
		title.setText(this.getIntent().getStringExtra("title"));
		
		// Only the exact string "no" hides the button; any other value leaves it shown.
		if(isYuding.equals("no")){
			findViewById(R.id.yudingBtn).setVisibility(View.GONE);
		}
		
		getData();
		initClickEvent();
	}
	
	
	private void getData()
	{
		String url = "http://www.jobportal.example/android/jobfair-show.php?id={0}";
		
		// The id fills the URL's single placeholder.
		url = MessageFormat.format(url, strID);
		
		new Thread(new HttpUtil(url, null, "post", new DataHandle(), this)).start();
	}
	
	//初始化事件
		public void initClickEvent(){
			findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					zhanweixinxiActivity.this.finish();
				}
			});
			
			
		
			findViewById(R.id.yudingBtn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					

					SharedPreferencesHelper sph = new SharedPreferencesHelper(context, "LoginInfo.conf");
					String userName = sph.getValue("UserName");//取出配置文件数据。
					String password = sph.getValue("Password");//取出配置文件数据。
					
					String url = "http://www.jobportal.example/android/plus/user_yd_jobfair.php?username={0}&userpwd={1}&jobfair_id={2}&act=yuding";
					
					// The arguments fill the placeholders in order: user name, password, then fair
					// id.
					url = MessageFormat.format(url, userName, password, strID);
					// The reply goes to YudingHandle rather than DataHandle, so the details
					// already on screen are left as they are.
					new Thread(new HttpUtil(url, null, "post", new YudingHandle(), context)).start();
					
				}
			});
			
		}
	
	
	/**
	 * Created on the main thread, so its handleMessage runs there and may touch views directly.
	 */
	class DataHandle extends Handler {		
		
		@Override
		public void handleMessage(Message msg) {
			
			// A reply that is not valid JSON is only logged, and the views keep their layout text.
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
				
				// Every field is read with getString before any view is set. One missing key
				// therefore throws and leaves all the views unfilled.
				JSONObject jobfair = jsonObject.getJSONObject("list"); 				
				String id = jobfair.getString("id");
				String title = jobfair.getString("title");
				String address = jobfair.getString("address");
				String number = jobfair.getString("number");
				String contact = jobfair.getString("contact");
				String phone = jobfair.getString("phone");
				String industry = jobfair.getString("industry");
				String trade_cn = jobfair.getString("trade_cn");
				String holddates = jobfair.getString("holddates");
				String predetermined_start = jobfair.getString("predetermined_start");
				String predetermined_end = jobfair.getString("predetermined_end");
				String addtime = jobfair.getString("addtime");
				String predetermined_point = jobfair.getString("predetermined_point");
				String introduction = jobfair.getString("introduction");
				String service_setmeal = jobfair.getString("service_setmeal");
				String price = jobfair.getString("price");				
				String bus = jobfair.getString("bus");
				
				//开始赋值
				((TextView)findViewById(R.id.title)).setText(title);
				((TextView)findViewById(R.id.industry)).setText(industry);
				((TextView)findViewById(R.id.address)).setText(address);
				((TextView)findViewById(R.id.trade_cn)).setText(trade_cn);
				
				((TextView)findViewById(R.id.holddates)).setText(holddates);		
				((TextView)findViewById(R.id.contact)).setText(contact);
				((TextView)findViewById(R.id.phone)).setText(phone);
				((TextView)findViewById(R.id.predetermined_start)).setText(predetermined_start);
				((TextView)findViewById(R.id.predetermined_end)).setText(predetermined_end);
				
				((TextView)findViewById(R.id.number)).setText(number);
				
				((TextView)findViewById(R.id.predetermined_point)).setText(predetermined_point);
				((TextView)findViewById(R.id.introduction)).setText(introduction);
				((TextView)findViewById(R.id.service_setmeal)).setText(service_setmeal);
				
				((TextView)findViewById(R.id.price)).setText(price);
				((TextView)findViewById(R.id.bus)).setText(bus);
				
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	
	/**
	 * Built inside a click listener, which runs on the main thread, so this handler also delivers
	 * on the main thread where toasts can be shown.
	 */
	class YudingHandle extends Handler {		
		
		@Override
		public void handleMessage(Message msg) {
			
			String result = (String)msg.obj;
			try {
				JSONObject json = new JSONObject(result);				
				// The result is a string flag: "0" means the reservation was refused, and the
				// server's errormsg is shown. Any other non-empty value counts as success.
				String resultint = json.getString("result");
				if (resultint != null && resultint.length()>0){
					if("0".equals(resultint)){
						Toast.makeText(zhanweixinxiActivity.this.context, json.getString("errormsg"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(zhanweixinxiActivity.this.context, "预订成功！" , Toast.LENGTH_SHORT).show();
					}
				}else{
					// An empty result shows a generic failure message, while a missing result key
					// throws and is only logged.
					Toast.makeText(zhanweixinxiActivity.this.context, "预订失败！" , Toast.LENGTH_SHORT).show();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
}
