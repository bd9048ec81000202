/*
 * The screen opened from the 更多 row. It takes its header from the "title" extra and closes on the
 * back arrow. Its feedback row opens FeedbackActivity with that screen's own title.
 */
package com.wellatra.fragment.company.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatra.R;

/**
 * 更多
 */
public class GengduoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wode_gengduo);
		((TextView) findViewById(R.id.zhiweiListTitle)).setText(getIntent()
				.getStringExtra("title"));
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.yijianfankui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GengduoActivity.this, FeedbackActivity.class);
				intent.putExtra("title", "意见反馈");
				startActivity(intent);
			}
		});
	}
}
