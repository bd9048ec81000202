/*
 * Shows a screen inflated from a layout and sets the shared header to a title only, with empty
 * left and right labels; the host activity is kept in a field once it exists.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatra.R;
import com.wellatra.util.PublicComponentUtil;

/**
 * 更多
 */
public class GengduoFragment extends BaseFragment
{
	/**
	 * Assigned in onActivityCreated; it is null before that callback.
	 */
	Activity	context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_personal_gengduo, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		PublicComponentUtil.setHeader(getActivity(), "", "更多", "");
		initClickEvent(getActivity());
	}
	
	/**
	 * 初始化点击事件
	 * 
	 * @param activity
	 */
	public void initClickEvent(Activity activity)
	{
		
	}
}
