/*
 * Counts down on a TextView: each tick shows the whole seconds left and keeps the view
 * unclickable, and on finish it restores the prompt and re-enables clicks. setTextView must be
 * called before start().
 */
package com.wellatra.view;

import android.os.CountDownTimer;
import android.widget.TextView;

/*********************
 * 定时器
 ***********************/
public class TimeCount extends CountDownTimer {

	private TextView textView;

	public TimeCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setClickable(false);
		// Integer division truncates, so 59,999 ms left shows 59.
		textView.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		textView.setText("获取验证码");
		textView.setClickable(true);
	}
}
