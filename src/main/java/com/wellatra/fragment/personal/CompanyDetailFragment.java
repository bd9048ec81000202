/*
 * Shows one company's details and handles going back from that screen. onActivityCreated starts a
 * background HTTP request for the company id held in compayId, and companyDetailHandler later
 * fills the text views from the JSON reply or toasts its error message. The ids object and the
 * fragment arguments are attached as tags to several activity views, and the bottom list is hidden
 * while the fragment is active and shown again in onPause. The back button picks its target from
 * the "getRequest" argument, then drops two entries from the activity's fragments list.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.companyidandzhiweiid;
import com.wellatra.util.Constant;
import com.wellatra.util.DataUtil;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;

import java.text.MessageFormat;

import org.json.JSONObject;

public class CompanyDetailFragment extends Fragment {
	
	private Activity context;
	/**
	 * Supplied through setZhiweiId and needed before onActivityCreated, because the request and
	 * the view tags are built from it there.
	 */
	private companyidandzhiweiid compayId;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_company_detail,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		setCompanyDetail();
		// Stores the ids object on these views so code that handles them can read it back with
		// getTag().
		getActivity().findViewById(R.id.zhiweixinxiActionBarItem).setTag(compayId);
		getActivity().findViewById(R.id.showCompanyDetailBtn).setTag(compayId);
		getActivity().findViewById(R.id.qitazhiweiActionBarItem).setTag(compayId);
		getActivity().findViewById(R.id.searchParams).setTag(getArguments());
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);	
		// Values "5" to "8" choose a specific back target below; any other value falls to the
		// ZhiweiListFragment branch.
		final String getRequest = DataUtil.getFragmentParam(getArguments(), "getRequest");
		PublicComponentUtil.setHeader(getActivity(), "＜返回", "职位详情", "");
		PublicComponentUtil.setHeaderListener(getActivity(),new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if ("5".equals(getRequest)) {
					MianshiyaoqingListFragment mianshiyaoqingListFragment = new MianshiyaoqingListFragment();
					mianshiyaoqingListFragment.setArguments(getArguments());
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, mianshiyaoqingListFragment);
				} else if ("6".equals(getRequest)) {
					// Undoes this fragment in place instead of replacing the container: it removes
					// this fragment, shows the activity's base fragment again, and clears
					// Constant.ZHI_WEI and the activity's fragment reference. Any exception, such
					// as a failed cast, falls back to opening FaxianFragment.
					try {
						PublicComponentUtil.setHeader(getActivity(), "＜返回", "指哪找哪", "");
						context.findViewById(R.id.personalBottomList).setVisibility(View.GONE);		
						PersonalMainActivity activity = (PersonalMainActivity)getActivity();
		    			FragmentTransaction ft = getFragmentManager().beginTransaction();
		    			ft.remove(CompanyDetailFragment.this);
		    			ft.show(activity.getBaseFragment());
		    			ft.commit();
		    			Constant.ZHI_WEI = false;
		    			activity.setFragment(null);
					} catch(Exception e) {
						FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new FaxianFragment());
					}
				} else if ("7".equals(getRequest)) {
					MiangerenshenqingFragment miangerenshenqingFragment = new MiangerenshenqingFragment();
					miangerenshenqingFragment.setArguments(getArguments());
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, miangerenshenqingFragment);
				} else if ("8".equals(getRequest)) {
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new RecommendEnterpriseFragment());
				} else {
					ZhiweiListFragment zhiweiListFragment = new ZhiweiListFragment();
					zhiweiListFragment.setArguments(getArguments());
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, zhiweiListFragment);
				}
				// Two entries are removed only when at least two exist, so a list of 3 ends with 1
				// and a list of 2 ends empty. Errors here are only logged and do not undo the
				// navigation above.
				try {
					if (((PersonalMainActivity)getActivity()).fragments.size() > 1) {
						((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size() - 1);
						((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size() - 1);
					}
				} catch (Exception e) {
					Log.e("-------------------", "Exception");
				}
				
			}
		}, null);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Undoes the hiding done in onActivityCreated, so other screens get the bottom list back.
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
	
	/**
	 * The no-argument constructor binds this handler to the Looper of the thread that creates the
	 * fragment, and handleMessage runs on that thread. msg.obj must be the reply body as a String.
	 */
	Handler companyDetailHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String)msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				// A "result" of "0" marks a failure. Any other reply, including one with no
				// "result" key, is treated as success and must hold a "list" object with all six
				// fields.
				if (json.has("result") && "0".equals(json.getString("result"))) {
					Toast.makeText(context.getApplicationContext(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
				} else {
					JSONObject company = json.getJSONObject("list");
					((TextView)context.findViewById(R.id.contents)).setText(company.getString("contents"));
					((TextView)context.findViewById(R.id.address)).setText(company.getString("address"));
					((TextView)context.findViewById(R.id.trade_cn)).setText(company.getString("trade_cn"));
					((TextView)context.findViewById(R.id.scale_cn)).setText(company.getString("scale_cn"));
					((TextView)context.findViewById(R.id.nature_cn)).setText(company.getString("nature_cn"));
					((TextView)context.findViewById(R.id.companyname)).setText(company.getString("companyname"));
				}
			} catch (Exception e) {
				// Malformed JSON or a missing field ends up here, and fields already set before
				// the failure keep their new text.
				e.printStackTrace();
			}
		};
	};

	private void setCompanyDetail() {
		String url = "http://www.jobsite.example/android/company-show.php?id={0}";
		try {
			// Puts companyID into the {0} placeholder. If no ids object was set, this line throws,
			// the empty catch skips the request, and the views stay as inflated.
			url = MessageFormat.format(url, getZhiweiId().companyID);
			// The request runs off the main thread. Its result comes back through
			// companyDetailHandler.
			new Thread(new HttpUtil(url, null, "post", companyDetailHandler, context)).start();
		} catch (Exception e) {}
	}

	public companyidandzhiweiid getZhiweiId() {
		return compayId;
	}

	public void setZhiweiId(companyidandzhiweiid zhiweiId) {
		this.compayId = zhiweiId;
	}
	
	
	
}
