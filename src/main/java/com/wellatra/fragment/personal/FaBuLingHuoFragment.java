/*
 * Provides a header-only screen for the layout it inflates. It hides the bottom list while shown
 * and restores it in onPause, and its back button replaces the container with FaxianFragment.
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

public class FaBuLingHuoFragment extends BaseFragment {

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_fabulinghuo,
				container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);		
		PublicComponentUtil.setHeader(getActivity(), "＜返回", "发布零活", "");
		PublicComponentUtil.setHeaderListener(getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new FaxianFragment());
				// Trims the list the same way as the other back handlers: two entries are removed
				// only when at least two exist, so a list of 4 becomes 2.
				if (((PersonalMainActivity)getActivity()).fragments.size() > 1) {
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size() - 1);
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size() - 1);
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
