/*
 * Lists the work-experience entries of the resume passed in the "resume" argument, and opens
 * JianliXMJYDetailFragment for the tapped one. onActivityCreated hides the bottom bar, sets the
 * header, registers the item click and calls setListViewAdapter. That method requests the list
 * over HTTP on a new thread, and initHandler parses the reply into WorkExperience objects and
 * installs ListAdapter. Each row's view carries its WorkExperience as its tag, which the item
 * click puts into the arguments Bundle under "workExperience". The back button goes through
 * backJianli to JianliFragment, and onPause shows the bottom bar again.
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
import com.wellatra.domain.UserInfo;
import com.wellatra.domain.WorkExperience;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JianliXMJYFragment extends BaseFragment{

	private Activity context;
	private ListView listView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_personal_jianli_xmjy_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		context = getActivity();
		context.findViewById(R.id.personalBottomList).setVisibility(View.GONE);////隐藏底部组件
		PublicComponentUtil.setHeader(context, "＜返回", "项目经验", "");
		PublicComponentUtil.setHeaderListener(context, new View.OnClickListener(){

			public void onClick(View view) {
				backJianli();
				
			}}, null);
		
		// Listeners must be set after context is assigned, because findViewById searches the
		// activity's views.
		listView = (ListView) context.findViewById(R.id.jianliXmjyItemList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try{
					Bundle bundle = getArguments();
					// The same arguments Bundle is changed and handed on, so the detail screen
					// also receives "resume". Any exception here, such as a failed cast of the
					// tag, is only printed.
					bundle.putSerializable("workExperience", (WorkExperience) view.getTag());
					JianliXMJYDetailFragment xmjlDetail = new JianliXMJYDetailFragment();
					xmjlDetail.setArguments(bundle);
					
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, xmjlDetail);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}});
		setListViewAdapter();
	}
	
	/**
	 * Goes back to a new JianliFragment with the same Bundle. It then removes the last two entries
	 * of the activity's fragments list when it holds more than one, so 3 becomes 1.
	 */
	private void backJianli(){
		Bundle bundle = getArguments();
		JianliFragment jlFragment = new JianliFragment();
		jlFragment.setArguments(bundle);
		
		FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, jlFragment);
		//把最后两个fragment节点从堆栈中移除
		if(((PersonalMainActivity)getActivity()).fragments.size() > 1){
			((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size() - 1);
			((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size() - 1);
		}
	}
	
	private void setListViewAdapter() {

		MyApplication application = (MyApplication)context.getApplication();
		// Placeholders {0} to {3} take the user name, password, resume id and user id, in that
		// order.
		String url = "http://www.jobsite.example/android/personal/personal_resume_add_work.php?username={0}&userpwd={1}&pid={2}&uid={3}&act=add";
		
		UserInfo userInfo = application.getUserInfo();
		Resume resume = (Resume)getArguments().getSerializable("resume");
		
		url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword(), resume.getId(), userInfo.getUserId());
		new Thread(new HttpUtil(url, null, "post", initHandler, context)).start();
	}
	
	Handler initHandler = new Handler(){

		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			
			List<WorkExperience> workExperiences = new ArrayList<WorkExperience>();
			JSONObject obj;
			try{
				obj = new JSONObject(result);
				
				String listArrayStr = obj.getString("list");
				// The list comes back as a string. The literal "null" or an empty string means no
				// entries, and then no adapter is set, so the ListView keeps whatever it last
				// showed.
				if(!"null".equals(listArrayStr) && listArrayStr.length() > 0){
					JSONArray listArray = new JSONArray(listArrayStr);
					for(int i = 0; i < listArray.length(); i++){
						JSONObject listObj = listArray.getJSONObject(i);
						WorkExperience workExperience = new WorkExperience();
						// getString throws on a missing key, so one incomplete entry stops the
						// whole parse, and the adapter is not set.
						workExperience.setId(listObj.getString("id"));
						workExperience.setPid(listObj.getString("pid"));
						workExperience.setUid(listObj.getString("uid"));
						workExperience.setStartyear(listObj.getString("startyear"));
						workExperience.setStartmonth(listObj.getString("startmonth"));
						workExperience.setEndyear(listObj.getString("endyear"));
						workExperience.setEndmonth(listObj.getString("endmonth"));
						workExperience.setCompanyname(listObj.getString("companyname"));
						workExperience.setJobs(listObj.getString("jobs"));
						workExperience.setAchievements(listObj.getString("achievements"));
						workExperiences.add(workExperience);
					}
					
					listView.setAdapter(new ListAdapter(context, workExperiences));
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Backs the ListView with the parsed entries; it keeps the list it is given rather than
	 * copying it.
	 */
	class ListAdapter extends BaseAdapter{

		private List<WorkExperience> list;
		private LayoutInflater inflater;
		
		public ListAdapter(Context context, List<WorkExperience> list){
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}
		
		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * The row position doubles as the item id, since entries have no numeric key here.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, but all three texts and the tag are set again below, so it
			// never shows the previous entry's data.
			if(convertView == null){
				convertView = this.inflater.inflate(R.layout.fragment_personal_jianli_gzjy_list_item, null);
			}
			
			WorkExperience workExperience = list.get(position);
			((TextView)convertView.findViewById(R.id.companyName)).setText(workExperience.getCompanyname());
			((TextView)convertView.findViewById(R.id.jobName)).setText(workExperience.getJobs());
			((TextView)convertView.findViewById(R.id.workTime)).setText(workExperience.getStartyear() + "-" + workExperience.getStartmonth() + " 到 " + workExperience.getEndyear() + "-" + workExperience.getEndmonth());
			
			// The item click reads this tag to know which entry was tapped.
			convertView.setTag(workExperience);
			
			return convertView;
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);////显示底部组件
	}
}
