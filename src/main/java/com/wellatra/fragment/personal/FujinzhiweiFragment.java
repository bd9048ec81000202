/*
 * Builds a filter screen: the user picks a distance of 2, 5 or 10 km, a category and a pay value,
 * then a button opens BaseMapFragment with those three values. The category and pay pickers are
 * separate activities whose results return through onActivityResult and are stored in categorId
 * and c_id. Like the other sub-screens, it hides the bottom list while shown and restores it in
 * onPause, and its back button returns to FaxianFragment.
 */
package com.wellatra.fragment.personal;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatra.CategoryActivity;
import com.wellatra.FenleiActivity;
import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.util.Constant;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.PublicComponentUtil;

public class FujinzhiweiFragment extends BaseFragment implements View.OnClickListener {
	
	
	/**
	 * These buttons act as a single-choice group: onClick gives the tapped one the button_border
	 * background and the other two the default background.
	 */
	private Button km2_btn,km5_btn,km10_btn;
	/**
	 * Radius passed to BaseMapFragment; it is 2 until a button is tapped, then 2, 5 or 10.
	 */
	private int km = 2;
	private RelativeLayout job_layout,pay_layout;
	private TextView job_txt,pay_txt;
	/**
	 * Both ids stay empty strings until a matching picker result arrives.
	 */
	private String c_id = "";
	private String categorId = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_fujinzhiwei,
				container, false);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);		
		PublicComponentUtil.setHeader(getActivity(), "＜返回", "指哪找那", "");
		PublicComponentUtil.setHeaderListener(getActivity(),new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new FaxianFragment());
				if (((PersonalMainActivity)getActivity()).fragments.size() > 1) {
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size() - 1);
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size() - 1);
				}
			}
		}, null);
		
		initView();
		initClickEvent();
	}
	
	private void initView(){
		km2_btn=(Button)getActivity().findViewById(R.id.km2_btn);
		km5_btn=(Button)getActivity().findViewById(R.id.km5_btn);
		km10_btn=(Button)getActivity().findViewById(R.id.km10_btn);
		km2_btn.setOnClickListener(this);
		km5_btn.setOnClickListener(this);
		km10_btn.setOnClickListener(this);
		
		job_layout = (RelativeLayout) getActivity().findViewById( R.id.fujinzhiweiCategory);
		pay_layout = (RelativeLayout) getActivity().findViewById( R.id.fujinzhiweiPay);
		job_txt = (TextView) getActivity().findViewById(R.id.job_txt);
		pay_txt = (TextView) getActivity().findViewById(R.id.pay_txt);
		
		job_layout.setOnClickListener(this);
		pay_layout.setOnClickListener(this);
		
	}
	
	private void initClickEvent(){
		getActivity().findViewById(R.id.sendValidateCodeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the fields at click time, so the latest selections are used.
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new BaseMapFragment(categorId, c_id, km));
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.km2_btn:
			km2_btn.setBackgroundResource(R.drawable.button_border);
			km5_btn.setBackgroundResource(R.drawable.button_border_default);
			km10_btn.setBackgroundResource(R.drawable.button_border_default);
			km = 2;
			
			break;
		case R.id.km5_btn:
			km2_btn.setBackgroundResource(R.drawable.button_border_default);
			km5_btn.setBackgroundResource(R.drawable.button_border);
			km10_btn.setBackgroundResource(R.drawable.button_border_default);
			km = 5;
			break;
		case R.id.km10_btn:
			km2_btn.setBackgroundResource(R.drawable.button_border_default);
			km5_btn.setBackgroundResource(R.drawable.button_border_default);
			km10_btn.setBackgroundResource(R.drawable.button_border);
			km = 10;
			break;
		case R.id.fujinzhiweiCategory:
			Intent intent = new Intent(getActivity(), CategoryActivity.class);
			intent.putExtra("categorytype", "jobs");
			intent.putExtra("id", "0");
			intent.putExtra("limitCategoryLayer", "10");
			// Both pickers use request code 2, so onActivityResult tells them apart by resultCode
			// instead.
			startActivityForResult(intent, 2);
			break;
		case R.id.fujinzhiweiPay:
			Intent intent2 = new Intent(getActivity(), FenleiActivity.class);
			intent2.putExtra("c_alias", "QS_wage");
			startActivityForResult(intent2, 2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// requestCode is not checked. Any result whose resultCode matches one of the two flags is
		// applied, and other result codes change nothing.
		if (resultCode == Constant.ACTIVITY_CATEGORY_RESULT_FLAG) {
			String id = data.getStringExtra("id");
			// Normalises the dotted id to three parts, padding with "0": "12" becomes "12.0.0",
			// "12.5" becomes "12.5.0", and "12.5.7" is kept. split drops trailing empty parts, so
			// "12." also gives "12.0.0". An id with more than three parts leaves categorId
			// unchanged.
			String[] ids = id.split("\\.");
			if (ids.length == 1) {
				categorId = "".equals(ids[0]) ? "0" : ids[0] + ".0.0";
			} else if (ids.length == 2) {
				categorId = ids[0] + "." + ("".equals(ids[1]) ? "0" : ids[1]) + ".0";
			} else if (ids.length == 3) {
				categorId = ids[0] + "." + ids[1] + "." + ("".equals(ids[2]) ? "0" : ids[2]);
			}
			Log.e("-------------------", "categorId = " + categorId);
			final String categoryname = data.getStringExtra(
					"categoryname");
			if (categoryname != null && !"".equals(categoryname))
				job_txt.setText(categoryname);
			
			// The tag keeps the raw picker id, while categorId holds the padded form used for the
			// search.
			job_txt.setTag(id);
		} else if (resultCode == Constant.ACTIVITY_FENLEI_RESULT_FLAG) {
			c_id = data.getStringExtra("c_id");
			String c_name = data.getStringExtra("c_name");
			pay_txt.setText(c_name);
			// As with the category, the pay id is kept both in c_id and on the text view's tag.
			pay_txt.setTag(c_id);
		}
	}
	
}
