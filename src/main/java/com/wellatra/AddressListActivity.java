/*
 * Shows a list of cities fetched from the server and returns the one the user taps. onCreate sets
 * the header and back arrow, then starts a background HttpUtil request. That request's Handler
 * builds one TextView per entry of the JSON reply. Tapping a row stores the City in MyApplication
 * and finishes with the city name as the result.
 */
package com.wellatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatra.domain.City;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.UrlString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市选择：保存到 MyApplication.setCity，返回 Constant.ACTIVITY_ADDRESS_RESULT_FLAG 与 "selectedLocal"
 */
public class AddressListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		((TextView) findViewById(R.id.zhiweiListTitle)).setText("选择城市");
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// row=100 is sent with the only request made here; nothing asks for further pages.
		String url = UrlString.DOMAIN + "/android/city-list.php?row=100";
		// The no-argument Handler binds to the looper of the thread running onCreate, so
		// handleMessage runs on the UI thread and may add views.
		new Thread(new HttpUtil(url, null, "post", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// A failed request or a reply without "list" throws here, and the catch below
					// leaves the screen empty. A bad entry part way stops the loop, and the rows
					// already added stay.
					JSONArray list = new JSONObject((String) msg.obj).getJSONArray("list");
					LinearLayout ll = (LinearLayout) findViewById(R.id.categoryList);
					for (int i = 0; i < list.length(); i++) {
						JSONObject cityJson = list.getJSONObject(i);
						// Final so the row's click listener can capture this entry's City.
						final City city = new City();
						city.setName(cityJson.getString("s_districtname"));
						city.setPinyi(cityJson.getString("s_index"));
						city.setsId(cityJson.getString("s_id"));
						city.setsEffective(cityJson.getString("s_effective"));
						city.setsDomain(cityJson.getString("s_domain"));
						city.setsSitename(cityJson.getString("s_sitename"));
						city.setsOrder(cityJson.getString("s_order"));
						city.setsLogo(cityJson.getString("s_logo"));
						TextView tv = new TextView(AddressListActivity.this);
						tv.setPadding(20, 20, 20, 20);
						tv.setText(city.getName());
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((MyApplication) getApplication()).setCity(city);
								Intent data = new Intent();
								data.putExtra("selectedLocal", city.getName());
								setResult(Constant.ACTIVITY_ADDRESS_RESULT_FLAG, data);
								finish();
							}
						});
						ll.addView(tv);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, this)).start();
	}
}
