/*
 * Base for fragments hosted by PersonalMainActivity: once the activity is created, the fragment
 * appends itself to the host's fragments list. A ZhiweiDetailFragment is added only when no entry
 * of that class is already listed; any other subclass is added on every call.
 */
package com.wellatra.fragment.personal;

import android.app.Fragment;
import android.os.Bundle;

import com.wellatra.PersonalMainActivity;

public class BaseFragment extends Fragment{
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Matching is by fully qualified class name string, so moving or renaming that class turns
		// this into the plain add below.
		if (this.getClass().getName().equals("com.wellatra.fragment.personal.ZhiweiDetailFragment")) {
			boolean flag = false;
			for (int i = 0; i < ((PersonalMainActivity)getActivity()).fragments.size(); i++) {
				if (((PersonalMainActivity)getActivity()).fragments.get(i).getClass().getName().equals("com.wellatra.fragment.personal.ZhiweiDetailFragment")) {
					flag = true;
					break;
				}
			}
			
			if (!flag) {
				((PersonalMainActivity)getActivity()).fragments.add(this);
			}
		} else {
			((PersonalMainActivity)getActivity()).fragments.add(this);
		}
	}
}
