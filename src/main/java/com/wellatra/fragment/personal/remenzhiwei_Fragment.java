/*
 * Lists hot search words on a personal-section screen. The bottom tab bar is hidden while the
 * screen shows, and a back header returns to ZhiweiFragment. A background request with row=30 is
 * answered on ZhiweiListHandler, which parses the reply and lays the words out as buttons, three
 * to a row. Each button opens ZhiweiListFragment with that word as its key.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class remenzhiwei_Fragment extends BaseFragment{

	private Activity context = null;
	private LinearLayout dataContainer = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_personal_zhiwei_remen_list,container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		context = getActivity();
		
		//隐藏底部标题栏
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		
		dataContainer = (LinearLayout)getActivity().findViewById(R.id.zhiweiRootContainer);
		
		// 顶部导航 | 返回 | 热门职位
		PublicComponentUtil.setHeader(getActivity(),"＜返回","热门职位","");

		// 监听左侧按钮
		PublicComponentUtil.setHeaderListener(getActivity(),new View.OnClickListener()
		{
			public void onClick(View v)
			{
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr,R.id.personalFragmentRoot,new ZhiweiFragment());
				
				// Taking two entries is safe because the guard ensures at least two are present.
				if(((PersonalMainActivity)getActivity()).fragments.size() > 1)
				{
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size() - 1);
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size() - 1);
				}
			}
		},null);
		
		
		String url = "http://www.recruit.example/android/hotword.php?row=30";
		new Thread(new HttpUtil(url, null, "post", new ZhiweiListHandler(), context)).start();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
	
	class ZhiweiListHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			String result = (String)msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				createZhiweiList(json);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		
		public void createZhiweiList(JSONObject jsonObject)
		{
			// This local shadows the field. If the fragment is detached when the reply arrives,
			// getActivity gives null and the inflate below throws; the catch only logs it.
			PersonalMainActivity context = (PersonalMainActivity)getActivity();
			try {
				JSONArray zhiweiList = jsonObject.getJSONArray("list");
				// i advances in the inner loop, three words per row
				for(int i=0;i<zhiweiList.length();)
				{
					// One row layout holds up to three words. Seven words give rows of 3, 3 and 1,
					// and in the last row button2 and button3 keep their layout defaults.
					LinearLayout linearLayout = (LinearLayout)context.getLayoutInflater().inflate(R.layout.fragment_personal_zhiwei_remen_list_item, null);
					for(int x=0;x<3&&i<zhiweiList.length();x++,i++)
					{
						JSONObject zhiwei = zhiweiList.getJSONObject(i);
						// Declared final so the click listener below can capture the word.
						final String w_word = zhiwei.getString("w_word");
						Button bt = null;
						if(x==0)
						{
							 bt = (Button)linearLayout.findViewById(R.id.button1);
						}else if(x==1)
						{
							bt = (Button)linearLayout.findViewById(R.id.button2);
						}else
						{
							bt = (Button)linearLayout.findViewById(R.id.button3);
						}
						
						bt.setText(w_word);
						bt.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ZhiweiListFragment zhiweiListFragment = new ZhiweiListFragment();
								Bundle args = new Bundle();
								// isSensor is passed as the string 4, and key carries the clicked
								// word.
								args.putString("isSensor", String.valueOf(4));
								args.putString("key", w_word);
								zhiweiListFragment.setArguments(args);
								
								FragmentUtil.changeFragment(PersonalMainActivity.fMgr,R.id.personalFragmentRoot,zhiweiListFragment);
							}
						});
					}
					
					// Rows are added as they are built, so an error midway keeps the rows already
					// shown.
					dataContainer.addView(linearLayout);
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}
	
}
