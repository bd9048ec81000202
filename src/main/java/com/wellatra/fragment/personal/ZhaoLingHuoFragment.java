/*
 * Shows a screen inflated from activity_zhaolinghuo, hiding the activity's bottom list while it is
 * active and showing it again in onPause. Its header back button swaps the root container to a new
 * FaxianFragment and trims the activity's fragments list.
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

public class ZhaoLingHuoFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_zhaolinghuo, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		this.getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);

		//头部布局定制
		PublicComponentUtil.setHeader(getActivity(),
				"＜返回",
				"找零活",
				"");

		//监听头部布局
		PublicComponentUtil.setHeaderListener(getActivity(),
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//切换到FaXianFragment
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
											R.id.personalFragmentRoot, 
											new FaxianFragment());
				// Drops the last two entries only when more than one is present, so a list of
				// exactly two becomes empty; with a single entry nothing is removed.
				if(((PersonalMainActivity)getActivity()).fragments.size()>1 ){
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
				}
			}
		},
		null);
	}
	@Override
	public void onPause() {
		super.onPause();
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
}
