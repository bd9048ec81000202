/*
 * Loads the logged-in company's profile into an edit form, lets the user pick nature, trade, scale
 * and district, and saves the whole form back to the server. onCreate starts the load, and
 * ShowContentHandle fills the fields, tags the pick-list text views with Fenlei objects and keeps
 * the stored district ids. The nature, trade and scale rows fetch their lists through HttpUtil
 * into a FenleiHandle, while the district row opens CategoryActivity and onActivityResult tags the
 * chosen id string. Saving reads the tags first and falls back to the loaded ids, encodes the
 * text, and SaveHandle reports the reply and re-enables the button.
 */
package com.wellatra.fragment.company.wode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.CategoryActivity;
import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.fragment.company.Handle.Fenlei;
import com.wellatra.fragment.company.Handle.FenleiHandle;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONObject;

/**
 *企业资料界面；
 */
public class QiyeziliaoActivity extends Activity {
	
	private Activity context = null;
	private static final int RC_QIUZHIYIXIANG = 1;
	/**
	 * Request code for the district picker; onActivityResult only updates the form for this code.
	 */
	private static final int RC_WORK_AREA = 2;
	/**
	 * Static so the district click, onActivityResult and SaveHandle can share one dialog
	 * reference; each new show replaces the previous one.
	 */
	public static ProgressDialog progressDialog;
	private View xingzhi_tr = null;
	/**
	 * District, sub-district and third-level district ids from the loaded profile; they are used
	 * on save only when the district view has no tag, meaning no new district was picked.
	 */
	private String idistrict = "";
	private String isdistrict = "";
	private String imdistrict = "";
	private Button saveButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_qiyeziliao);
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		context = this;
		xingzhi_tr = findViewById(R.id.xingzhi_tr); 
		 
		saveButton = (Button) findViewById(R.id.saveButton);
		// The load starts before the listeners are attached; its reply arrives later through
		// ShowContentHandle.
		showContent();
		initClickEvent();
	}
	/**
	 *加载数据 ;
	 */
	public void showContent(){
		MyApplication myApplication = (MyApplication) getApplication();
		UserInfo userInfo = myApplication.getUserInfo();
		
		String url = "http://jobsite.example/android/company/company_user_info.php?username={0}&userpwd={1}";
		// Credentials come from the UserInfo held by MyApplication and are filled into the two
		// query placeholders without encoding.
		url = MessageFormat.format(url,userInfo.getUserName(),userInfo.getPassword());
		new Thread(new HttpUtil(url, null, "post",new ShowContentHandle(), context)).start();
		
	}
	public void initClickEvent(){
		
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		final TextView xingzhi_tv = (TextView) findViewById(R.id.xingzhi_tv);
		xingzhi_tr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				ProgressDialog dialog = ProgressDialog.show(context,"", "正在加载...",false, true);
				// The FenleiHandle gets the row, its text view and the dialog; the save code later
				// casts this text view's tag to Fenlei, so a choice is expected to leave one
				// there.
				new Thread(new HttpUtil("http://jobsite.example/android/fenlei-list.php?alias=QS_company_type", null, "post",new FenleiHandle("请选择性质",context,xingzhi_tr,xingzhi_tv,dialog), context)).start();
				// Disabling the row stops a second tap from starting another list request while
				// this one is open.
				xingzhi_tr.setEnabled(false);
			}
		});
		
		final View hangye_tr = findViewById(R.id.hangye_tr);
		final TextView hangye_tv = (TextView) findViewById(R.id.hangye_tv);
		hangye_tr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ProgressDialog dialog = ProgressDialog.show(context,"", "正在加载...",false, true);
				new Thread(new HttpUtil("http://jobsite.example/android/fenlei-list.php?alias=QS_trade", null, "post",new FenleiHandle("请选择行业",context,hangye_tr,hangye_tv,dialog), context)).start();
				hangye_tr.setEnabled(false);
			}
		});
		
		final View diqu_tr = findViewById(R.id.diqu_tr);
		final TextView diqu_tv = (TextView) findViewById(R.id.diqu_tv);
		diqu_tr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				// Kept in the static field rather than a local so onActivityResult can dismiss it
				// when the picker returns.
				progressDialog = ProgressDialog.show(context,"", "正在加载...",false, true);
				Intent intent = new Intent(context, CategoryActivity.class);
				intent.putExtra("categorytype", "district");		
				intent.putExtra("id", "0");
				// The result comes back to onActivityResult under RC_WORK_AREA.
				startActivityForResult(intent, RC_WORK_AREA);
			}
		});
		
		final View guimo_tr = findViewById(R.id.guimo_tr);
		final TextView guimo_tv = (TextView) findViewById(R.id.guimo_tv);
		guimo_tr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				ProgressDialog dialog = ProgressDialog.show(context,"", "正在加载...",false, true);
				new Thread(new HttpUtil("http://jobsite.example/android/fenlei-list.php?alias=QS_scale", null, "post",new FenleiHandle("请选择规模",context,guimo_tr,guimo_tv,dialog), context)).start();
				guimo_tr.setEnabled(false);
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(final View v) {
				// Shows a dialog that SaveHandle dismisses once the server answers.
				progressDialog = ProgressDialog.show(context,"", "正在加载...",false, true);
				MyApplication myApplication = (MyApplication) getApplication();
				UserInfo userInfo = myApplication.getUserInfo();
				
				String companyname = ((EditText) findViewById(R.id.qiyemingcheng_et)).getText().toString();
				
				String natureId = "";
				// A null tag means no value was chosen or loaded, so an empty id is sent while the
				// displayed name is still sent.
				if(xingzhi_tv.getTag()!=null){
					natureId = ((Fenlei) xingzhi_tv.getTag()).c_id;
				}
				String natureName = xingzhi_tv.getText().toString();
				
				String tradeId = "";
				if(hangye_tv.getTag()!=null){
					tradeId = ((Fenlei) hangye_tv.getTag()).c_id;
				}
				String tradeName = hangye_tv.getText().toString();
				
				String district = "";
				String sdistrict = "";
				String mdistrict = "";
				// The tag is the dot-separated id string from the picker. "12" gives district 12
				// only; "12.34" gives 12 and 34 with an empty third level; "12.34.56" fills all
				// three; a fourth part is ignored. A trailing dot, as in "12.", splits to one part
				// and yields district 12.
				if(diqu_tv.getTag()!=null){
					String diquIds = (String) diqu_tv.getTag();
					if(diquIds.indexOf(".")==-1){
						district = diquIds;
					} else {
						String[] ids = diquIds.split("\\.");
						if(ids.length<3){
							district = ids.length>0?ids[0]:"";
							sdistrict = ids.length>1?ids[1]:"";
						} else {
							district = ids.length>0?ids[0]:"";
							sdistrict = ids.length>1?ids[1]:"";
							mdistrict = ids.length>1?ids[2]:"";
						}
					}
				} else {
					// No district was picked this session, so the ids loaded by ShowContentHandle
					// are resent; before that load finishes they are empty.
					district = idistrict;
					sdistrict = isdistrict;
					mdistrict = imdistrict;
				}
				String district_cn = diqu_tv.getText().toString();
				
				String scaleId = "";
				if(guimo_tv.getTag()!=null){
					scaleId = ((Fenlei) guimo_tv.getTag()).c_id;
				}
				String scale_cn = guimo_tv.getText().toString();
				
				String registered = ((EditText) findViewById(R.id.registere)).getText().toString();
				// Currency is fixed rather than read from the form.
				String currency = "人民币";
				String address  = ((EditText) findViewById(R.id.dizhi_et)).getText().toString();
				String contact = ((EditText) findViewById(R.id.contact)).getText().toString();
				String telephone = ((EditText) findViewById(R.id.telephone)).getText().toString();
				String email = ((EditText) findViewById(R.id.email)).getText().toString();
				String website = ((EditText) findViewById(R.id.website)).getText().toString(); 
				String contents = ((EditText) findViewById(R.id.contents)).getText().toString(); 
				
				CheckBox cb = (CheckBox) findViewById(R.id.yellowpages);
				String yellowpages = "";
				// Sent as "1" or "0", the same values ShowContentHandle reads to set the box.
				if(cb.isChecked()){
					yellowpages="1";
				} else {
					yellowpages="0";
				}
				
				// Only free text and display names are encoded; the ids, credentials, currency and
				// flag go in as they are.
				try {
					companyname = URLEncoder.encode(companyname, "UTF-8");
					natureName = URLEncoder.encode(natureName, "UTF-8");
					tradeName = URLEncoder.encode(tradeName, "UTF-8");
					district_cn = URLEncoder.encode(district_cn, "UTF-8");
					address = URLEncoder.encode(address, "UTF-8");
					scale_cn = URLEncoder.encode(scale_cn, "UTF-8");
					registered = URLEncoder.encode(registered, "UTF-8");
					contact = URLEncoder.encode(contact, "UTF-8");
					telephone = URLEncoder.encode(telephone, "UTF-8");
					email = URLEncoder.encode(email, "UTF-8");
					website = URLEncoder.encode(website, "UTF-8");
					contents = URLEncoder.encode(contents, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}	
				
				String url = "http://jobsite.example/android/company/company_info_save.php?username={0}&userpwd={1}&uid={2}&companyname={3}&nature={4}&nature_cn={5}&trade={6}&trade_cn={7}&district={8}&sdistrict={9}&mdistrict={10}&district_cn={11}&scale={12}&scale_cn={13}&registered={14}&currency={15}&address={16}&contact={17}&telephone={18}&email={19}&website={20}&contents={21}&yellowpages={22}";
				// Arguments follow placeholder order {0} to {22}; adding a field means adding both
				// a placeholder and an argument at the same position.
				url = MessageFormat.format(url,userInfo.getUserName(),userInfo.getPassword(),userInfo.getUserId(),companyname,natureId,natureName,tradeId,tradeName,district,sdistrict,mdistrict,district_cn,scaleId,scale_cn,registered,currency,address,contact,telephone,email,website,contents,yellowpages);
				new Thread(new HttpUtil(url, null, "post",new SaveHandle(), context)).start();
				// The button stays disabled until SaveHandle runs.
				v.setEnabled(false);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		TextView workareaTV = null;
		// Only a result carrying a non-empty id changes the view; cancelling leaves the earlier
		// text and tag in place.
		if (requestCode == RC_WORK_AREA) {
			workareaTV = (TextView) findViewById(R.id.diqu_tv);
			if(data!=null&&data.getStringExtra("id")!=null&&!"".equals(data.getStringExtra("id"))){
				String id = data.getStringExtra("id");
				String categoryname = data.getStringExtra("categoryname");
				workareaTV.setText(categoryname);
				workareaTV.setTag(id);
			}
		}
		// Runs for every request code, so the dialog opened by the district click is closed even
		// when nothing was picked.
		progressDialog.dismiss();
	}
	
	
	class ShowContentHandle extends Handler{
		@Override
		public void handleMessage(Message msg) {
			String result= (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				// A "list" value whose text is two characters long, such as an empty array "[]",
				// is treated as no saved profile; otherwise "list" must be an object.
				if(json.getString("list").length()!=2){
					JSONObject listResult = json.getJSONObject("list");
					CheckBox yellowpages_cb = (CheckBox) findViewById(R.id.yellowpages); 
					((EditText) context.findViewById(R.id.qiyemingcheng_et)).setText(listResult.getString("companyname"));
					TextView qiyexingzhi_tv = (TextView) findViewById(R.id.xingzhi_tv);
			    	TextView gongsihangye_tv  =(TextView) findViewById(R.id.hangye_tv);
					((TextView) context.findViewById(R.id.diqu_tv)).setText(listResult.getString("district_cn"));
			    	TextView guimo_tv = (TextView) findViewById(R.id.guimo_tv);
					((EditText) context.findViewById(R.id.registere)).setText(listResult.getString("registered"));
					((EditText) context.findViewById(R.id.telephone)).setText(listResult.getString("telephone"));
					((EditText) context.findViewById(R.id.website)).setText(listResult.getString("website"));
					((EditText) context.findViewById(R.id.contents)).setText(listResult.getString("contents"));
					((EditText) context.findViewById(R.id.dizhi_et)).setText(listResult.getString("address"));
					((EditText) context.findViewById(R.id.contact)).setText(listResult.getString("contact"));
					((EditText) context.findViewById(R.id.email)).setText(listResult.getString("email")); 

					if("1".equals(listResult.getString("yellowpages"))){
						yellowpages_cb.setChecked(true);
					} else {
						yellowpages_cb.setChecked(false);
					}
					// Stored so that a save without a new district pick can still send these ids;
					// the district view gets text here but no tag.
					idistrict = listResult.getString("district");
					isdistrict = listResult.getString("sdistrict");
					imdistrict = listResult.getString("mdistrict");
					
					// Wrapping each id in a Fenlei tag lets the save code read c_id the same way
					// as after a picker choice.
					Fenlei qiyeXingzhi = new Fenlei();
					qiyeXingzhi.c_id = listResult.getString("nature");
					qiyeXingzhi.c_name = listResult.getString("nature_cn");
					qiyexingzhi_tv.setText(qiyeXingzhi.c_name);
					qiyexingzhi_tv.setTag(qiyeXingzhi);
					
					Fenlei gongsihangye = new Fenlei();
					gongsihangye.c_id = listResult.getString("trade");
					gongsihangye.c_name = listResult.getString("trade_cn");
					gongsihangye_tv.setText(gongsihangye.c_name);
					gongsihangye_tv.setTag(gongsihangye);
					
					Fenlei guimo = new Fenlei();
					guimo.c_id = listResult.getString("scale");
					guimo.c_name = listResult.getString("scale_cn");
					guimo_tv.setText(guimo.c_name);
					guimo_tv.setTag(guimo);
					
					// Saving is enabled here only after a profile has loaded; the empty-profile
					// and error paths leave the button as it was.
					saveButton.setEnabled(true);
				} else {
					Toast.makeText(getApplicationContext(), "未获取企业信息，请完善！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
		    	// A missing key or an unparsable reply lands here, possibly after some fields were
		    	// already filled.
		    	Toast.makeText(getApplicationContext(), "数据获取失败！", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shows the server's errormsg text, or a failure toast if the reply is not JSON with that key.
	 */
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
			// Both paths re-enable the button and close the save dialog.
			saveButton.setEnabled(true);
			progressDialog.dismiss();
		}
	}
}
