/*
 * Screen that shows the title extra, closes on its left button, and opens JianLiListActivity from
 * huoqujianliButton with fixed title, mainText and mainImage extras.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatra.R;

public class JianLiTuijianActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianli_tuijian);
		//设置title
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		
		initClickEvent();
	}
	
	public void initClickEvent() {
		//设置左侧按钮,关闭当前界面
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// No isYaoqing extra is added, so JianLiListActivity defaults it to 0 and uses its first
		// request form.
		final Intent jianLiListActivity =new Intent(this, JianLiListActivity.class);
		findViewById(R.id.huoqujianliButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jianLiListActivity.putExtra("title", "简历列表");
				jianLiListActivity.putExtra("mainText", "简历列表");
				jianLiListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
				startActivity(jianLiListActivity);
			}
			
		});
	}
	
}
