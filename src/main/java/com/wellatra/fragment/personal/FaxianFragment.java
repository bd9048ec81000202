/*
 * Sets up a hub screen by giving each tappable view in its layout a click listener. Some listeners
 * replace the personalFragmentRoot container with another fragment through FragmentUtil. Others
 * start a separate activity with title, text and image extras. Two Intent objects are built once
 * and shared by several listeners, and each listener overwrites the extras it needs before
 * starting the activity. No back listener is installed, and the header's left label is left empty.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.YouxiActivity;
import com.wellatra.fragment.company.faxian.FabulinghuoActivity;
import com.wellatra.fragment.company.faxian.LingHuoListActivity;
import com.wellatra.fragment.company.faxian.ZhanweiYudingActivity;
import com.wellatra.fragment.company.faxian.ZhiyezhidaoListActivity;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.PublicComponentUtil;

public class FaxianFragment extends BaseFragment {
	
	/**
	 * Set in onActivityCreated and used as the Intent context by the zhaoLingHuo listener.
	 */
	Activity context;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_faxian,
				container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		PublicComponentUtil.setHeader(getActivity(), "", getResources().getString(R.string.faxian), "");
		// Runs after the fragment's view is attached to the activity, which the findViewById
		// lookups below depend on.
		initClickEvent(getActivity());
	}
	
	/**
	 * Views are looked up partly through activity and partly through getActivity(), so the caller
	 * must pass this fragment's own activity, as onActivityCreated does. A view missing from the
	 * layout makes findViewById return null, and setting its listener then throws.
	 */
	public void initClickEvent(Activity activity){
		activity.findViewById(R.id.zhopinlook_tvp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only this launch adds the "isCompany" extra, set to "personal".
				Intent zhanweiYudingActivity = new Intent(FaxianFragment.this.getActivity(),ZhanweiYudingActivity.class);
				zhanweiYudingActivity.putExtra("title", "查看招聘会");
				zhanweiYudingActivity.putExtra("mainText", "查看招聘会");
				zhanweiYudingActivity.putExtra("isCompany", "personal");
				zhanweiYudingActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
				startActivity(zhanweiYudingActivity);
			}
		});
		activity.findViewById(R.id.personalFujinzhiwei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZhiweiListFragment zhiweiListFragment = new ZhiweiListFragment();
				// Passes 8 in two ways: on the isSensor field and as the string argument
				// "isSensor".
				zhiweiListFragment.isSensor = 8;
				Bundle data = new Bundle();
				data.putString("isSensor", "8");
				zhiweiListFragment.setArguments(data);
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, zhiweiListFragment);
			}
		});
		
		activity.findViewById(R.id.personalZhinazhaona).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the same values FujinzhiweiFragment holds before the user picks anything:
				// empty category and pay ids, and 2 in the slot where that fragment passes its km
				// radius.
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new BaseMapFragment("", "", 2));
			}
		});
		
		activity.findViewById(R.id.personalYaozhiwei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new SensorFragment());
			}
		});
		
		activity.findViewById(R.id.personalZixunxinxi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new ZixunxinxiFragment());
			}
		});
		// One Intent is shared by the three game listeners. putExtra replaces "youxiType" on each
		// click, so the started activity gets the value for the view just tapped.
		final Intent youxiIntent = new Intent(getActivity(),YouxiActivity.class);
		activity.findViewById(R.id.kaixinxiaoxiaole).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				youxiIntent.putExtra("youxiType", "kaixin");
				startActivity(youxiIntent);
			}
		});
		activity.findViewById(R.id.fantizi).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				youxiIntent.putExtra("youxiType", "ftz");
				startActivity(youxiIntent);
			}
		});
		activity.findViewById(R.id.football).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				youxiIntent.putExtra("youxiType", "football");
				startActivity(youxiIntent);
			}
		});
		getActivity().findViewById(R.id.faBuLingHuo_tvp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent fabulinghuoActivity = new Intent(getActivity(),FabulinghuoActivity.class);
				fabulinghuoActivity.putExtra("title", "发布零活");
				fabulinghuoActivity.putExtra("mainText", "发布零活");
				fabulinghuoActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
				startActivity(fabulinghuoActivity);
			}
		});
		activity.findViewById(R.id.zhaoLingHuo_tvp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent lingHuoListActivity = new Intent(context,LingHuoListActivity.class);
				lingHuoListActivity.putExtra("title", "职位列表");
				lingHuoListActivity.putExtra("mainText", "职位列表");
				lingHuoListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
				startActivity(lingHuoListActivity);
			}
		});
		
		// Shared by the four guide listeners. Each click sets all three extras again, so the
		// started activity receives the title of the view that was tapped.
		final Intent zhiyezhidaoListActivity = new Intent(getActivity(),ZhiyezhidaoListActivity.class);
		getActivity().findViewById(R.id.zhiyeGuide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zhiyezhidaoListActivity.putExtra("title", "职业指导");
				zhiyezhidaoListActivity.putExtra("mainText", "职业指导");
				zhiyezhidaoListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
				startActivity(zhiyezhidaoListActivity);
			}
		});
		getActivity().findViewById(R.id.jianliGuide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zhiyezhidaoListActivity.putExtra("title", "简历指南");
				zhiyezhidaoListActivity.putExtra("mainText", "简历指南");
				zhiyezhidaoListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
				startActivity(zhiyezhidaoListActivity);
			}
		});
		
		getActivity().findViewById(R.id.mianshiCanon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zhiyezhidaoListActivity.putExtra("title", "面试宝典");
				zhiyezhidaoListActivity.putExtra("mainText", "面试宝典");
				zhiyezhidaoListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
				startActivity(zhiyezhidaoListActivity);
			}
		});
		getActivity().findViewById(R.id.zhichangGossip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zhiyezhidaoListActivity.putExtra("title", "职场八卦");
				zhiyezhidaoListActivity.putExtra("mainText", "职场八卦");
				zhiyezhidaoListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
				startActivity(zhiyezhidaoListActivity);
			}
		});
		
	}

}
