/*
 * Shows the first page of a resume editor: a header with a back action, the resume title and
 * display flag, a list of resume sections and a photo. Tapping a row reads the fragment class name
 * stored in that row's tag, creates that fragment by reflection, hands it this fragment's argument
 * bundle and swaps it in. The photo is downloaded on a worker thread by runnable, which passes the
 * bitmap to handle so it is set on the UI thread. Tapping the photo starts an image pick (request
 * 1), then a crop (request 2); the cropped bitmap is saved as a JPEG, shown and uploaded, and the
 * reply updates the user's stored photo URL.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.Resume;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;
import com.wellatra.util.DataUtil;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.ImageUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.util.SharedPreferencesHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
 * 我的简历第一页
 * */
public class JianliFragment extends BaseFragment {
	/**
	 * Cached in onActivityCreated and used later by the handlers and by onActivityResult.
	 */
	private Activity context;
	private ListView listView = null;
	private Resume resume;
	/**
	 * Read from the arguments: 0 gives six section rows including basic information, and any other
	 * value gives five rows without it.
	 */
	private int type = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_jianli, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.context = getActivity();
		// Hides the activity's bottom bar while this page is shown; onPause makes it visible
		// again.
		this.context.findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		PublicComponentUtil.setHeader(this.context, "＜返回", "我的简历", "");
		PublicComponentUtil.setHeaderListener(this.context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new JianliListFragment());
				// Drops the last two entries of the activity's fragment list when it holds more
				// than one, so a size of 3 becomes 1.
				if(((PersonalMainActivity)getActivity()).fragments.size() > 1){
					((PersonalMainActivity)getActivity()).fragments.remove((((PersonalMainActivity)getActivity()).fragments.size()-1));
					((PersonalMainActivity)getActivity()).fragments.remove((((PersonalMainActivity)getActivity()).fragments.size()-1));
				}
			}
		}, null);
		final Bundle args = getArguments();
		// getArguments() must be non-null here, but resume may be missing; the title and display
		// fields are then left as laid out.
		this.resume = (Resume)args.getSerializable("resume");
		type = args.getInt("type", 0);
		if(resume != null){
			// Only the flag "1" picks the first label; any other value, including null, picks the
			// second.
			String display = "1".equals(resume.getDisplay()) ? "显示" : "不显示";
			DataUtil.setAttribute(context, R.id.resumeTitleContent, resume.getTitle(), DataUtil.TEXT);
			DataUtil.setAttribute(context, R.id.defaultContent, display, DataUtil.TEXT);
		}
		this.listView = (ListView)context.findViewById(R.id.jianliItemList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tag is set in ListAdapter.getView to the row's ResumeItem, so the class name
				// comes from the table in setListViewAdapter.
				ResumeItem resumeItem = (ResumeItem)view.getTag();
				try {
					// Reflection needs a public no-argument constructor; if it fails, the error is
					// only printed and the page stays as it is.
					Fragment fragment = (Fragment)Class.forName(resumeItem.getFragmentName()).newInstance();
					// Passes the same bundle (resume and type) on, so the section page can rebuild
					// this page with it when returning.
					fragment.setArguments(args);
					FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, fragment);
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		// Must run after type is read above, because setListViewAdapter chooses its rows by type.
		setListViewAdapter();
		this.context.findViewById(R.id.jianlingTouxiang).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, 1);
			}
		});
		// A photo URL kept in preferences takes precedence; the URL built from the resume's photo
		// name is used only when that value is empty or null and a resume exists.
		url = new SharedPreferencesHelper(getActivity(), "LoginInfo.conf").getValue("jianliUrl");
		Log.e("-----------------", "url = " + url);
		if(("".equals(url) || url==null) && resume != null){
			url =  "http://www.recruit.example/data/photo/" + resume.getPhotoImg();
		}
		Log.e("-----------------", "url = " + url);
		// Started only after url is assigned, because runnable reads that field.
		new Thread(runnable).start();
	}
	
	private void setListViewAdapter(){
		List<ResumeItem> resumeItemList = new ArrayList<ResumeItem>();
		String[][] itemNames;
		if(type==0){
			itemNames = new String[][] { 
					{"基本资料",JianliAddFragment.class.getName()},
					{"求职意向",JianliQZYXFragment.class.getName()},
					{"工作经验",JianliGZJYFragment.class.getName()},
					{"教育经历",JianliJYJLFragment.class.getName()},
					{"培训经历",JianliPXJLFragment.class.getName()}, 
					{"个人简介",JianliGRJJFragment.class.getName()}
					};
		}else{
			itemNames = new String[][] { 
					{"求职意向",JianliQZYXFragment.class.getName()},
					{"工作经验",JianliGZJYFragment.class.getName()},
					{"教育经历",JianliJYJLFragment.class.getName()},
					{"培训经历",JianliPXJLFragment.class.getName()}, 
					{"个人简介",JianliGRJJFragment.class.getName()}
					};
		}
		
		// Index 0 of each pair is the row label and index 1 is the fragment class to open.
		for (String[] itemArray : itemNames) {
			ResumeItem item = new ResumeItem();
			item.setName(itemArray[0]);
			item.setFragmentName(itemArray[1]);
			resumeItemList.add(item);
		}
		listView.setAdapter(new ListAdapter(this.context, resumeItemList));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Request 1 returns the picked image; its URI is handed to the crop activity.
			if (requestCode == 1) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("crop", "true");
	
				// aspectX,aspectY 是裁剪框的宽高的比例
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
	
				// outputX,outputY 是剪裁图片的宽高
				intent.putExtra("scale", true);
	
				// Together with the 1:1 aspect above, this asks for a 300 by 300 square crop.
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);
	
				intent.putExtra("scaleUpIfNeeded", true);// 去黑边
				intent.putExtra("noFaceDetection", true); // no face detection
	
				// Makes the crop return the bitmap in the extras under "data", which the request 2
				// branch reads.
				intent.putExtra("return-data", true);
	
				startActivityForResult(intent, 2);
			} else if (requestCode == 2) {
				if (data != null){
					Bitmap bitmap = (Bitmap) data.getExtras().getParcelable(
					"data");// 这个地方大家可以根据返回的数据进行是否有数据的判断
					// The name is "jianliico" followed by the current milliseconds and ".jpg", so
					// each crop gets a new file name.
					String fileRootName = "jianliico" + System.currentTimeMillis() + ".jpg";
					File file = new File(Constant.SDCardpath , fileRootName);
					// The file is deleted only when createAppDir returns true; the
					// FileOutputStream below creates it again.
					if(WodeFragment.createAppDir())
						file.delete();
					FileOutputStream outputStream = null;
					try {
						outputStream = new FileOutputStream(file);
						// Writes the bitmap as a JPEG at quality 100.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream); // 实现了图片的压缩
						outputStream.flush();
						outputStream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					ImageView imageView = (ImageView)getActivity().findViewById(R.id.jianlingTouxiang);
					imageView.setImageBitmap(bitmap);
					Map<String, File> files = new HashMap<String, File>();
					// The saved file is sent under the form key "uploadfile".
					files.put("uploadfile", new File(Constant.SDCardpath + fileRootName));
					
					String url = "http://www.recruit.example/android/personal/personal_uploadfiles.php?username={0}&userpwd={1}&act={2}&photo_img={3}&pid={4}";
					final MyApplication application = (MyApplication)context.getApplication();
					final UserInfo userInfo = application.getUserInfo();
					// Placeholders 0 to 4 are filled in order: user name, password, "save", the
					// local file path and the resume id.
					url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword(),
								"save", Constant.SDCardpath + fileRootName ,resume.getId());
					new Thread(new HttpUtil(url , "postFile" , new Handler(){
						@Override
						public void handleMessage(Message msg) {
							// The reply carries "result" and "list.pic_url"; the site root plus
							// pic_url is stored in the user info before the state is checked, and
							// the toast depends on whether the result is "1".
							String result = (String)msg.obj;
							try {
								JSONObject json = new JSONObject(result);
								String state = (String)json.get("result");
								JSONObject list = json.getJSONObject("list");
								userInfo.setJianliUrl("http://www.recruit.example/"+list.getString("pic_url"));
								Log.e("-----------------", "url = http://www.recruit.example/"+list.getString("pic_url"));//最新url
								application.setUserInfo(userInfo);
								if("1".equals(state))
									Toast.makeText(getActivity(), "上传成功！", Toast.LENGTH_SHORT).show();
								else
									Toast.makeText(getActivity(), "上传失败！", Toast.LENGTH_SHORT).show();
									
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					} , context, files)).start();
				}
			}
		} catch (final Exception e) {}
	}
	
	/**
	 * Rows reuse convertView, and the tag is set again on every call, so a recycled row always
	 * carries its current item.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ResumeItem> list;
		public ListAdapter(Context context , List<ResumeItem> list) {
			inflater = LayoutInflater.from(context);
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
			// The row id is simply the position.
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_personal_jianli_item, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.jianliItemContent);
			textView.setText(list.get(position).getName());
			convertView.setTag(list.get(position));
			return convertView;
		}
	}
	
	/**
	 * Runs on the worker thread; a message is sent only when the download returns a bitmap, so a
	 * failed download leaves the view unchanged.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Bitmap bit = ImageUtil.getHttpBitmap(url);
			Message message = new Message();
			message.what = 1;
			message.obj = bit;
			if (bit != null) {
				handle.sendMessage(message);
			}
		}
	};
	
	/**
	 * Created together with the fragment; exceptions while setting the image are ignored, for
	 * example when the view is no longer found.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					ImageView v = (ImageView) context.findViewById(R.id.jianlingTouxiang);
					v.setImageBitmap((Bitmap) msg.obj);
				} catch (Exception e) {
				}
			}
		}
	};
	
	/**
	 * Assigned in onActivityCreated and read by runnable; onActivityResult uses its own local url,
	 * which hides this field.
	 */
	private String url;
	
	/**
	 * Pairs a row label with the fragment class name that the row opens.
	 */
	class ResumeItem {
		private String name;
		private String fragmentName;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getFragmentName() {
			return fragmentName;
		}
		public void setFragmentName(String fragmentName) {
			this.fragmentName = fragmentName;
		}
	}
}
