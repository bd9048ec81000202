/*
 * A dialog with a message, a number picker limited to 1..365 and two buttons, each forwarding to a
 * ClickListenerInterface. Callers set the starting value and the listener, show the dialog and
 * read the choice with getValue. onCreate runs on first show and copies value into the picker.
 */
package com.wellatra;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 选择有效天数的对话框
 */
public class ValidityDialog extends Dialog {
	private String content;
	private String confirm;
	private String cancel;
	/**
	 * Holds only the starting value. It is copied into the picker in onCreate, so calling setValue
	 * after the dialog has been shown does not move the picker.
	 */
	private int value;
	private NumberPicker picker;
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	public ValidityDialog(Context context, String title, String content,
			String confirm, String cancel) {
		super(context);
		this.content = content;
		this.confirm = confirm;
		this.cancel = cancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_validity_dialog);
		((TextView) findViewById(R.id.validityContent)).setText(content);
		picker = (NumberPicker) findViewById(R.id.validityPicker);
		picker.setMinValue(1);
		picker.setMaxValue(365);
		picker.setValue(value);
		Button confirmBtn = (Button) findViewById(R.id.validityConfirm);
		confirmBtn.setText(confirm);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither button dismisses the dialog itself, so the listener must do it. The
				// listener must be set before any tap.
				clickListenerInterface.doConfirm();
			}
		});
		Button cancelBtn = (Button) findViewById(R.id.validityCancel);
		cancelBtn.setText(cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doCancel();
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Reads the picker, which is assigned in onCreate, so it is usable only after the dialog has
	 * been shown; the result then lies in 1..365.
	 */
	public int getValue() {
		return picker.getValue();
	}
}
