/*
 * Base DialogFragment that gives subclasses an untitled dialog in the CustomDialog style which
 * outside touches cannot cancel, and routes the back key to onBackPress, which dismisses by
 * default. isShow starts true and turns false once the dialog is dismissed or cancelled, so
 * isShowing tells whether this instance has gone away.
 */
package com.wellatra.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.wellatra.R;

public abstract class AbsDialog extends DialogFragment {

	private boolean isShow = true;

	private class OnBackPressListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back key events with a repeat count other than 0, as from a held key, are ignored;
			// returning false leaves the key to the dialog's own handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == REPEAT_COUNT) {
				onBackPress();
			}
			return false;
		}
	}

	private static int REPEAT_COUNT = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs after onCreateDialog has built the dialog, because initDialog needs getDialog() to
		// return it.
		initDialog();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// 设置无标题
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		// 其他设置
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
		// 不可以被外部关闭
		setCancelable(false);
		return super.onCreateDialog(savedInstanceState);
	}

	private void initDialog() {
		// 不显示Title
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 按下返回按钮
		getDialog().setOnKeyListener(new OnBackPressListener());
	}

	public void onBackPress() {
		dismiss();
	}

	public boolean isShowing() {
		return isShow;
	}

	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		isShow = false;
	}

	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		isShow = false;
	}
}
