/*
 * Shows the details of one odd-job item that LingHuoListActivity places in the static initData
 * before starting this activity. onCreate first takes the item back from saved state when the
 * activity is being recreated. getData then takes ownership of initData, clears it and fills the
 * text fields. onSaveInstanceState stores the item as a JSON string for the next recreation. The
 * underlined phone field opens a confirm dialog that places a call.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatra.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LinghuoXiangXiActivity extends Activity {
	// 接收传入的数据
	public static JSONObject initData;
	Activity context;
	/**
	 * The item this screen shows. It is kept so onSaveInstanceState can write it out.
	 */
	private JSONObject data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linghuoxiangxi);
		context = this;
		TextView title=(TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		if(savedInstanceState != null){
			// 页面重建（如旋转屏幕）时取回保存的数据，initData已被清空
			try {
				initData = new JSONObject(savedInstanceState.getString("data"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getData();
		initClickEvent();
	}
	private void getData(){
		data = initData;
		// Clearing the static field means a later launch cannot show this item again by mistake.
		initData = null;
		try {
			((TextView)findViewById(R.id.jobname_et)).setText(data.getString("jobname"));
			 ((TextView)findViewById(R.id.contact_et)).setText(data.getString("contact"));
		    ((TextView)findViewById(R.id.tel_et)).setText(data.getString("tel"));
		    ((TextView)findViewById(R.id.tel_et)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		    TextView diZhi_tv =  ((TextView)findViewById(R.id.diZhi_tv));
			String district = data.getString("district");
			String sdistrict = data.getString("sdistrict");
			String mdistrict = data.getString("mdistrict");
			String district_cn = data.getString("district_cn");
			String sdistrict_cn = data.getString("sdistrict_cn");
			String mdistrict_cn = data.getString("mdistrict_cn");
			String dizhi_cn = null;
			// Builds a "."-joined id path alongside the "/"-joined names. For example, ids 3 and
			// 15 give the tag "3.15" for the text "A/B".
			String dizhiId = null;
			if(district_cn != null && !"".equals(district_cn)){
				dizhi_cn = district_cn+"/";
				dizhiId = district+".";
			}
			if(sdistrict_cn != null && !"".equals(sdistrict_cn)){
				dizhi_cn += sdistrict_cn+"/";
				dizhiId += sdistrict+".";
			}
			if(mdistrict_cn != null && !"".equals(mdistrict_cn)){
				dizhi_cn += mdistrict_cn+"/";
				dizhiId += mdistrict+".";
			}
			if(dizhi_cn!= null){
				dizhi_cn = dizhi_cn.substring(0, dizhi_cn.length()-1);
				dizhiId = dizhiId.substring(0, dizhiId.length()-1);
				diZhi_tv.setText(dizhi_cn);
				diZhi_tv.setTag(dizhiId);
			}
			String deadline = data.getString("deadline");
			String deadlineText = null;
			if("1970-01-01".equals(deadline)){
				deadlineText = "永不过期";
			}else{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Counts up to the end of the deadline day. Unlike the list screen, only the bare
				// day count is shown here.
				long diff = sdf.parse(deadline+" 23:59:59").getTime() - new Date().getTime();
				if(diff >= 0){
					// 86,400,000 ms per day fits in int, and diff is long, so the division is done
					// in long.
					long days = diff/(1000 * 60 * 60 * 24);
					deadlineText = days+"";
				}else{
					deadlineText = "过期";
				}
			}
		    ((TextView)findViewById(R.id.validity_tv)).setText(deadlineText);
		    ((TextView)findViewById(R.id.detailed_et)).setText(data.getString("detailed"));
		    
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is saved when no item was loaded.
		if(data != null){
			outState.putString("data", data.toString());
		}
	}
	public void initClickEvent() {
		this.findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		
		});
		findViewById(R.id.tel_et).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String phone = ((TextView)v).getText().toString();
				if(phone != null && !"".equals(phone)){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示").setMessage("您确定要拨打电话:"+phone).setPositiveButton("拨打", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone)));
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
						
					}).show();
				}
			}
		});	
	}


}
