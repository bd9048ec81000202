/*
 * Shows a job summary in a dialog filled from its arguments and offers two buttons. Cancel only
 * dismisses; details dismisses and then brings up a ZhiweiDetailFragment for the stored id inside
 * PersonalMainActivity, hiding that activity's base fragment. Views are looked up in
 * onActivityCreated, after onCreateView has returned the layout, so getView() is available.
 */
package com.wellatra.widget;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.companyidandzhiweiid;
import com.wellatra.fragment.personal.ZhiweiDetailFragment;
import com.wellatra.util.Constant;

/**
 * 定制弹出窗口
 * 
 */
public class MapDialog extends AbsDialog implements View.OnClickListener {

	private String id;
	private TextView titleTxt;
	private TextView jobTxt;
	private TextView payTxt;
	private TextView timeTxt;
	private Button detailsBtn;
	private Button cancleBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// super still runs AbsDialog's title and back-key setup; its returned view is discarded
		// for the inflated layout.
		super.onCreateView(inflater, container, savedInstanceState);
		// 设置布局
		return inflater.inflate(R.layout.dialog_map, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * 初始化WIDGET
	 */
	private void initView() {
		titleTxt = (TextView) getView().findViewById(R.id.title_txt);
		jobTxt = (TextView) getView().findViewById(R.id.job_txt);
		payTxt = (TextView) getView().findViewById(R.id.pay_txt);
		timeTxt = (TextView) getView().findViewById(R.id.time_txt);
		detailsBtn = (Button) getView().findViewById(R.id.details_btn);
		cancleBtn = (Button) getView().findViewById(R.id.cancle_btn);

		// 监听提交与取消的点击事件
		detailsBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
	}

	/**
	 * 获取参数
	 */
	private void initData() {
		// Arguments must be set and hold companyName, jobName, wageCn, refreshtime and id; the
		// string built from jobs_name and wage_cn is only logged.
		Bundle bundle = this.getArguments();
		String str = bundle.getString("jobs_name") + "  "
				+ bundle.getString("wage_cn") + "  "
				+ bundle.getString("refreshtime");
		Log.e("---------", str);
		titleTxt.setText(bundle.getString("companyName"));
		jobTxt.setText("职位：" + bundle.getString("jobName"));
		payTxt.setText("薪资：" + bundle.getString("wageCn"));
		timeTxt.setText(bundle.getString("refreshtime"));
		this.id = bundle.getString("id");
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons use this listener, so any other id is taken as the details button.
		if (v.getId() == R.id.cancle_btn) {
			dismiss();
		} else {
			Constant.ZHI_WEI = true;
			// The host must be a PersonalMainActivity; it is captured before dismiss so the
			// fragment switch below can still use it.
			PersonalMainActivity activity = (PersonalMainActivity) getActivity();
			ZhiweiDetailFragment zhiweiDetailFragment = new ZhiweiDetailFragment();
			companyidandzhiweiid c = new companyidandzhiweiid();
			c.zhiweiID = id;
			zhiweiDetailFragment.setZhiweiId(c);
			Bundle bundle = new Bundle();
			bundle.putString("getRequest", "6");
			zhiweiDetailFragment.setArguments(bundle);
			this.dismiss();
			activity.setFragment(zhiweiDetailFragment);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// The detail fragment goes into personalFragmentRoot unless already attached; the base
			// fragment is hidden, not removed, so it keeps its state.
			if (!zhiweiDetailFragment.isAdded()) {
				ft.add(R.id.personalFragmentRoot, zhiweiDetailFragment);
			}
			ft.hide(activity.getBaseFragment());
			ft.show(zhiweiDetailFragment);
			ft.commit();
		}
	}
}
