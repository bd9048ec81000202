/*
 * Shows a screen whose title comes from the starting Intent's "title" extra and whose only wired
 * control, mainLeft, closes it.
 */
package com.wellatra.fragment.company.wode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatra.R;

/**
 * 在线充值
 * 
 * 
 */
public class ZaixianchongzhiActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_zaixianchongzhi);
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		// 初始化点击事件
		initClickEvent();
	}

	/**
	 * 初始化点击事件
	 */
	public void initClickEvent() {
		// The back control calls finish, which returns to the calling screen.
		findViewById(R.id.mainLeft).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
}
