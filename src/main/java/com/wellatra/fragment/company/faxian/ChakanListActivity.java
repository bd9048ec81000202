/*
 * Shows a list screen whose header comes from the title extra; mainLeft closes it. Each of the
 * three rows, linearLayout0 to linearLayout2, opens ChakanDetailActivity with the same extras.
 */
package com.wellatra.fragment.company.faxian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatra.R;

public class ChakanListActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faxian_chakan_list);
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		initClickEvent();
	}
	
	public void initClickEvent(){
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ChakanListActivity.this.finish();
			}
		});
		// One Intent is shared by the three listeners; each click writes the same keys again
		// before starting, so reuse carries over no stale values.
		final Intent chankanDetailActivity = new Intent(this, ChakanDetailActivity.class);
		findViewById(R.id.linearLayout0).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Of these extras, ChakanDetailActivity reads only title, so every row opens a
				// detail headed with the same text.
				chankanDetailActivity.putExtra("title", "人力银行");
				chankanDetailActivity.putExtra("mainText", "人力银行");
				chankanDetailActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
				startActivity(chankanDetailActivity);
			}
		});
		findViewById(R.id.linearLayout1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				chankanDetailActivity.putExtra("title", "人力银行");
				chankanDetailActivity.putExtra("mainText", "人力银行");
				chankanDetailActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
				startActivity(chankanDetailActivity);
			}
		});
		findViewById(R.id.linearLayout2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				chankanDetailActivity.putExtra("title", "人力银行");
				chankanDetailActivity.putExtra("mainText", "人力银行");
				chankanDetailActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
				startActivity(chankanDetailActivity);
			}
		});

	}
	
	
	
}
