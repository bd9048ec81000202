/*
 * Lists the work-experience entries of one resume and opens the detail screen to edit one or add
 * one. onActivityCreated hides the bottom menu and wires the back header, the row clicks and the
 * add button, then asks the server for the list. The reply reaches initHandler, which turns the
 * JSON "list" array into WorkExperience objects for ListAdapter. Each row view carries its entry
 * as its tag, and a row click copies that entry into the shared arguments bundle before the detail
 * screen is opened; the bundle also carries "resume" between the list, detail and resume screens.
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

public class JianliGZJYFragment extends BaseFragment
{

	private Activity context;
	/**
	 * Has no adapter until a reply with entries is parsed; an empty or unreadable reply leaves it
	 * without one.
	 */
	private ListView listView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater
				.inflate(R.layout.fragment_personal_jianli_gzjy_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		this.context = this.getActivity();

		context.findViewById(R.id.personalBottomList).setVisibility(View.GONE);// 隐藏底部菜单
		PublicComponentUtil.setHeader(context, "＜返回", "工作经验", "");
		PublicComponentUtil.setHeaderListener(context, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				backJianli();
			}
		}, null);

		listView = (ListView) context
				.findViewById(R.id.jianliGzjyItemList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				try
				{
					// The arguments bundle is changed in place and passed on, so the selected
					// entry stays in it afterwards.
					Bundle args = getArguments();
					// The tag is the WorkExperience that ListAdapter.getView stored on this row.
					args.putSerializable("workExperience",
							(WorkExperience) view.getTag());
					JianliGZJYDetailFragment gzjlDetail = new JianliGZJYDetailFragment();
					gzjlDetail.setArguments(args);
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
							R.id.personalFragmentRoot, gzjlDetail);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		// 新增工作经验按钮点击事件
		context.findViewById(R.id.jianliGzjyAddBtn).setOnClickListener(
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Bundle args = getArguments();
						// Removing the key makes the detail screen start with blank fields and
						// send an empty id, so saving creates a new entry.
						args.remove("workExperience");
						JianliGZJYDetailFragment gzjlDetail = new JianliGZJYDetailFragment();
						gzjlDetail.setArguments(args);
						FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
								R.id.personalFragmentRoot, gzjlDetail);
					}
				});
		setListViewAdapter();
	}

	/**
	 * 返回到简历界面
	 */
	private void backJianli()
	{
		// Passes the same bundle back so the resume screen keeps its arguments.
		Bundle args = getArguments();
		JianliFragment jianliFragment = new JianliFragment();
		jianliFragment.setArguments(args);
		FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
				R.id.personalFragmentRoot, jianliFragment);

		// Trims the last two entries from the activity's fragments list, but only when it holds
		// more than one.
		if (((PersonalMainActivity) getActivity()).fragments.size() > 1)
		{
			((PersonalMainActivity) getActivity()).fragments
					.remove(((PersonalMainActivity) getActivity()).fragments
							.size() - 1);
			((PersonalMainActivity) getActivity()).fragments
					.remove(((PersonalMainActivity) getActivity()).fragments
							.size() - 1);
		}
	}

	/**
	 * 设置工作经验列表项的值
	 */
	private void setListViewAdapter()
	{
		MyApplication application = (MyApplication) context.getApplication();
		// MessageFormat fills {0} to {3} with the user name, password, resume id and user id; the
		// reply is read in initHandler.
		String url = "http://www.recruit-site.example/android/personal/personal_resume_add_work.php?username={0}&userpwd={1}&pid={2}&uid={3}&act=add";
		UserInfo userInfo = application.getUserInfo();
		Resume resume = (Resume) getArguments().getSerializable("resume");
		url = MessageFormat.format(url, userInfo
				.getUserName(), userInfo.getPassword(),
				resume.getId(), userInfo.getUserId());
		// The request runs on a new thread, and its reply comes back through initHandler as a
		// String in msg.obj.
		new Thread(new HttpUtil(url, null, "post", initHandler, context)).start();
	}

	/**
	 * Built with no arguments, this Handler runs on the looper of the thread that creates the
	 * fragment, so it may set the adapter directly.
	 */
	Handler initHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String result = (String) msg.obj;
			List<WorkExperience> workExperiences = new ArrayList<WorkExperience>();
			try
			{
				JSONObject json = new JSONObject(result);
				String listArrayStr = json.getString("list");
				// The literal "null" or an empty string means no entries; the method returns early
				// and no adapter is set.
				if ("null".equals(listArrayStr) || listArrayStr.length() <= 0)
				{
					return;
				}
				JSONArray listArray = new JSONArray(listArrayStr);

				// Each field is read with getString, so one missing key throws, the whole list is
				// dropped and the error is only printed.
				for (int i = 0; i < listArray.length(); i++)
				{
					JSONObject listObj = listArray.getJSONObject(i);
					WorkExperience workExperience = new WorkExperience();
					workExperience.setId(listObj.getString("id"));
					workExperience.setPid(listObj.getString("pid"));
					workExperience.setUid(listObj.getString("uid"));
					workExperience.setStartyear(listObj.getString("startyear"));
					workExperience.setStartmonth(listObj
							.getString("startmonth"));
					workExperience.setEndyear(listObj.getString("endyear"));
					workExperience.setEndmonth(listObj.getString("endmonth"));
					workExperience.setCompanyname(listObj
							.getString("companyname"));
					workExperience.setJobs(listObj.getString("jobs"));
					workExperience.setAchievements(listObj
							.getString("achievements"));
					workExperiences.add(workExperience);
				}
				listView.setAdapter(new ListAdapter(context, workExperiences));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		};
	};

	@Override
	public void onPause()
	{
		super.onPause();
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}

	/**
	 * 工作经验列表适配器
	 * 
	 */
	class ListAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<WorkExperience> list = null;

		public ListAdapter(Context context, List<WorkExperience> list)
		{
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows are reused, and all three texts and the tag are set again below so a
			// reused row shows no data from its old entry.
			if (convertView == null)
			{
				convertView = inflater
						.inflate(R.layout.fragment_personal_jianli_gzjy_list_item,
								null);
			}
			WorkExperience workExperience = list.get(position);
			((TextView) convertView.findViewById(R.id.companyName))
					.setText(workExperience.getCompanyname());
			((TextView) convertView.findViewById(R.id.jobName))
					.setText(workExperience.getJobs());
			((TextView) convertView.findViewById(R.id.workTime)).setText(workExperience.getStartyear() + "-" + workExperience.getStartmonth() + " 到 " + workExperience.getEndyear() + "-" + workExperience.getEndmonth());
			// The item click listener reads this tag to know which entry was chosen.
			convertView.setTag(workExperience);
			return convertView;
		}

	}
}
