/*
 * Phone-number entry screen whose send button only opens ResetPasswordActivity; nothing entered
 * here is read or sent.
 */
package com.wellatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 填写手机号码的Activity
 */
public class MobileValidateActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_validate);
		
		initEvent();
	}

	
	private void initEvent(){
		// The intent is built once and reused for every tap.
		final Intent resetPasswordIntent = new Intent(this,ResetPasswordActivity.class);
		findViewById(R.id.sendValidateCodeBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(resetPasswordIntent);
			}
		});
	}
	/**
	 * @describe 返回
	 * @param v void
	 */
	public void back(View v){
		finish();
	}
	
}
