/*
 * Map screen that centers on the device's location and shows nearby jobs as markers, filtered by
 * category, pay and range. onActivityCreated sets up the header, map, location client, geocoder
 * and listeners. The first location fix and every finished map move each send a job query for the
 * current center, and handler replaces jobList and markers from the reply. Both lists are filled
 * in the same order, so a clicked marker's index picks its job for the MapDialog. A
 * city-and-address search moves the map through the geocoder callback.
 */
package com.wellatra.fragment.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.widget.MapDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图
 */
public class BaseMapFragment extends BaseFragment
		implements BaiduMap.OnMarkerClickListener, OnGetGeoCoderResultListener {
	// 地图相关
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private LocationClient mLocClient;
	private EditText cityEdt, searchEdt;
	private Button searchImg;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * True until the first location fix; only that fix centers the map and sends the initial job
	 * query.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Zoom-15 view of the first fix, replayed by the locate button; it stays null until that fix
	 * arrives.
	 */
	private MapStatusUpdate mapStatusUpdate;
	private GeoCoder mSearch = null;
	private String currentCity = "";
	/**
	 * markers.get(i) is the marker for jobList.get(i); handler clears and refills both lists
	 * together.
	 */
	private List<Marker> markers;
	private List<Job> jobList;

	private String category;// 行业
	private String pay;// 薪金
	/**
	 * Sent as the km query parameter; the no-argument constructor sets it to 2.
	 */
	private int km;// 范围

	/** 系统重建时使用：与“指哪找哪”入口相同的参数 */
	public BaseMapFragment() {
		// The three filters are plain fields, not fragment arguments, so an instance rebuilt by
		// the system starts with these defaults.
		this("", "", 2);
	}

	public BaseMapFragment(String category, String pay, int km) {
		this.category = category;
		this.pay = pay;
		this.km = km;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 第一次使用地图sdk记得初始化
		SDKInitializer.initialize(getActivity().getApplicationContext());
		// The SDK is initialized before inflating because the layout contains the MapView.
		return inflater.inflate(R.layout.activity_base_map, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Hides the host's bottom bar while the map is shown; the back handler shows it again.
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.INVISIBLE);
		PublicComponentUtil.setHeader(getActivity(), "＜返回", "指哪找哪", "");
		PublicComponentUtil.setHeaderListener(getActivity(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
				FragmentUtil.changeFragment(
						PersonalMainActivity.fMgr,
						R.id.personalFragmentRoot,
						new FaxianFragment());
				// Drops the two newest entries from the host's fragments list, e.g. [A, B, map]
				// becomes [A]; with one entry or none, nothing is removed.
				if (((PersonalMainActivity) getActivity()).fragments.size() > 1) {
					((PersonalMainActivity) getActivity()).fragments.remove(
							((PersonalMainActivity) getActivity()).fragments.size()
									- 1);
					((PersonalMainActivity) getActivity()).fragments.remove(
							((PersonalMainActivity) getActivity()).fragments.size()
									- 1);
				}
			}
		}, null);

		// initView must run before initData, which uses mBaiduMap.
		initView();
		initData();

		// super runs last, so BaseFragment adds this fragment to the host's list only after the
		// map and listeners are set up.
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 地图初始化
	 */
	private void initView() {
		// 获取地图控件引用
		mMapView = (MapView) getActivity().findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Repeat interval of 1000 * 60 * 10 = 600000 ms, i.e. one fix every 10 minutes.
		option.setScanSpan(1000 * 60 * 10);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		cityEdt = (EditText) getView().findViewById(R.id.search_city_edt);
		searchEdt = (EditText) getView().findViewById(R.id.search_edt);
		searchImg = (Button) getView().findViewById(R.id.search_img);
		searchImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the city and the address must be non-empty; the geocode result arrives
				// later in onGetGeoCodeResult.
				if (!"".equals(cityEdt.getText().toString())
						&& !"".equals(searchEdt.getText().toString()))
					mSearch.geocode(new GeoCodeOption().city(
									cityEdt.getText().toString()).address(
									searchEdt.getText().toString()));
				else
					Toast.makeText(getActivity(), "请输入城市和地址", Toast.LENGTH_LONG)
							.show();
			}
		});
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		jobList = new ArrayList<>();
		markers = new ArrayList<>();

		mBaiduMap.setOnMarkerClickListener(this);

		mBaiduMap.setOnMapStatusChangeListener(new MapChangeListener());

		getView().findViewById(R.id.location_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// mapStatusUpdate is set only by the first location fix.
						mBaiduMap.animateMapStatus(mapStatusUpdate);
					}
				});
	}

	/**
	 * 添加标注点
	 *
	 * @param name
	 * @param latitude
	 * @param longitude
	 */
	private void addOverlay(String name, double latitude, double longitude) {
		LatLng point = new LatLng(latitude, longitude);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.map_point);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// 在地图上添加Marker，并显示
		Marker marker = (Marker) mBaiduMap.addOverlay(option);
		// Markers are appended in call order, which handler keeps in step with jobList.
		markers.add(marker);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The MapView needs the fragment's pause, resume and destroy calls to manage its own
		// rendering.
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onDestroy() {
		// Location updates and the location layer are stopped before the MapView is destroyed.
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		((PersonalMainActivity) getActivity()).setBaseFragment(this);
		// Markers are compared by identity; the matching index selects the job whose id, company,
		// title, wage and refresh time go into the dialog's arguments.
		for (int i = 0; i < markers.size(); i++) {
			if (marker == markers.get(i)) {
				MapDialog dialog = new MapDialog();
				Bundle bundle = new Bundle();
				bundle.putString("id", jobList.get(i).getId());
				bundle.putString("companyName", jobList.get(i).getCompanyname());
				bundle.putString("jobName", jobList.get(i).getJobs_name());
				bundle.putString("wageCn", jobList.get(i).getWage_cn());
				bundle.putString("refreshtime", jobList.get(i).getRefreshtime());
				dialog.setArguments(bundle);
				dialog.show(getActivity().getFragmentManager(), null);
			}
		}
		return false;
	}

	// 定位监听
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			currentCity = location.getCity();
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
							// 方向固定为100，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Later fixes only update the location dot; re-centering and the job query happen on
			// the first fix only.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(ll, 15);
				mBaiduMap.animateMapStatus(mapStatusUpdate);

				String url = "http://www.jobsite.example/android/personal/personal_map.php?map_x={0}&map_y={1}&km={2}&jobcategory={3}&wage={4}";
				// Longitude goes in map_x and latitude in map_y. MessageFormat formats the doubles
				// with the default locale's number format, so a longitude of 116.404269 is sent as
				// 116.404.
				url = MessageFormat.format(url, location.getLongitude(),
						location.getLatitude(), km, category, pay);
				new Thread(new HttpUtil(url, null, "post", handler,
						getActivity())).start();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code shows a toast and leaves the map where it is.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	private class MapChangeListener implements
			BaiduMap.OnMapStatusChangeListener {

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {

		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {

		}

		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
			// Runs after each finished pan or zoom and queries jobs around the new center with the
			// same filters, again with longitude as x and latitude as y.
			String url = "http://www.jobsite.example/android/personal/personal_map.php?map_x={0}&map_y={1}&km={2}&jobcategory={3}&wage={4}";
			url = MessageFormat.format(url, arg0.target.longitude,
					arg0.target.latitude, km, category, pay);
			new Thread(new HttpUtil(url, null, "post", handler, getActivity()))
					.start();
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String syResult = (String) msg.obj;
			JSONObject jsonObject;
			try {
				// Old jobs, markers and all map overlays are cleared before parsing, so a reply
				// that fails to parse leaves the map without job markers.
				jobList.clear();
				markers.clear();
				mBaiduMap.clear();
				jsonObject = new JSONObject(syResult);
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				// Each entry is added to jobList before its marker is placed, with map_y as
				// latitude and map_x as longitude. An entry that fails ends the loop, and entries
				// before it stay on the map.
				for (int i = 0; i < jsonArray.length(); i++) {
					Job job = new Job();
					job.setId(jsonArray.getJSONObject(i).getString("id"));
					job.setJobs_name(jsonArray.getJSONObject(i).getString(
							"jobs_name"));
					job.setCompanyname(jsonArray.getJSONObject(i).getString(
							"companyname"));
					job.setWage_cn(jsonArray.getJSONObject(i)
							.getString("wage_cn"));

					job.setRefreshtime(jsonArray.getJSONObject(i).getString(
							"refreshtime"));
					job.setMap_x(jsonArray.getJSONObject(i).getString("map_x"));
					job.setMap_y(jsonArray.getJSONObject(i).getString("map_y"));

					jobList.add(job);
					addOverlay(jsonArray.getJSONObject(i).getString(
							"companyname"),
							Double.parseDouble(jsonArray.getJSONObject(i)
									.getString("map_y")), Double
									.parseDouble(jsonArray.getJSONObject(i)
											.getString("map_x")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Holds one job from the reply; map_x and map_y are kept as longitude and latitude strings.
	 */
	class Job {

		private String id;
		private String jobs_name;
		private String companyname;
		private String wage_cn;
		private String refreshtime;
		private String map_x;
		private String map_y;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getJobs_name() {
			return jobs_name;
		}

		public void setJobs_name(String jobs_name) {
			this.jobs_name = jobs_name;
		}

		public String getCompanyname() {
			return companyname;
		}

		public void setCompanyname(String companyname) {
			this.companyname = companyname;
		}

		public String getWage_cn() {
			return wage_cn;
		}

		public void setWage_cn(String wage_cn) {
			this.wage_cn = wage_cn;
		}

		public String getRefreshtime() {
			return refreshtime;
		}

		public void setRefreshtime(String refreshtime) {
			this.refreshtime = refreshtime;
		}

		public String getMap_x() {
			return map_x;
		}

		public void setMap_x(String map_x) {
			this.map_x = map_x;
		}

		public String getMap_y() {
			return map_y;
		}

		public void setMap_y(String map_y) {
			this.map_y = map_y;
		}
	}
}
