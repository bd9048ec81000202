/*
 * Lists one flat set of options named by the "c_alias" extra and returns the tapped option's id
 * and name. onCreate sends a single request. Its main-thread Handler adds a row for each item in
 * the reply's "list", and a tap sets the result and finishes.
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

import com.wellatra.util.Constant;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.UrlString;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类选择：extra "c_alias"，返回 Constant.ACTIVITY_FENLEI_RESULT_FLAG 与 "c_id"、"c_name"
 */
public class FenleiActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		((TextView) findViewById(R.id.zhiweiListTitle)).setText("请选择");
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The alias is concatenated as is; if the extra is missing, the text "null" is sent.
		String url = UrlString.DOMAIN + "/android/fenlei-list.php?alias="
				+ getIntent().getStringExtra("c_alias");
		new Thread(new HttpUtil(url, null, "post", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					// A missing reply or "list" key throws into the catch below, leaving the
					// screen empty.
					JSONArray list = new JSONObject((String) msg.obj).getJSONArray("list");
					LinearLayout ll = (LinearLayout) findViewById(R.id.categoryList);
					for (int i = 0; i < list.length(); i++) {
						final JSONObject item = list.getJSONObject(i);
						TextView tv = new TextView(FenleiActivity.this);
						tv.setPadding(20, 20, 20, 20);
						tv.setText(item.getString("c_name"));
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// getString throws if the item lacks c_id or c_name. The catch
								// then prints it, and the activity stays open with no result set.
								try {
									Intent data = new Intent();
									data.putExtra("c_id", item.getString("c_id"));
									data.putExtra("c_name", item.getString("c_name"));
									setResult(Constant.ACTIVITY_FENLEI_RESULT_FLAG, data);
									finish();
								} catch (Exception e) {
									e.printStackTrace();
								}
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
