/*
 * Shows the training experiences of one resume as a list and opens a detail fragment to view an
 * entry or add a new one. onActivityCreated hides the bottom bar, wires the header back button,
 * row clicks and the add button, then starts a background HttpUtil request whose reply is posted
 * to initHandler. The handler turns the reply's "list" array into TrainingExperience objects and
 * installs a ListAdapter, and each row keeps its object as view tag for the click handler. Every
 * navigation reuses the same argument Bundle, which must already hold a "resume" entry.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.Resume;
import com.wellatra.domain.TrainingExperience;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**个人中心
 * 培训经历片段
 * */
public class JianliPXJLFragment extends BaseFragment{
	
	/**
	 * Host activity, set in onActivityCreated before the request starts, so the reply handler and
	 * the adapter can use it.
	 */
	private Activity context;
	/**
	 * Gets an adapter only once a reply with entries arrives; until then it stays empty.
	 */
	private ListView listView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_jianli_pxjl_list, container, false);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		context = getActivity();
		//隐藏底部导航栏
		context.findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		
		PublicComponentUtil.setHeader(context, "＜返回", "培训经历", "");
		//初始化头部导航栏事件
		PublicComponentUtil.setHeaderListener(context, new View.OnClickListener() {
			@Override
    		public void onClick(View v) {
				backJianli();
    		}
    	}, null);
		
		listView = (ListView)context.findViewById(R.id.jianliPxjlItemList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try{
					Bundle args = getArguments();
					// The row's tag is the TrainingExperience that ListAdapter.getView stored for
					// that position, so a reused row view still gives the entry it currently
					// shows. It is put into this fragment's own argument Bundle, which is then
					// handed to the detail fragment.
					args.putSerializable("trainingExperience", (TrainingExperience)arg1.getTag());
					
					JianliPXJLDetailFragment pxjlDetail = new JianliPXJLDetailFragment();
					pxjlDetail.setArguments(args);
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
							R.id.personalFragmentRoot, pxjlDetail);
	        	}catch(Exception e){
	        		e.printStackTrace();
	        	}
			}
		});
		
		context.findViewById(R.id.jianliPxjlAddBtn).setOnClickListener(new
				View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = getArguments();
				// The shared Bundle may still hold an entry from an earlier row click; removing it
				// makes the detail fragment open without an existing entry.
				args.remove("trainingExperience");
				JianliPXJLDetailFragment pxjlDetail = new JianliPXJLDetailFragment();
				pxjlDetail.setArguments(args);
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
						R.id.personalFragmentRoot, pxjlDetail);
			}
		});
		
		// Runs last, after context and listView are set, because the reply handler uses both.
		setListViewAdapter();
	}
	
	/***
	 * 返回简历详情
	 * */
	private void backJianli(){
		// Passing the same Bundle back gives the resume fragment the "resume" entry it was opened
		// with.
		Bundle args = getArguments();
		
		JianliFragment jianliFragment = new JianliFragment();
		jianliFragment.setArguments(args);
		FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
				R.id.personalFragmentRoot, jianliFragment);
		
		// Removes the last two entries of the activity's fragments list, but only when it holds
		// more than one: with two entries it ends up empty, with three one remains.
		if(((PersonalMainActivity)getActivity()).fragments.size() > 1){
			((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
			((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
		}
	}
	
	/**
	 * Receives the reply as a String in msg.obj. The "list" field is read as text; the literal
	 * "null" or an empty text ends handling with no adapter set. Otherwise each array element
	 * becomes a TrainingExperience: a missing id becomes an empty string through optString, while
	 * a missing agency, course, description or date field throws, and the catch then leaves the
	 * whole list unshown.
	 */
	Handler initHandler = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String)msg.obj;
			
			List<TrainingExperience> trainingExperiences = new ArrayList<TrainingExperience>();
			try{
				String listArrayStr = new JSONObject(result).getString("list");
				if("null".equals(listArrayStr) || listArrayStr.length() <= 0){
					return;
				}
				
				JSONArray listArray = new JSONArray(listArrayStr);
				for (int i = 0; i < listArray.length(); i++) {
					JSONObject listObj = listArray.getJSONObject(i);
					TrainingExperience t = new TrainingExperience();
					t.setId(listObj.optString("id"));
					t.setAgency(listObj.getString("agency"));
					t.setCourse(listObj.getString("course"));
					t.setDescription(listObj.getString("description"));
					t.setStartyear(listObj.getString("startyear"));
					t.setStartmonth(listObj.getString("startmonth"));
					t.setEndyear(listObj.getString("endyear"));
					t.setEndmonth(listObj.getString("endmonth"));
					trainingExperiences.add(t);
					
				}
				
				// A new reply installs a new adapter around this list rather than updating an old
				// one.
				listView.setAdapter(new ListAdapter(context, trainingExperiences));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/***
	 * 填充ListViewAdapter
	 * */
	private void setListViewAdapter(){
		MyApplication application = ((MyApplication)context.getApplication());
		// MessageFormat fills {0} to {3} in order with user name, password, resume id and user id.
		String url = "http://www.recruit-portal.example/android/personal/personal_resume_add_training.php?username={0}&userpwd={1}&pid={2}&uid={3}&act=add";
		
		UserInfo userInfo = application.getUserInfo();
		// Requires the argument Bundle to hold a Resume under "resume".
		Resume resume = (Resume)getArguments().getSerializable("resume");

		url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword(), resume.getId(), userInfo.getUserId());
		
		// The request runs on its own thread; its reply comes back through initHandler, which
		// updates the list.
		new Thread(new HttpUtil(url, null, "post", initHandler, context)).start();
	}	
	
	
	//-----------------------------------------------------------------------------------------
	//TrainingExperienceListAdapter
	class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<TrainingExperience> list;

		public ListAdapter(Context context, List<TrainingExperience> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused; one is inflated only when none is offered, and both texts and
			// the tag are set again below so no earlier entry remains.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_personal_jianli_pxjl_list_item, null);
			}
			
			TrainingExperience trainingExperience = this.list.get(position);
			
			TextView pxjlTitle = (TextView) convertView.findViewById(R.id.pxjlTitle);
			// Title is agency and course joined by one space.
			pxjlTitle.setText(trainingExperience.getAgency() + " " + trainingExperience.getCourse());
			
			TextView pxjlTime = (TextView) convertView.findViewById(R.id.pxjlTime);
			// With start year Y1, start month M1, end year Y2 and end month M2 this shows "Y1-M1 至
			// Y2-M2", using the values as the server sent them.
			pxjlTime.setText(trainingExperience.getStartyear() + "-" + trainingExperience.getStartmonth() + " 至 " + trainingExperience.getEndyear() + "-" + trainingExperience.getEndmonth());
			
			// The item click listener reads this tag to know which entry was chosen.
			convertView.setTag(trainingExperience);

			return convertView;
		}
	}
	
	//-----------------------------------------------------------------------------------------
	//生命周期（暂停）
	public void onPause() {
		super.onPause();
		// Shows the bottom bar again, undoing the hide done in onActivityCreated.
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
}
