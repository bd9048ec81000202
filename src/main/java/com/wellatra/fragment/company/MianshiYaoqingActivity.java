/*
 * Shows the interview-invitation screen: sets the title from the launching intent's "title" extra
 * and wires the back control to finish the activity.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatra.R;

/**
 * 面试邀请页面
 * 
 */
public class MianshiYaoqingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mianshiyaoqing);
		
		// 设置标题内容
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		// A missing "title" extra gives null, which TextView shows as empty text.
		title.setText(getIntent().getStringExtra("title"));
		
	    initClickEvent();
	}
	
	/**点击事件*/
	public void initClickEvent() {
		// 返回
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MianshiYaoqingActivity.this.finish();
			}
		});
	}

}
