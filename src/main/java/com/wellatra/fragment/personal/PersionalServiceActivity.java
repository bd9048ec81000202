/*
 * Shows activity_persional_service with the header taken from the "title" extra. The back arrow
 * finishes it without returning a result.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatra.R;

/**
 * 服务说明
 */
public class PersionalServiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persional_service);
		((TextView) findViewById(R.id.zhiweiListTitle)).setText(getIntent()
				.getStringExtra("title"));
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
