/*
 * Shows the first password screen; the back control closes it, and the verify button opens
 * Mimaxiugai2Activity, passing the heading text as the "title" extra that the next screen
 * displays.
 */
package com.wellatra.fragment.company.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatra.R;

/**
 *重置密码界面；
 */
public class MimaxiugaiActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_mimaxiugai);
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		initClickEvent();
	}
	
	public void initClickEvent(){
		
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Built once and reused on every tap; putExtra overwrites the same keys with the same
		// values, so repeated taps send identical extras.
		final Intent mimaxiugai2Activity = new Intent(this, Mimaxiugai2Activity.class);
		findViewById(R.id.yanzhengButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mimaxiugai2Activity.putExtra("title", "密码修改");
				mimaxiugai2Activity.putExtra("mainText", "密码修改");
				mimaxiugai2Activity.putExtra("mainImage",  R.drawable.zhiweiguanli);
				startActivity(mimaxiugai2Activity);
			}
		});
		
	}

}
