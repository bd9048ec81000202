/*
 * A sign-up form whose three picker fields each show the chosen label as text and keep the value
 * to submit in the view's tag. Sex uses a dialog. Residence and education start CategoryActivity
 * and FenleiActivity for a result, and onActivityResult copies the returned name and id into the
 * matching field.
 */
package com.wellatra.fragment.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatra.CategoryActivity;
import com.wellatra.FenleiActivity;
import com.wellatra.R;
import com.wellatra.util.Constant;
import com.wellatra.util.PublicComponentUtil;

/**
 * 报名表单，提交由 PersonalMainActivity.baomingSuccess 处理
 */
public class BaomingFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_baoming, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PublicComponentUtil.setHeader(getActivity(), "", "我要报名", "");
		getView().findViewById(R.id.sexText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final String[] sexs = new String[] { "男", "女" };
				new AlertDialog.Builder(getActivity()).setTitle("请选择性别")
						.setItems(sexs, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((TextView) v).setText(sexs[which]);
								// The tag is the 1-based position: "1" for 男, "2" for 女.
								v.setTag(String.valueOf(which + 1));
							}
						}).show();
			}
		});
		getView().findViewById(R.id.residenceText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CategoryActivity.class);
				intent.putExtra("categorytype", "district");
				// "0" starts the district tree at its root level.
				intent.putExtra("id", "0");
				startActivityForResult(intent, 1);
			}
		});
		getView().findViewById(R.id.xueliText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), FenleiActivity.class);
				intent.putExtra("c_alias", "QS_education");
				startActivityForResult(intent, 2);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on the result codes set by CategoryActivity and FenleiActivity rather than on
		// requestCode. The residence field gets the joined names as text and the dotted id path as
		// its tag.
		if (resultCode == Constant.ACTIVITY_CATEGORY_RESULT_FLAG) {
			TextView tv = (TextView) getView().findViewById(R.id.residenceText);
			tv.setText(data.getStringExtra("categoryname"));
			tv.setTag(data.getStringExtra("id"));
		} else if (resultCode == Constant.ACTIVITY_FENLEI_RESULT_FLAG) {
			TextView tv = (TextView) getView().findViewById(R.id.xueliText);
			tv.setText(data.getStringExtra("c_name"));
			tv.setTag(data.getStringExtra("c_id"));
		}
	}
}
