/*
 * Runs the job-search home screen of the personal area. The header shows the city held in
 * MyApplication. When no city is stored yet, a Baidu location fix gives the city name, and a
 * background HTTP request for the city list finds the matching City, saves it in the application
 * and refreshes the header. The picker rows open activities with startActivityForResult. Each
 * result is written into a TextView as its text, with the id kept as the view's tag. The search
 * button later reads those views back into the arguments for ZhiweiListFragment.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.update.UmengUpdateAgent;
import com.wellatra.AddressListActivity;
import com.wellatra.CategoryActivity;
import com.wellatra.FenleiActivity;
import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.City;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;
import com.wellatra.util.DataUtil;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.widget.ImageViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhiweiFragment extends BaseFragment {
	private Activity context;
	private City city;
	private ArrayList<City> city_lists;
	/**
	 * Static, so every instance shares the one callback set through setLocateIn; it is read only
	 * by OverlayThread.
	 */
	private static LocateIn locateIn;
	public	LocationClient	 mLocationClient;
	public MyLocationListener mMyLocationListener;
	private OverlayThread	 overlayThread;
	/**
	 * Set by the location callback just before getCityList runs, so it holds the located city name
	 * when getCityListHandler compares names.
	 */
	private	String currentCity;

	/**
	 * Receives the city-list response as a String in msg.obj. Any entry whose s_districtname
	 * occurs inside currentCity is turned into a City and stored in MyApplication. The header is
	 * then redrawn from whatever city the application holds, which may be one stored earlier if
	 * nothing matched.
	 */
	Handler getCityListHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONArray list;
			String result = (String) msg.obj;
			try {
				list = new JSONObject(result).getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject cityJson = list.getJSONObject(i);
					// A substring test, so a located name such as "Hangzhou City" matches the
					// entry "Hangzhou". When several entries match, each one overwrites the
					// previous, so the last match in the list wins.
					if(currentCity.contains(cityJson.getString("s_districtname"))){
						City city = new City();
						city.setName(cityJson.getString("s_districtname"));
						city.setPinyi(cityJson.getString("s_index"));
						city.setsId(cityJson.getString("s_id"));
						city.setsEffective(cityJson.getString("s_effective"));
						city.setsDomain(cityJson.getString("s_domain"));
						city.setsSitename(cityJson.getString("s_sitename"));
						city.setsOrder(cityJson.getString("s_order"));
						city.setsLogo(cityJson.getString("s_logo"));
						((MyApplication) context.getApplication()).setCity(city);
					}
				}
				MyApplication appState = ((MyApplication) context
						.getApplication());
				city = appState.getCity();
				// The header label is the city name followed by the "∨" marker; with no usable
				// name, a fixed default label with the same marker is shown.
				if (city != null && city.getName() != null
						&& !"".equals(city.getName())) {

					PublicComponentUtil.setHeader(
							context,
							city.getName()+"∨",
							getResources().getString(R.string.zhiweiPersonalTitle),
							"");
				}else{
					PublicComponentUtil.setHeader(
							context,
							"总站∨",
							getResources().getString(R.string.zhiweiPersonalTitle),
							"");
				}

			} catch (Exception e) {
				// A bad or incomplete response is only printed, and the header keeps its previous
				// text.
				e.printStackTrace();
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_zhiwei,
				container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initClickEvent does not depend on the context field, which is only assigned on the next
		// line; it takes getActivity() into its own local.
		initClickEvent();
		context = getActivity();

		UmengUpdateAgent.update(context);

		MyApplication appState = ((MyApplication) context.getApplication());
		city = appState.getCity();
		// Location is started only when the application has no named city, so a city that is
		// already chosen is never replaced by a fresh lookup.
		if (city != null && city.getName() != null && !"".equals(city.getName())) {

			PublicComponentUtil.setHeader(
					context,
					city.getName()+"∨",
					getResources().getString(R.string.zhiweiPersonalTitle),
					"");
		} else{
			initBaiDuLocation();
		}
		PublicComponentUtil.setHeaderListener(context, new ShowAddress(), null);
		context.findViewById(R.id.zhiweiSearchBtn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ZhiweiListFragment f = new ZhiweiListFragment();

						MyApplication appState = ((MyApplication) context
								.getApplication());
						// The city is read again at click time because the location handler may
						// have stored one after onActivityCreated finished; its sId becomes
						// selectedLocal_id.
						city = appState.getCity();
						
						Bundle args = new Bundle();
						args.putString(
								"key",
								DataUtil.getAttribute(context,
										R.id.personalZhiweiSearch,
										DataUtil.TEXT));

						// 处理城市分类
						String citycategory = DataUtil.getAttribute(context,
								R.id.personalZhiweiExceptWorkAreaContent,
								DataUtil.TAG);
						// The area tag is the picker id; only the part after the first "." is
						// kept, so "3.17" becomes "17". Without a dot, indexOf gives -1 and the
						// whole string is kept. An empty tag is passed on as it is.
						if (!"".equals(citycategory)) {
							citycategory = citycategory.substring(
									citycategory.indexOf(".") + 1,
									citycategory.length());
						}

						// isSensor picks the list mode: 0 for this filtered search, while the
						// recommended and urgent buttons pass 2 and 3.
						args.putString("isSensor", String.valueOf(0));
						args.putString("selectedLocal_id", city.getsId());
						args.putString("citycategory", citycategory);
						args.putString(
								"jobcategory",
								DataUtil.getAttribute(context,
										R.id.personalZhiweiJobCategoryContent,
										DataUtil.TAG));
						args.putString(
								"trade",
								DataUtil.getAttribute(context,
										R.id.personalZhiweiHangyeCategoryContent,
										DataUtil.TAG));
						args.putString(
								"wage",
								DataUtil.getAttribute(context,
										R.id.personalZhiweiWageContent,
										DataUtil.TAG));
						
						// 去掉更新时间末尾的单位字符
						TextView tv_settr=(TextView)context.findViewById(R.id.personalZhiweisettrContent);
						String settr=tv_settr.getText().toString();
						// Drops the last character of the update-time label, so the dialog choice
						// "7天" is sent as "7".
						settr=settr.substring(0,settr.length()-1);
						args.putString("settr", settr);
						f.setArguments(args);
						FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
								R.id.personalFragmentRoot, f);
						
						// After the switch, the last two entries of the activity's fragments list
						// are removed, but only when it holds more than one entry; with exactly
						// two, both are removed.
						if( ((PersonalMainActivity) getActivity()).fragments.size()<=1){
							return ;
						}
						((PersonalMainActivity) getActivity())
								.fragments
								.remove(((PersonalMainActivity) getActivity())
										.fragments.size() - 1);
						
						((PersonalMainActivity) getActivity())
						.fragments
						.remove(((PersonalMainActivity) getActivity())
								.fragments.size() - 1);
						
						
					}
				});

		// 软键盘弹出时平移窗口
		context.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// 初始化图片翻页
		new ImageViewPager(0, R.id.personalZixunViewPager,
				R.id.personalZixunViewGroup, getActivity());
		
	}
	
	/**
	 * Address lookup is switched on because onReceiveLocation reads getCity(). The scan span makes
	 * the client keep reporting, so the city list can be fetched more than once.
	 */
	private void initBaiDuLocation(){
		
		mLocationClient = new LocationClient(context.getApplicationContext());   
	    mMyLocationListener = new MyLocationListener();  
	    mLocationClient.registerLocationListener(mMyLocationListener);    
	    LocationClientOption option = new LocationClientOption();

	    option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
	    option.setCoorType("bd09ll"); 
	    option.setScanSpan(500000);
	    option.setIsNeedAddress(true);
	    option.setNeedDeviceDirect(true);
	    mLocationClient.setLocOption(option);
	    mLocationClient.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 离开页面时停止定位，否则定位结果仍会请求城市列表并持有旧的Activity
		if (mLocationClient != null) {
			// The client exists only when initBaiDuLocation ran, which is why it is checked for
			// null.
			mLocationClient.stop();
		}
	}

	public class MyLocationListener implements BDLocationListener {
		 
	    @Override
	    public void onReceiveLocation(BDLocation location) {
	    	// Each fix overwrites currentCity and starts a new city-list request.
	    	currentCity= location.getCity();
	    	getCityList();
	    }    
	}
	
	private void getCityList(){
		String url="http://www.jobsite.example/android/city-list.php?row=100";
		// The request runs on a new thread. getCityListHandler is handed to HttpUtil and receives
		// the response as msg.obj, as handleMessage expects.
		new Thread(new HttpUtil(url, null,
				"post", getCityListHandler, context)).start();
	}
	
	/** 点击标题打开地区列表 **/
	private class ShowAddress implements OnClickListener {
		/**
		 * Taken when ShowAddress is built in onActivityCreated, so the click uses that activity.
		 */
		final Activity currContext = getActivity();

		@Override
		public void onClick(View v) {
			Intent i = new Intent(currContext, AddressListActivity.class);
			// The address list replies with ACTIVITY_ADDRESS_RESULT_FLAG, and onActivityResult
			// tells it apart by that result code, not by request code 1.
			startActivityForResult(i, 1);// 说明要处理返回值
		}
	}

	public void initClickEvent() {

		// The local name hides the field so that the listeners below capture the activity as it is
		// when they are set up.
		final Activity context = getActivity();

		// 职位推荐
		getActivity().findViewById(R.id.zhiweituijian).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ZhiweiListFragment f = new ZhiweiListFragment();
						Bundle args = new Bundle();
						args.putString("isSensor", String.valueOf(2));
						f.setArguments(args);
						FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
								R.id.personalFragmentRoot, f);
					}
				});

		// 急招职位
		getActivity().findViewById(R.id.jinjizhaopin).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						ZhiweiListFragment f = new ZhiweiListFragment();
						Bundle args = new Bundle();
						args.putString("isSensor", String.valueOf(3));
						f.setArguments(args);
						FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
								R.id.personalFragmentRoot, f);
					}
				});

		// 热门职位
		getActivity().findViewById(R.id.remenzhiwei).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						remenzhiwei_Fragment f = new remenzhiwei_Fragment();
						Bundle args = new Bundle();
						f.setArguments(args);
						FragmentUtil.changeFragment(PersonalMainActivity.fMgr,
								R.id.personalFragmentRoot, f);
					}
				});

		// 招聘职位
		getActivity().findViewById(R.id.zhaolinghuo).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(
								context,
								com.wellatra.fragment.company.faxian.LingHuoListActivity.class);
						i.putExtra("title", "职位列表");
						i.putExtra("mainText", "职位列表");
						i.putExtra("mainImage", R.drawable.zhiweiguanli);
						startActivity(i);
					}
				});

		// 地区选择器
		getActivity().findViewById(R.id.personalZhiweiExceptWorkArea)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CategoryActivity.class);
						intent.putExtra("categorytype", "district");
						intent.putExtra("id", "0");
						// Request codes 1 and 2 are each used by two pickers. onActivityResult
						// first branches on the result code and then uses the request code to
						// choose the TextView.
						startActivityForResult(intent, 1);

					}
				});

		// 职位选择器
		getActivity().findViewById(R.id.personalZhiweiJobCategory)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								CategoryActivity.class);
						intent.putExtra("categorytype", "jobs");
						intent.putExtra("id", "0");
						intent.putExtra("limitCategoryLayer", "10");
						startActivityForResult(intent, 2);

					}
				});


		// 行业选择器
		getActivity().findViewById(R.id.personalZhiweiHangyeCategory)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, FenleiActivity.class);
						intent.putExtra("c_alias", "QS_trade");
						// FenleiActivity answers with ACTIVITY_FENLEI_RESULT_FLAG, so code 1 here
						// fills the industry row rather than the area row.
						startActivityForResult(intent, 1);

					}
				});
		
		// 薪水选择器
		getActivity().findViewById(R.id.personalZhiweiWage)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								FenleiActivity.class);
						intent.putExtra("c_alias", "QS_wage");
						startActivityForResult(intent, 2);

					}
				});
		
		getActivity().findViewById(R.id.personalZhiweisettr).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item at index 1 is preselected. The chosen label goes into
				// personalZhiweisettrContent, and the search button strips its last character.
				final String[] items=new String[]{"3天","7天","15天","30天"};
				final TextView settrText=(TextView) context.findViewById(R.id.personalZhiweisettrContent);
				new AlertDialog.Builder( context ).setTitle("请选择更新时间").setIcon(
						android.R.drawable.ic_dialog_info ).setSingleChoiceItems(
								items, 1, new DialogInterface.OnClickListener() {
	
									public void onClick(DialogInterface dialog, int which) {
										settrText.setText(items[which]);
										dialog.dismiss();
									}
	
								} )
						.setNegativeButton("取消", null)
						.show();
				
			}
		});

	}

	

	public interface LocateIn {

		void getCityName(String name);

	}

	public static void setLocateIn(LocateIn l) {
		locateIn = l;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For example, the job-category picker (request 2) returns the category result flag, so
		// its name and id go into personalZhiweiJobCategoryContent. The tag holds the id the
		// search button reads back.
		if (resultCode == Constant.ACTIVITY_CATEGORY_RESULT_FLAG) {

			String id = data.getStringExtra("id");
			String categoryname = data.getStringExtra("categoryname");
			TextView content = null;
			if (requestCode == 1) {
				content = (TextView) getActivity().findViewById(
						R.id.personalZhiweiExceptWorkAreaContent);
			}
			if (requestCode == 2) {
				content = (TextView) getActivity().findViewById(
						R.id.personalZhiweiJobCategoryContent);
			}

			content.setText(categoryname);
			content.setTag(id);

		}else if(resultCode == Constant.ACTIVITY_FENLEI_RESULT_FLAG){
			String c_id = data.getStringExtra("c_id");
			String c_name = data.getStringExtra("c_name");
			TextView content = null;
			if (requestCode == 1) {
				content = (TextView) getActivity().findViewById(
						R.id.personalZhiweiHangyeCategoryContent);
			}
			if (requestCode == 2) {
				content = (TextView) getActivity().findViewById(
						R.id.personalZhiweiWageContent);
			}

			content.setText(c_name);
			content.setTag(c_id);
		}else if(resultCode == Constant.ACTIVITY_ADDRESS_RESULT_FLAG){
			// 地区选择结果
			String selectedLocal = data.getStringExtra("selectedLocal");
			// The same "∨" marker used elsewhere is added before the chosen area becomes the
			// header label, and then the image pager is built again.
			selectedLocal += "∨";
			
			PublicComponentUtil.setHeader(context, selectedLocal,
					getResources().getString(R.string.zhiweiPersonalTitle), "");
			
			// 初始化图片翻页
			new ImageViewPager(0, R.id.personalZixunViewPager,
					R.id.personalZixunViewGroup, getActivity());
		}

	}
	
	/**
	 * When run, it passes the fixed default station name to the shared LocateIn callback.
	 */
	private class OverlayThread implements Runnable {
		public void run() {
			locateIn.getCityName("总站");
		}
	}


}
