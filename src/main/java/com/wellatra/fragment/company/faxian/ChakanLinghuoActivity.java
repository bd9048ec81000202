/*
 * Shows a screen whose header comes from the title extra and opens LingHuoListActivity from
 * onClick; tapping mainLeft closes the screen.
 */
package com.wellatra.fragment.company.faxian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatra.R;

public class ChakanLinghuoActivity extends Activity {
	
	Activity context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chakanlinghuo);
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		// Kept so the intent in onClick can name this activity as its context.
		context = this;
		initClickEvent();
	}
	
	public void initClickEvent(){
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ChakanLinghuoActivity.this.finish();
			}
		});
	}
	
	/**
	 * This public method takes a View, which is the signature a layout onClick attribute needs,
	 * and it starts the list with a fixed title, mainText and image.
	 */
	public void onClick(View view){
		Intent lingHuoListActivity = new Intent(context, LingHuoListActivity.class);
		lingHuoListActivity.putExtra("title", "零活列表");
		lingHuoListActivity.putExtra("mainText", "零活列表");
		lingHuoListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
		startActivity(lingHuoListActivity);
	}
	
}
