/*
 * Lists the education entries of one resume and leads to the detail fragment for editing or adding
 * an entry. On activity creation it hides the bottom bar, wires the header back button to the
 * resume screen and starts a request whose JSON reply initHandler turns into EducationExperience
 * objects for ListAdapter. Each row view carries its EducationExperience as its tag, and an item
 * click puts that object into the arguments Bundle before opening JianliJYJLDetailFragment; the
 * add button removes that key first. The same Bundle, holding the resume, is passed on to each
 * screen this fragment opens.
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
import com.wellatra.domain.EducationExperience;
import com.wellatra.domain.Resume;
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

public class JianliJYJLFragment extends BaseFragment{
	/**
	 * 显示的activity
	 */
	private Activity context = null;
	/**
	 * 列表对象
	 */
	private ListView listView = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_jianli_jyjl_list, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();
		//隐藏底边栏
		context.findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		//初始化公共Header
		PublicComponentUtil.setHeader(context, "＜返回" ,"教育经历", "");
		//header左击事件
		PublicComponentUtil.setHeaderListener(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backJianli();
			}
		}, null);
		//得到列表控件
		listView = (ListView)context.findViewById(R.id.jianliJyjlItemList);
		//item点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try
				{
					// The arguments Bundle itself is changed and passed on, so the detail fragment
					// receives the selected entry in the same object.
					Bundle args = JianliJYJLFragment.this.getArguments();
					// The tag is the EducationExperience that ListAdapter.getView stored on this
					// row; any exception here is printed and the click is ignored.
					args.putSerializable("educationExperience", (EducationExperience)view.getTag());
					JianliJYJLDetailFragment jyjlDetail = new JianliJYJLDetailFragment();
					jyjlDetail.setArguments(args);
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, jyjlDetail);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		//添加按钮点击事件
		context.findViewById(R.id.jianliJyjlAddBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Bundle args = JianliJYJLFragment.this.getArguments();
				// Removing the key makes the detail fragment open with empty fields and send an
				// empty record id when saved.
				args.remove("educationExperience");
				JianliJYJLDetailFragment jyjlDetail = new JianliJYJLDetailFragment();
				jyjlDetail.setArguments(args);
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, jyjlDetail);
			}
		});
		//初始化列表
		setListViewAdapter();
	}
	
	/**
	 * 跳转到简历主界面
	 */
	private void backJianli() {
		//得到参数
		Bundle args = getArguments();
		
		// Returns to the main resume screen with the same arguments, then drops the last two
		// entries of the activity's fragments list if it holds more than one.
		JianliFragment jianliFragment = new JianliFragment();
        jianliFragment.setArguments(args);

        FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, jianliFragment);
        
        if((((PersonalMainActivity)getActivity()).fragments.size() > 1))
        {
        	((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);   
            ((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size()-1);
            
        }   
	}
	
	/**
	 * 得到数据设置listview的适配器
	 */
	private void setListViewAdapter() 
	{
		MyApplication application = (MyApplication)context.getApplication();
		String url = "http://www.recruit.example/android/personal/personal_resume_add_education.php?username={0}&userpwd={1}&act=add&pid={2}&uid={3}";
		UserInfo userInfo = application.getUserInfo();
		// The resume must be in the arguments; the detail fragment hands its Bundle back on return
		// so this lookup still finds it.
		Resume resume = (Resume)getArguments().getSerializable("resume");
		url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword(), resume.getId(), userInfo.getUserId());
		// The reply is fetched on a new thread by HttpUtil and delivered to initHandler.
		new Thread(new HttpUtil(url, null, "post", initHandler, context)).start();
	}
	
	/**
	 * 初始化结果处理
	 */
	Handler initHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			String result = (String)msg.obj;
			JSONArray listArr = null;
			JSONObject listObj = null;
			EducationExperience educationExperience = null;
			List<EducationExperience> educationExperiences = new ArrayList<EducationExperience>();
			JSONObject json;
			try 
			{
				json = new JSONObject(result);
				// A literal "null" or an empty list string means there are no entries: the adapter
				// is left untouched, so the list keeps whatever it showed before, which is nothing
				// on first load.
				if(!"null".equals(json.getString("list")) && json.getString("list").length()>0)
				{
					listArr = new JSONArray(json.getString("list"));
					for (int i = 0; i < listArr.length(); i++)
					{
						listObj = listArr.getJSONObject(i);
						educationExperience = new EducationExperience();
						// id uses optString, so a missing id becomes an empty string; the other
						// fields use getString, so one missing key throws and the whole list is
						// dropped before any adapter is set.
						educationExperience.setId(listObj.optString("id"));
						educationExperience.setSchool(listObj.getString("school"));
						educationExperience.setSpeciality(listObj.getString("speciality"));
						educationExperience.setEducation(listObj.getString("education"));
						educationExperience.setEducation_cn(listObj.getString("education_cn"));
						educationExperience.setStartyear(listObj.getString("startyear"));
						educationExperience.setStartmonth(listObj.getString("startmonth"));
						educationExperience.setEndyear(listObj.getString("endyear"));
						educationExperience.setEndmonth(listObj.getString("endmonth"));
						educationExperiences.add(educationExperience);
					}
					//用列表数据构造此内部adapter类对象
					listView.setAdapter(new ListAdapter(context, educationExperiences));
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onPause() {
		// Restores the bottom bar hidden in onActivityCreated.
		super.onPause();
		//显示底边栏
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 继承BaseAdapter实现自定义的列表适配器
	 */
	class ListAdapter extends BaseAdapter 
	{
		/**
		 * 填充listView器
	 	 */
	    private LayoutInflater inflater = null;
	    
	    /**
	     * 列表数据
	     */
	    private List<EducationExperience> list = null;

		/**
		 * 设置数据
		 * @param context
		 * @param list
		 */
		public ListAdapter(Context context, List<EducationExperience> list) {
			inflater = LayoutInflater.from(context);
			// The list is kept by reference and only read, and notifyDataSetChanged is never
			// called, so the rows change only when initHandler sets a new adapter.
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not record ids; the record itself travels through the view
			// tag.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused as it is; its texts and tag are all overwritten below,
			// so nothing from the previous entry remains.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_personal_jianli_jyjl_list_item, null);
			}
			// The title joins education name, school and speciality with spaces; the time line
			// reads e.g. "2012-9 至 2016-6".
			EducationExperience educationExperience = list.get(position);
			((TextView)convertView.findViewById(R.id.jyjlTitle)).setText(educationExperience.getEducation_cn()+" "+educationExperience.getSchool()+" "+educationExperience.getSpeciality());
			((TextView)convertView.findViewById(R.id.jyjlTime)).setText(educationExperience.getStartyear()+"-"+educationExperience.getStartmonth()+" 至 "+educationExperience.getEndyear()+"-"+educationExperience.getEndmonth());
			// Setting the tag on every call keeps it matched to the current position, which the
			// item click listener relies on.
			convertView.setTag(educationExperience);
			return convertView;
		}
	}
}
