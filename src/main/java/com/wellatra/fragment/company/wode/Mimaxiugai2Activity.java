/*
 * Shows the second password screen, taking its heading from the caller's "title" extra and closing
 * when the back control is tapped.
 */
package com.wellatra.fragment.company.wode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatra.R;

/**
 *重置密码界面；
 */
public class Mimaxiugai2Activity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_mimaxiugai2);
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		initClickEvent();
	}
	
	/**
	 * Only the back control gets a listener; nothing else on this layout is wired here.
	 */
	public void initClickEvent(){
		
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

}
