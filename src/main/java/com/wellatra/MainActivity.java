/*
 * Mode chooser: each button sets the static appType ("1" company, "2" personal), opens the
 * matching main activity and writes isLogin=true to LoginInfo.conf, so IndexActivity's
 * GetUserState no longer returns 0 on later launches.
 */
package com.wellatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellatra.util.SharedPreferencesHelper;

public class MainActivity extends Activity  {
	
	private Activity context = null; 
	
	public static String appType = "1";//1：企业 2：个人
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		setContentView(R.layout.activity_main);
		initClickEvent();
	}
	
	public void initClickEvent() {
		final Intent zhaopinIntent = new Intent(this, CompanyMainActivity.class);
		final Intent zhaogongzuoIntent = new Intent(this, PersonalMainActivity.class);
		
		findViewById(R.id.woyaozhaopinBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appType = "1";
				startActivity(zhaopinIntent);
				SetUserState();
			}
		});
		
		findViewById(R.id.woyaozhaogongzuoBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				appType = "2";
				startActivity(zhaogongzuoIntent);
				SetUserState();
				// Only the personal button finishes this screen; the company button leaves it on
				// the back stack.
				context.finish();
			}
		});
	}

	private void SetUserState() {
		SharedPreferencesHelper sph = new SharedPreferencesHelper(this,"LoginInfo.conf");
		// Only isLogin is written, and without a UserID GetUserState reports state 1.
		sph.putValue("isLogin", "true");
	}
}
