/*
 * Shows a detail screen whose header comes from the title extra of the starting intent; tapping
 * mainLeft closes it.
 */
package com.wellatra.fragment.company.faxian;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatra.R;

public class ChakanDetailActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faxian_chakan_detail);
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		// When no title extra was passed, getStringExtra returns null and the header stays empty.
		title.setText(getIntent().getStringExtra("title"));
		initClickEvent();
	}
	
	public void initClickEvent(){
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ChakanDetailActivity.this.finish();
			}
		});
	}
	
	
	
}
