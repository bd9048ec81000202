/*
 * Shows one news article. It reads the article id from the static JSONObject data, which the list
 * fragment sets before switching here. It fetches the full article on a background thread through
 * HttpUtil, and DataHandle parses the reply and fills the activity's title, time, click count and
 * content views.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;

import java.text.MessageFormat;

import org.json.JSONObject;

public class ZixunDetailFragment extends BaseFragment{

	private Activity context;
	/**
	 * Set by ZixunListFragment just before it switches to this fragment, and read once in
	 * onActivityCreated.
	 */
	public static JSONObject data;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_zixun_detail, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 隐藏底部导航
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		context = getActivity();
		PublicComponentUtil.setHeaderListener(getActivity(), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Returns to the list with the shared title, so the list repeats the same category
				// request, and drops the last two entries of the activity's fragments list when it
				// holds more than one.
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, 
						new ZixunListFragment(ZixunListFragment.strtitle));
				//清除Fragment
				if(((PersonalMainActivity) getActivity()).fragments.size() > 1){
					((PersonalMainActivity) getActivity()).fragments.remove(
							((PersonalMainActivity) getActivity()).fragments.size()-1);
					((PersonalMainActivity) getActivity()).fragments.remove(
						((PersonalMainActivity) getActivity()).fragments.size()-1);
				}
			
			}
			
		}, null);
		// A null data or an entry without id ends up in the catch, and no request is made.
		try {
			getData(data.getString("id"));
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
	
	private void getData(String id){
		String url = "http://jobs.example/android/news-show.php?id={0}";
		// The id string is inserted into the URL as given.
		url=MessageFormat.format(url, id);
		new Thread(
				new HttpUtil(url, null, "post",new DataHandle(), this.context)
			  ).start();
	}
	
	class DataHandle extends Handler{
		@Override
		public void handleMessage(Message msg){
			 String result = (String) msg.obj;
			 try{
				 JSONObject json = new JSONObject(result);
				 createView(json);
			 }catch(Exception e){
				 e.printStackTrace();
			 }
		}
		public void createView(JSONObject jsonObject) {

			try {
				// The detail reply holds a single object under list, not an array as the list
				// reply does.
				JSONObject zixun = jsonObject.getJSONObject("list");
				
					((TextView)context.findViewById(R.id.title_tv))
					.setText(zixun.getString("title"));
					((TextView)context.findViewById(R.id.addtime_tv) )
					.setText(zixun.getString("addtime"));
					((TextView)context.findViewById(R.id.click_tv))
					.setText(zixun.getString("click"));
					String content = zixun.getString("content");
					((TextView)context.findViewById(R.id.content_tv))
					.setText(content);
					
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
