/*
 * Posts a short job listing to the simple_add.php endpoint. The address row opens
 * CategoryActivity, and onActivityResult stores the chosen name in the text of diZhi_tv and its id
 * in the tag. validityOnClick edits the number of valid days through a ValidityDialog. fabuOnClick
 * splits the address into up to three levels, URL-encodes every field, adds the subsite id of the
 * current city, and posts on an HttpUtil thread while a dialog that cannot be cancelled is shown.
 * The server's errormsg is then shown in an alert.
 */
package com.wellatra.fragment.company.faxian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.CategoryActivity;
import com.wellatra.R;
import com.wellatra.ValidityDialog;
import com.wellatra.domain.City;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;
import com.wellatra.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONObject;

public class FabulinghuoActivity extends Activity {

	Activity context;
	TextView validity_tv;
	/**
	 * Matched in onActivityResult to tell the address picker's result apart.
	 */
	private final int REQUEST_CODE_DI_ZHI = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabulinghuo);
		context = this;
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		validity_tv = (TextView) findViewById(R.id.validity_tv);
		initClickEvent();
	}

	public void initClickEvent() {
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				FabulinghuoActivity.this.finish();
			}
		});

		// 点击地址
		findViewById(R.id.diZhi_tr).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						CategoryActivity.class);
				intent.putExtra("categorytype", "district");
				intent.putExtra("id", "0");
				startActivityForResult(intent, REQUEST_CODE_DI_ZHI);
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result is used only when CategoryActivity returns
		// Constant.ACTIVITY_CATEGORY_RESULT_FLAG, so a back press leaves the earlier address.
		if(requestCode == REQUEST_CODE_DI_ZHI && resultCode == Constant.ACTIVITY_CATEGORY_RESULT_FLAG){
			String id = data.getStringExtra("id");
			String categoryname = data.getStringExtra("categoryname");
			TextView tv = (TextView) findViewById(R.id.diZhi_tv);
			tv.setText(categoryname);
			// fabuOnClick splits this tag by dots and the text by slashes, so both must come from
			// the same pick.
			tv.setTag(id);
		}
	}

	public void validityOnClick(View view) {
		String validity = validity_tv.getText().toString();
		// Non-numeric text leaves the default: "15" gives 15, while empty text fails to parse and
		// gives 7.
		int validityInt = 7;
		try {
			validityInt = Integer.parseInt(validity);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		final ValidityDialog confirmDialog = new ValidityDialog(context, "",
				"选择有效天数?", "确定", "取消");
		// The dialog opens at the current number of days, and confirm writes the chosen value back
		// as text.
		confirmDialog.setValue(validityInt);
		confirmDialog.show();
		confirmDialog
				.setClicklistener(new ValidityDialog.ClickListenerInterface() {
					@Override
					public void doConfirm() {
						confirmDialog.dismiss();
						int value = confirmDialog.getValue();
						validity_tv.setText(value + "");
					}

					@Override
					public void doCancel() {
						confirmDialog.dismiss();
					}
				});
	}

	public void fabuOnClick(View view) {
		String jobName = ((TextView) findViewById(R.id.jobname_et)).getText()
				.toString();
		String contact = ((TextView) findViewById(R.id.contact_et)).getText()
				.toString();
		String tel = ((TextView) findViewById(R.id.tel_et)).getText().toString();
		TextView diZhi_tv = ((TextView) findViewById(R.id.diZhi_tv));
		String dizhi_cn = diZhi_tv.getText().toString();
		String dizhi_id = (String) diZhi_tv.getTag();
		String detailed = ((TextView) findViewById(R.id.detailed_et)).getText()
				.toString();
		String password = ((TextView) findViewById(R.id.password_et)).getText()
				.toString();
		// Sent as text, so whatever validityOnClick last wrote is what the server receives.
		String validity = validity_tv.getText().toString();
		// An empty address or the placeholder 不限 stops the post and shows a toast.
		if (dizhi_cn != null && !"".equals(dizhi_cn)
				&& !"不限".equals(dizhi_cn)) {
			/*--------------------------------------处理地址-------------------------*/
			String[] dizhi_cnArray = dizhi_cn.split("/");
			// The dot is escaped because split takes a regex, and a bare "." would match every
			// character and leave no parts.
			String[] dizhi_idArray = dizhi_id.split("\\.");
			String district = null;
			String sdistrict = null;
			String mdistrict = null;
			String district_cn = null;
			String sdistrict_cn = null;
			String mdistrict_cn = null;
			// The i-th id part goes with the i-th name part: id "1.2.3" with name "A/B/C" gives
			// district 1, sdistrict 2, mdistrict 3 and names A, B, C. A single part "5" with "A"
			// fills only the first level and sets the others to "".
			if (dizhi_idArray.length == 1) {
				district = dizhi_idArray[0];
				sdistrict = "";
				mdistrict = "";
				district_cn = dizhi_cnArray[0];
				sdistrict_cn = "";
				mdistrict_cn = "";
			} else if (dizhi_idArray.length == 2) {
				district = dizhi_idArray[0];
				sdistrict = dizhi_idArray[1];
				mdistrict = "";
				district_cn = dizhi_cnArray[0];
				sdistrict_cn = dizhi_cnArray[1];
				mdistrict_cn = "";
			} else if (dizhi_idArray.length == 3) {
				district = dizhi_idArray[0];
				sdistrict = dizhi_idArray[1];
				mdistrict = dizhi_idArray[2];
				district_cn = dizhi_cnArray[0];
				sdistrict_cn = dizhi_cnArray[1];
				mdistrict_cn = dizhi_cnArray[2];
			}
			/*--------------------------------------处理地址完毕---------------------*/
			// 参数编码
			try {
				// Encoding keeps characters such as & or / from breaking the query string, so
				// "a/b" is sent as "a%2Fb".
				jobName = URLEncoder.encode(jobName, "utf-8");
				contact = URLEncoder.encode(contact, "utf-8");
				tel = URLEncoder.encode(tel, "utf-8");
				district = URLEncoder.encode(district, "utf-8");
				sdistrict = URLEncoder.encode(sdistrict, "utf-8");
				mdistrict = URLEncoder.encode(mdistrict, "utf-8");
				district_cn = URLEncoder.encode(district_cn, "utf-8");
				sdistrict_cn = URLEncoder.encode(sdistrict_cn, "utf-8");
				mdistrict_cn = URLEncoder.encode(mdistrict_cn, "utf-8");
				detailed = URLEncoder.encode(detailed, "utf-8");
				password = URLEncoder.encode(password, "utf-8");
				validity = URLEncoder.encode(validity, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// 获取子站ID
			MyApplication application = (MyApplication) context
					.getApplication();
			City currentCity = application.getCity();
			// "0" is sent when no current city with a name is known; otherwise the city's getsId
			// value is used.
			String subSiteId = "0";
			if (currentCity != null && currentCity.getName() != null
					&& "" != currentCity.getName()) {
				subSiteId = currentCity.getsId();
			}
			// MessageFormat places the arguments by index, so the order of the list must match {0}
			// to {13}; act is always "save" and password goes to pwd.
			String url = MessageFormat
					.format("http://www.recruit-site.example/android/simple_add.php?act={0}&subsite_id={1}&jobname={2}&contact={3}&tel={4}&district={5}&sdistrict={6}&mdistrict={7}&district_cn={8}&sdistrict_cn={9}&mdistrict_cn={10}&detailed={11}&validity={12}&pwd={13}",
							"save", subSiteId, jobName, contact, tel, district,
							sdistrict, mdistrict, district_cn, sdistrict_cn,
							mdistrict_cn, detailed, validity, password);
			// The dialog cannot be cancelled, so the screen stays blocked until the handler
			// dismisses it.
			final ProgressDialog pd = ProgressDialog.show(context, "", "正在发布...",
					true, false);
			new Thread(new HttpUtil(url, null, "post", new Handler() {
				public void handleMessage(Message msg) {
					String str = (String) msg.obj;
					JSONObject jsonObject;
					try {
						// msg.obj must be the reply text; a reply that is not JSON, or has no
						// errormsg, goes to the catch, which closes the dialog with no message.
						jsonObject = new JSONObject(str);
						String errormsg = jsonObject.getString("errormsg");
						new AlertDialog.Builder(context)
								.setTitle("提示")
								.setMessage(errormsg)
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();
						// The alert is shown before the progress dialog is dismissed, so the
						// screen is never left without a dialog between the two.
						pd.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						pd.dismiss();
					}
				}
			}, context)).start();
		} else {
			Toast.makeText(this, "请选择联系地址！", Toast.LENGTH_SHORT).show();
		}
	}
}
