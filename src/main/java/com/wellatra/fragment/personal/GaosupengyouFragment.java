/*
 * Shows a static screen inflated from a layout, which only a logged-in user gets to set up. Once
 * the host activity exists, the login check runs first. After it passes, the fragment hides the
 * host's bottom list and installs a header whose back action swaps in WodeFragment and trims the
 * host's fragment list. onPause shows the bottom list again.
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
import com.wellatra.util.ValidateUtil;

/**
 * 告诉朋友
 */
public class GaosupengyouFragment extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_personal_gaosupengyou, container, false);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// A failed login check returns before the bottom list is hidden and before the header is
		// set, so the screen keeps the host's current chrome.
		if (!ValidateUtil.checkLogin(getActivity()))
		{
			return;
		}
		
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		PublicComponentUtil.setHeader(getActivity(), "＜返回", "告诉朋友", "");
		PublicComponentUtil.setHeaderListener(getActivity(), new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new WodeFragment());
				// Two entries are popped from the end of the list, and the size > 1 guard makes
				// sure both removals have an entry; with size 2 the list ends empty.
				if (((PersonalMainActivity) getActivity()).fragments.size() > 1)
				{
					((PersonalMainActivity) getActivity()).fragments.remove(((PersonalMainActivity) getActivity()).fragments.size() - 1);
					((PersonalMainActivity) getActivity()).fragments.remove(((PersonalMainActivity) getActivity()).fragments.size() - 1);
				}
			}
		}, null);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// This runs on every pause, including after an early login-check return, when the list was
		// never hidden.
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
}
