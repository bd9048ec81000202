/*
 * Walks a category or district tree one level per screen and returns the chosen path. load asks
 * for the children of a parent id and replaces the shown rows with them. A tap appends the row's
 * id and name to ids and names, then calls load again with that id. The walk ends in back, after
 * the third pick or when a deeper level comes back empty.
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
import com.wellatra.util.DataUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.UrlString;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类/地区选择：extras "categorytype"（jobs|district）、"id"（上级id）；
 * 逐级选择 classify.php 的 {"list":[{"id","categoryname"}]}，到最末一级（空列表或第3级）时
 * 以 Constant.ACTIVITY_CATEGORY_RESULT_FLAG 返回 "id"（a.b.c）和 "categoryname"（A/B/C）。
 */
public class CategoryActivity extends Activity {
	/**
	 * Read once from the launching intent and sent as the categorytype query value at every level.
	 */
	private String categorytype;
	/**
	 * ids and names grow in step, one entry per tapped level, and back sends both.
	 */
	private List<String> ids = new ArrayList<String>();
	private List<String> names = new ArrayList<String>();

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
		categorytype = getIntent().getStringExtra("categorytype");
		load(getIntent().getStringExtra("id"));
	}

	private void load(String parentId) {
		// Checked before any request, so after the third pick, for example ids [1, 5, 9], the
		// result is returned without asking for a fourth level.
		if (ids.size() == 3) {
			back();
			return;
		}
		String url = MessageFormat.format(UrlString.DOMAIN
				+ "/android/classify.php?categorytype={0}&id={1}", categorytype, parentId);
		new Thread(new HttpUtil(url, null, "post", new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					JSONArray list = new JSONObject((String) msg.obj).getJSONArray("list");
					// An empty first level (ids still empty) does not return; it just shows no
					// rows. An empty level after at least one pick returns the path picked so far.
					if (list.length() == 0 && ids.size() > 0) {
						back();
						return;
					}
					LinearLayout ll = (LinearLayout) findViewById(R.id.categoryList);
					// Clears the previous level's rows so only the current level is listed.
					ll.removeAllViews();
					for (int i = 0; i < list.length(); i++) {
						final JSONObject item = list.getJSONObject(i);
						TextView tv = new TextView(CategoryActivity.this);
						tv.setPadding(20, 20, 20, 20);
						tv.setText(item.getString("categoryname"));
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									ids.add(item.getString("id"));
									names.add(item.getString("categoryname"));
									load(item.getString("id"));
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

	/**
	 * The result intent carries the ids passed to DataUtil.toString with "." and the names with
	 * "/". The back arrow finishes without setting any result.
	 */
	private void back() {
		Intent data = new Intent();
		data.putExtra("id", DataUtil.toString(ids, "."));
		data.putExtra("categoryname", DataUtil.toString(names, "/"));
		setResult(Constant.ACTIVITY_CATEGORY_RESULT_FLAG, data);
		finish();
	}
}
