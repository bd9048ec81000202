/*
 * Shows a fixed detail layout in the activity's personalBottomList-hiding mode, with a header
 * whose back action replaces the content of personalFragmentRoot with a new
 * MianshiyaoqingListFragment. The bottom list is hidden once the activity is created and shown
 * again in onPause.
 */
package com.wellatra.fragment.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.PublicComponentUtil;

/**
 * 面试邀请详情页
 */
public class MianshiyaoqingDetailFragment extends BaseFragment{
	
	public MianshiyaoqingDetailFragment(){}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_mianshiyaoqing_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Hidden here and restored in onPause, so personalBottomList stays hidden only while this
		// fragment is in front.
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		/* 头部 */
        PublicComponentUtil.setHeader(getActivity(), "＜返回", "面试邀请", "");
        PublicComponentUtil.setHeaderListener(getActivity(), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new MianshiyaoqingListFragment());
				// When the activity's fragments list holds more than one entry, its last two
				// entries are dropped after the switch; with one or zero entries the list is left
				// alone.
				if(((PersonalMainActivity)getActivity()).fragments.size()>1){
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
				}
			}
		}, null);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
}
