/*
 * Hosts a set of fragments in R.id.personalFragmentRoot under a four-item bottom menu bar, and
 * supplies public methods that take the clicked View and open detail fragments, other activities
 * or toasts. The Back key walks the fragment list that MyApplication shares with this activity,
 * using fragmentNum and the saved detail fragments to undo the BaseMapFragment case. onCreate
 * starts a version check: HttpUtil posts on a worker thread, GetVersionHandle compares version
 * codes on the main thread, and the dialog's download button runs downloadOnClick on another
 * thread, which installs the APK only after matchesAppSignature passes. A DownloadManager path
 * also exists: its id is kept in SharedPreferences and read back by queryDownloadStatus when the
 * receiver (registered in onResume, unregistered in onPause) gets a completion broadcast. A
 * location client is started in onCreate and stopped in onDestroy, and its listener copies each
 * fix into the public location field.
 */
package com.wellatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.wellatra.domain.companyidandzhiweiid;
import com.wellatra.fragment.company.wode.GengduoActivity;
import com.wellatra.fragment.personal.BaomingFragment;
import com.wellatra.fragment.personal.BaseMapFragment;
import com.wellatra.fragment.personal.CompanyDetailFragment;
import com.wellatra.fragment.personal.FaxianFragment;
import com.wellatra.fragment.personal.GerenziliaoFragment;
import com.wellatra.fragment.personal.JianliListFragment;
import com.wellatra.fragment.personal.LingHuoListActivity;
import com.wellatra.fragment.personal.MianshiyaoqingDetailFragment;
import com.wellatra.fragment.personal.OtherZhiweiFragment;
import com.wellatra.fragment.personal.RecommendEnterpriseFragment;
import com.wellatra.fragment.personal.WodeFragment;
import com.wellatra.fragment.personal.ZhiweiDetailFragment;
import com.wellatra.fragment.personal.ZhiweiFragment;
import com.wellatra.fragment.personal.ZixunDetailFragment;
import com.wellatra.fragment.personal.ZixunListFragment;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;
import com.wellatra.util.DataUtil;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.MenuBarUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.util.ValidateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PersonalMainActivity extends Activity {

	/**
	 * Static so the background download thread can dismiss it; it is created by the dialog's
	 * download button, and stays null until that button is pressed.
	 */
	public static ProgressDialog progressDialog;
	/**
	 * Static and null until onCreate assigns it; every changeFragment call in this class passes
	 * it.
	 */
	public static FragmentManager fMgr = null;
	// 菜单栏元素的信息（经过精心封装）
	private Map<Integer, int[]> menuBarItemsInfo = new HashMap<Integer, int[]>();
	/**
	 * Maps a fully qualified fragment class name to a bottom-bar view id; onCreate uses it to
	 * highlight the item that matches the start fragment, and a class with no entry gives null.
	 */
	private Map<String, Integer> fragment2MenuBarItemMapping = new HashMap<String, Integer>();

	/**
	 * Cast from getApplication() in onCreate; the Wode tab calls getUserInfo on it before
	 * WodeFragment is loaded.
	 */
	private MyApplication application = null;

	// 下载管理器
	private DownloadManager downloadManager;

	// 存储配置的工具
	private SharedPreferences prefs;

	// 下载ID的键名
	private static final String DL_ID = "zhihuiapkdownloadId";

	/**
	 * 声明一个集合，专门用来存放创建过的Fragment
	 */
	public List<Fragment> fragments;
	/**
	 * Set to this in onCreate and used as the owner of the download progress dialog.
	 */
	private Activity context;
	/**
	 * Filled by getVersion from PackageInfo.versionCode and compared with the server's versionCode
	 * in GetVersionHandle.
	 */
	private int verCode = 0; // 本地版本号
	/**
	 * Filled together with verCode and shown as the current version in the update dialog.
	 */
	private String Version = null; // 本地版本名称
	/**
	 * Two-step counter for Back while BaseMapFragment lies under the top entry: at 0 the top
	 * fragment is removed and the count becomes 1; at 1 the stack is reset to FaxianFragment and
	 * the count goes back to 0.
	 */
	private int fragmentNum = 0;
	/**
	 * The detail fragment most recently added by add/show; removeFragment removes it before the
	 * next detail opens, and the company and other-position paths pick add/show over
	 * changeFragment only when it is non-null.
	 */
	private Fragment fragment;
	/**
	 * The three detail fragments are kept so the Back-key reset can hide whichever is still added.
	 */
	private ZhiweiDetailFragment zhiweiDetailFragment = null;
	private CompanyDetailFragment companyDetailFragment = null;
	private OtherZhiweiFragment otherZhiweiFragment = null;
	// 百度地图控件
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	/**
	 * Latest fix from the location client; null until the first callback arrives.
	 */
	public BDLocation location = null;
	/**
	 * Only stored and returned through setBaseFragment and getBaseFragment.
	 */
	private BaseMapFragment baseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the same list that onKeyDown reads from its end to decide where Back leads.
		application = (MyApplication) getApplication();
		fragments = MyApplication.getFragments();
		setContentView(R.layout.activity_personal_main);
		// 友盟消息推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		// Must run before the MenuBarUtil call below, because it fills both maps that call reads.
		initMenuBarItemsInfo();
		// Assigned before the first changeFragment, which needs the manager.
		fMgr = getFragmentManager();
		context = this;
		// 判断是否存在启动Fragment的参数
		Intent intent = getIntent();
		// Stays ZhiweiFragment unless the "startFragment" extra names a class that loads.
		Fragment fregment = new ZhiweiFragment(); // 默认的Fragment是职位
		// 当传入了启动页的Fragment的名称时（包名+类名），则将相应的Fragment加载进来
		if (intent.getStringExtra("startFragment") != null) {
			// An unknown class, a class without a public no-argument constructor, or a class that
			// is not a Fragment only prints the exception, and the default stays in place because
			// the assignment never completes.
			try {
				// 得到Fragment的Class对象
				Class<?> fragmentClass = Class.forName(intent
						.getStringExtra("startFragment"));
				// 创建指定的Fragment对象
				fregment = (Fragment) fragmentClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 加载Fragment到当前界面中
		FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot, fregment);
		// Highlights the item for the start fragment; for example
		// "com.wellatra.fragment.personal.FaxianFragment" maps to rbPersonalFaxian.
		MenuBarUtil
				.setMenuItemSelectedStatus(
						this,
						(LinearLayout) findViewById(R.id.personalBottomList),
						fragment2MenuBarItemMapping.get(fregment.getClass()
								.getName()), menuBarItemsInfo);
		dealBottomButtonsClickEvent();
		// 初始化管理器
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		// 初始化存储配置工具
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// 获取版本号检测是否版本更新
		getVersion();
		//百度地图
		initBaiDuLocation();
	}

	/**
	 * Reads the local version code and name, then sends the update request on a new thread; the
	 * reply reaches GetVersionHandle. If the package lookup fails, no request is sent.
	 */
	public void getVersion() {
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			verCode = info.versionCode;
			Version = info.versionName;
			String url = "http://www.jobportal.example/android/genxin.php?";
			// GetVersionHandle is created here on the main thread, so its handleMessage runs there
			// and may show a dialog.
			new Thread(new HttpUtil(url, null, "post", new GetVersionHandle(),
					PersonalMainActivity.this)).start();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 监听Back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is handled here; for every key, Back included, the method returns false once
		// its work is done.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String personalPackage = "com.wellatra.fragment.personal.";
			// The list must hold at least one entry here. When the top entry is one of the four
			// tab fragments, Back goes to the application's double-press exit.
			if (fragments.get(fragments.size() - 1).getClass().getName()
					.equals(personalPackage + "ZhiweiFragment")
					|| fragments.get(fragments.size() - 1).getClass()
							.getName()
							.equals(personalPackage + "RecommendEnterpriseFragment")
					|| fragments.get(fragments.size() - 1).getClass()
							.getName().equals(personalPackage + "FaxianFragment")
					|| fragments.get(fragments.size() - 1).getClass()
							.getName().equals(personalPackage + "WodeFragment")) {
				((MyApplication) getApplication()).exitBy2Click(this);
			}
			else if (fragments.size() > 1) {
				// Special case when the entry just below the top is BaseMapFragment, driven by
				// fragmentNum.
				if (fragments.get(fragments.size() -2).getClass().getName().equals("com.wellatra.fragment.personal.BaseMapFragment")) {
					// Second press: clear the list and the back stack down to the bottom entry,
					// hide any added detail fragments, then load FaxianFragment and show the
					// bottom bar again.
					if(fragmentNum==1){
						fragments.clear();
						FragmentUtil
								.popAllFragmentsExceptTheBottomOne(getFragmentManager());
						FragmentTransaction ft = getFragmentManager().beginTransaction();
						if(zhiweiDetailFragment!=null && zhiweiDetailFragment.isAdded())
							ft.hide(zhiweiDetailFragment);
						if(companyDetailFragment!=null && companyDetailFragment.isAdded())
							ft.hide(companyDetailFragment);
						if(otherZhiweiFragment!=null && otherZhiweiFragment.isAdded())
							ft.hide(otherZhiweiFragment);
						// The hides are committed before FaxianFragment is loaded, so no detail
						// view stays on top of it.
						ft.commit();
						FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot,
								new FaxianFragment());
						findViewById(R.id.personalBottomList).setVisibility(
								View.VISIBLE);
						fragmentNum=0;
					}else{
						// First press: restore the header, remove the top fragment and show the
						// one below it. The list is not changed, so the next Back lands in this
						// branch again and finds fragmentNum at 1.
						PublicComponentUtil.setHeader(this, "＜返回", "职位搜索",
								"");
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						ft.remove(fragments.get((fragments.size() - 1)));
						ft.show(fragments.get((fragments.size() - 2)));
						ft.commit();
						fragmentNum++;
					}
				} else{
					// General case: reload the entry below the top and then drop the last two list
					// entries present after changeFragment returns.
					findViewById(R.id.personalBottomList).setVisibility(
							View.VISIBLE);
					FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot,
							fragments.get(fragments.size() - 2));
					fragments.remove(fragments.size() - 1);
					fragments.remove(fragments.size() - 1);
				}
			} else
				((MyApplication) getApplication()).exitBy2Click(this);

		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu;
		// this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated R.menu.main be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * Removes the detail fragment saved by setFragment. The field is not cleared afterwards, so it
	 * still counts as non-null for the fragment != null checks that follow.
	 */
	public void removeFragment(){
		if(fragment != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.remove(fragment);
			ft.commit();
		}
	}

	// 显示职位详情
	public void showZhiweiDetail(View v) {
		// The previous detail is removed first, so only one add/show detail stays in the
		// container.
		removeFragment();
		zhiweiDetailFragment = new ZhiweiDetailFragment();
		// The clicked view's tag must be a companyidandzhiweiid.
		zhiweiDetailFragment.setZhiweiId((companyidandzhiweiid) v.getTag());
		Bundle bundle = null;
		// A TextView finds searchParams through its parent, while a LinearLayout searches its own
		// children; any other view type leaves the arguments null.
		if (v instanceof TextView) {
			bundle = (Bundle) ((View) v.getParent()).findViewById(
					R.id.searchParams).getTag();
		} else if (v instanceof LinearLayout) {
			bundle = (Bundle) v.findViewById(R.id.searchParams)
					.getTag();
		}
		zhiweiDetailFragment.setArguments(bundle);
		// Constant.ZHI_WEI picks the overlay path (add, show and remember the fragment for
		// removal) over replacing through FragmentUtil.
		if(Constant.ZHI_WEI){
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			// A freshly created fragment is never added yet, so this add always runs.
			if (!zhiweiDetailFragment.isAdded()) {
				ft.add(R.id.personalFragmentRoot, zhiweiDetailFragment);
			}
			ft.show(zhiweiDetailFragment);
			ft.commit();
			setFragment(zhiweiDetailFragment);
		}else{
			FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot,
					zhiweiDetailFragment);
		}
		
	}

	// 显示企业详情
	public void showCompanyDetail(View v) {
		// removeFragment does not reset the field, so the check below is true once any detail has
		// been shown through setFragment.
		removeFragment();
		companyDetailFragment = new CompanyDetailFragment();
		companyDetailFragment.setZhiweiId((companyidandzhiweiid) v.getTag());
		// The arguments always come from the searchParams sibling of the clicked view.
		companyDetailFragment.setArguments((Bundle) ((View) v.getParent())
				.findViewById(R.id.searchParams).getTag());
		if(fragment != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (!companyDetailFragment.isAdded()) {
				ft.add(R.id.personalFragmentRoot, companyDetailFragment);
			}
			ft.show(companyDetailFragment);
			ft.commit();
			setFragment(companyDetailFragment);
		}else{
			FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot,
					companyDetailFragment);
		}
			
	}

	// 显示其他职位
	public void showOtherZhiwei(View v) {
		// Same steps as showCompanyDetail, with OtherZhiweiFragment in its place.
		removeFragment();
		otherZhiweiFragment = new OtherZhiweiFragment();
		otherZhiweiFragment.setZhiweiId((companyidandzhiweiid) v.getTag());
		otherZhiweiFragment.setArguments((Bundle) ((View) v.getParent())
				.findViewById(R.id.searchParams).getTag());
		if(fragment != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (!otherZhiweiFragment.isAdded()) {
				ft.add(R.id.personalFragmentRoot, otherZhiweiFragment);
			}
			ft.show(otherZhiweiFragment);
			ft.commit();
			setFragment(otherZhiweiFragment);
		}else{
			FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot,
					otherZhiweiFragment);
		}
			
	}

	// 发现页面获取资讯列表
	public void showZixunList(View v) {
		// The view must be a TextView; its text serves both as the header title and as the list
		// fragment's constructor argument.
		TextView t = (TextView) v;
		PublicComponentUtil.setHeader(PersonalMainActivity.this, "＜返回", t
				.getText().toString(), "");
		FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot,
				new ZixunListFragment(t.getText().toString()));
	}

	// 显示新闻详情
	public void showZixunDetail(View v) {
		FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot,
				new ZixunDetailFragment());
	}

	// 显示验证手机页面
	public void showMobileValidate(View v) {
		Intent mobileValidateIntent = new Intent(this,
				MobileValidateActivity.class);
		startActivity(mobileValidateIntent);
	}

	// 显示修改密码页面
	public void modifyPassword(View v) {
		// The page opens only when ValidateUtil.checkLogin passes.
		if (ValidateUtil.checkLogin(this)) {
			Intent intent = new Intent(this, ModifyPasswordActivity.class);
			startActivity(intent);
		}
	}

	// 显示个人资料页面
	public void showGerenziliao(View v) {
		if (ValidateUtil.checkLogin(this))
			FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot,
					new GerenziliaoFragment());
	}

	@SuppressWarnings("static-access")
	public void showJianli(View v) {
		if (ValidateUtil.checkLogin(this))
			FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot,
					new JianliListFragment());
	}

	// 告诉朋友：暂时只提示接口对接中
	@SuppressWarnings("static-access")
	public void showGaosupengyou(View v) {
		// Only shows a toast; no page is opened.
		Toast.makeText(this.getApplicationContext(), "接口对接中，请稍后访问！",
				Toast.LENGTH_SHORT).show();
	}

	// 显示我的职位申请列表
	public void showWodeshenqing(View v) {
		// This local shadows the field of the same name, so the Back-key reset never hides this
		// instance.
		ZhiweiDetailFragment zhiweiDetailFragment = new ZhiweiDetailFragment();
		zhiweiDetailFragment.setZhiweiId((companyidandzhiweiid) v.getTag());
		Bundle bundle = null;
		if (v instanceof TextView) {
			bundle = (Bundle) ((View) v.getParent()).findViewById(
					R.id.searchParams).getTag();
		} else if (v instanceof LinearLayout) {
			bundle = (Bundle) v.findViewById(R.id.searchParams)
					.getTag();
		}
		// The Bundle is the object held in the searchParams tag, so this put changes that tag for
		// later readers too. showMianshiyaoqingList does the same steps with "5".
		bundle.putString("getRequest", "7");
		zhiweiDetailFragment.setArguments(bundle);
		FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot,
				zhiweiDetailFragment);
	}

	// 显示谁看了我
	public void showWhoseeme(View v) {
		Toast.makeText(this.getApplicationContext(), "接口对接中，请稍后访问！",
				Toast.LENGTH_SHORT).show();
	}

	// 显示面试邀请列表
	public void showMianshiyaoqingList(View v) {
		ZhiweiDetailFragment zhiweiDetailFragment = new ZhiweiDetailFragment();
		zhiweiDetailFragment.setZhiweiId((companyidandzhiweiid) v.getTag());
		Bundle bundle = null;
		if (v instanceof TextView) {
			bundle = (Bundle) ((View) v.getParent()).findViewById(
					R.id.searchParams).getTag();
		} else if (v instanceof LinearLayout) {
			bundle = (Bundle) v.findViewById(R.id.searchParams)
					.getTag();
		}
		// Same lookup as showWodeshenqing; only the getRequest value differs.
		bundle.putString("getRequest", "5");
		zhiweiDetailFragment.setArguments(bundle);
		FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot,
				zhiweiDetailFragment);
	}

	// 显示更多页面
	public void showGengduo(View v) {
		// GengduoActivity gets its title, main text and image through extras.
		Intent gengduoIntent = new Intent(this, GengduoActivity.class);
		gengduoIntent.putExtra("title", "更多");
		gengduoIntent.putExtra("mainText", "更多");
		gengduoIntent.putExtra("mainImage", R.drawable.zhiweiguanli);
		startActivity(gengduoIntent);
	}

	// 显示面试邀请详情
	public void showMianshiyaoqingDetail(View v) {
		if (ValidateUtil.checkLogin(this))
			FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot,
					new MianshiyaoqingDetailFragment());
	}

	// 显示报名页面
	public void showBaomingFragment(View v) {
		// Loads BaomingFragment and highlights rbPersonalBaoming, the item that is also mapped to
		// this class.
		FragmentUtil.changeFragment(fMgr, R.id.personalFragmentRoot,
				new BaomingFragment());
		MenuBarUtil
				.setMenuItemSelectedStatus(
						this,
						(LinearLayout) findViewById(R.id.personalBottomList),
						R.id.rbPersonalBaoming, menuBarItemsInfo);
	}

	// 处理报名页面的提交事件
	public void baomingSuccess(View v) {
		// TEXT reads a view's text and TAG reads its tag; sex, residence and xueli read both, to
		// get a display value and a code.
		String username = DataUtil.getAttribute(this, R.id.username, DataUtil.TEXT);
		String sex = DataUtil.getAttribute(this, R.id.sexText, DataUtil.TEXT);
		String sexCode = DataUtil.getAttribute(this, R.id.sexText, DataUtil.TAG);
		String idNumber = DataUtil.getAttribute(this, R.id.idNumber, DataUtil.TEXT);
		String mobile = DataUtil.getAttribute(this, R.id.mobile, DataUtil.TEXT);
		String residenceText = DataUtil.getAttribute(this, R.id.residenceText, DataUtil.TEXT);
		String residenceCode = DataUtil.getAttribute(this, R.id.residenceText, DataUtil.TAG);
		String intentionAreaText = DataUtil.getAttribute(this, R.id.intentionAreaText, DataUtil.TEXT);
		String jobCategoryText = DataUtil.getAttribute(this, R.id.jobCategoryText, DataUtil.TEXT);
		String xueliText = DataUtil.getAttribute(this, R.id.xueliText, DataUtil.TEXT);
		String xueliCode = DataUtil.getAttribute(this, R.id.xueliText, DataUtil.TAG);
		String idRecommended = DataUtil.getAttribute(this, R.id.idRecommended, DataUtil.TEXT);
		// Each value is URL-encoded as UTF-8 so Chinese text and reserved characters survive in
		// the query string. UTF-8 is always supported, so the catch does not run in practice.
		try {
			username = java.net.URLEncoder.encode(username, "utf-8");
			sex = java.net.URLEncoder.encode(sex, "utf-8");
			sexCode = java.net.URLEncoder.encode(sexCode, "utf-8");
			idNumber = java.net.URLEncoder.encode(idNumber, "utf-8");
			mobile = java.net.URLEncoder.encode(mobile, "utf-8");
			residenceText = java.net.URLEncoder.encode(residenceText, "utf-8");
			residenceCode = java.net.URLEncoder.encode(residenceCode, "utf-8");
			intentionAreaText = java.net.URLEncoder.encode(intentionAreaText, "utf-8");
			jobCategoryText = java.net.URLEncoder.encode(jobCategoryText, "utf-8");
			xueliText = java.net.URLEncoder.encode(xueliText, "utf-8");
			xueliCode = java.net.URLEncoder.encode(xueliCode, "utf-8");
			idRecommended = java.net.URLEncoder.encode(idRecommended, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Placeholders {0} to {13} are filled by MessageFormat below; bmzwid, bmqyid and bmzwtit
		// are sent empty.
		String url = "http://www.jobportal.example/android/baoming.php?act=save&fullname={0}&fullsfz={1}&telephone={2}&yxdd={3}&sex_cn={4}&sex={5}&education_cn={6}&education={7}&intention_jobs={8}&district={9}&sdistrict={10}&mdistrict={11}&district_cn={12}&bmzwid=&bmqyid=&bmzwtit=&tjid={13}";
		// residenceCode is split at dots into district, sdistrict and mdistrict. URLEncoder leaves
		// dots as they are, so the split still works after encoding; for example "12.34" gives
		// "12", "34" and "".
		String fullUrl = MessageFormat.format(url, username, idNumber, mobile, 
				intentionAreaText, sex, sexCode, xueliText, xueliCode, jobCategoryText, getStringByIndex(residenceCode, 0),
				getStringByIndex(residenceCode, 1), getStringByIndex(residenceCode, 2), residenceText, idRecommended);
		// The server reply is delivered to baomingHandler.
		new Thread(new HttpUtil(fullUrl, null, "post", baomingHandler, this)).start();
	}

	// 发现页面折叠显示
	public void foldFaxianView(View v) {
		// The content to toggle is a sibling whose tag is the clicked tag plus "Content"; for
		// example tag "news" finds "newsContent". The arrow image switches along with the
		// content's visibility.
		LinearLayout parentLayout = (LinearLayout) v.getParent();
		View content = parentLayout
				.findViewWithTag(v.getTag() + "Content");
		if (content.getVisibility() == View.VISIBLE) {
			content.setVisibility(View.GONE);
			((ImageView) v.findViewById(R.id.foldImage))
					.setImageResource(R.drawable.zhedie);
		} else {
			content.setVisibility(View.VISIBLE);
			((ImageView) v.findViewById(R.id.foldImage))
					.setImageResource(R.drawable.zhankai);
		}
	}

	/**
	 * Created on the main thread, so the toast runs there; a reply that is not JSON or has no
	 * errormsg key only prints the exception.
	 */
	private Handler baomingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				Toast.makeText(PersonalMainActivity.this.getApplicationContext(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	// 取出以点分隔的编码中的第i段
	private String getStringByIndex(String src, int i) {
		// Splits on a literal dot; an index past the last segment returns "". For example
		// "110.105" with i = 2 gives "". Trailing empty segments are dropped by split.
		String[] items = src.split("\\.");
		String result = "";
		if(i < items.length) result = items[i];
		return result;
	}

	/**
	 * Each of the four items loads a new fragment instance and then marks itself selected in the
	 * bar.
	 */
	private void dealBottomButtonsClickEvent() {
		final Activity activity = this;
		findViewById(R.id.rbPersonalZhiwei).setOnClickListener(
				new View.OnClickListener() {

					@SuppressWarnings("static-access")
					@Override
					public void onClick(View v) {
						FragmentUtil.changeFragment(fMgr,
								R.id.personalFragmentRoot,
								new ZhiweiFragment());
						MenuBarUtil
								.setMenuItemSelectedStatus(
										activity,
										(LinearLayout) findViewById(R.id.personalBottomList),
										R.id.rbPersonalZhiwei, menuBarItemsInfo);
					}
				});

		// This item loads RecommendEnterpriseFragment, while the fragment-to-item map ties
		// BaomingFragment to the same id.
		findViewById(R.id.rbPersonalBaoming).setOnClickListener(
				new View.OnClickListener() {

					@SuppressWarnings("static-access")
					@Override
					public void onClick(View v) {
						FragmentUtil.changeFragment(fMgr,
								R.id.personalFragmentRoot,
								new RecommendEnterpriseFragment());
						MenuBarUtil
								.setMenuItemSelectedStatus(
										activity,
										(LinearLayout) findViewById(R.id.personalBottomList),
										R.id.rbPersonalBaoming, menuBarItemsInfo);
					}
				});

		findViewById(R.id.rbPersonalFaxian).setOnClickListener(
				new View.OnClickListener() {

					@SuppressWarnings("static-access")
					@Override
					public void onClick(View v) {
						FragmentUtil.changeFragment(fMgr,
								R.id.personalFragmentRoot,
								new FaxianFragment());
						MenuBarUtil
								.setMenuItemSelectedStatus(
										activity,
										(LinearLayout) findViewById(R.id.personalBottomList),
										R.id.rbPersonalFaxian, menuBarItemsInfo);
					}
				});

		findViewById(R.id.rbPersonalWode).setOnClickListener(
				new View.OnClickListener() {

					@SuppressWarnings("static-access")
					@Override
					public void onClick(View v) {
						// User info is requested before WodeFragment is created.
						application.getUserInfo();
						FragmentUtil.changeFragment(fMgr,
								R.id.personalFragmentRoot, new WodeFragment());
						MenuBarUtil
								.setMenuItemSelectedStatus(
										activity,
										(LinearLayout) findViewById(R.id.personalBottomList),
										R.id.rbPersonalWode, menuBarItemsInfo);
					}
				});
	}

	/**
	 * 包含了底部菜单栏每个元素的信息
	 */
	private void initMenuBarItemsInfo() {
		// Each entry pairs a bottom-bar id with two drawables, a plain one and its _on
		// counterpart, for MenuBarUtil.
		menuBarItemsInfo.put(R.id.rbPersonalZhiwei, new int[] {
				R.drawable.zhiwei, R.drawable.zhiwei_on });
		menuBarItemsInfo.put(R.id.rbPersonalBaoming, new int[] {
				R.drawable.faxian, R.drawable.faxian_on });
		menuBarItemsInfo.put(R.id.rbPersonalFaxian, new int[] {
				R.drawable.jianli, R.drawable.jianli_on });
		menuBarItemsInfo.put(R.id.rbPersonalWode,
				new int[] { R.drawable.wode, R.drawable.wode_on });

		// Keys are full class names, matching what onCreate looks up with getClass().getName().
		fragment2MenuBarItemMapping.put(ZhiweiFragment.class.getName(),
				R.id.rbPersonalZhiwei);
		fragment2MenuBarItemMapping.put(BaomingFragment.class.getName(),
				R.id.rbPersonalBaoming);
		fragment2MenuBarItemMapping.put(FaxianFragment.class.getName(),
				R.id.rbPersonalFaxian);
		fragment2MenuBarItemMapping.put(WodeFragment.class.getName(),
				R.id.rbPersonalWode);
	}

	public void zhaoLingHuo(View v) {
		Intent lingHuoListIntent = new Intent(this,
				LingHuoListActivity.class);
		lingHuoListIntent.putExtra("title", "职位列表");
		lingHuoListIntent.putExtra("mainText", "职位列表");
		lingHuoListIntent.putExtra("mainImage", R.drawable.zhiweiguanli);
		startActivity(lingHuoListIntent);
	}
	
	// 注销监听下载状态的广播
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; the receiver is only listening while the
		// activity is resumed.
		unregisterReceiver(receiver);
		// 	友盟
		MobclickAgent.onPause(this);
	}

	// 监听广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Reacts to every download-complete broadcast. The id in the broadcast is only logged; the
		// status check uses the id stored under DL_ID.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 检查下载状态
			Log.v("intent",
					intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
							+ "");
			queryDownloadStatus();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
		// Registered on each resume and removed on each pause, so completions that arrive while
		// paused are not seen here.
		IntentFilter intentFilter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(receiver, intentFilter);
	}

	// 退出时停止定位
	@Override
	protected void onDestroy() {
		// The location client was started in onCreate and is stopped here before the activity goes
		// away.
		mLocationClient.stop();
		super.onDestroy();
	}

	private void showNoticeDialog(String ServerVersionName, String VersionUrl,
			String versionInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("版本更新");
		builder.setIcon(R.drawable.gyzh);
		builder.setMessage("最新版本：" + ServerVersionName + "\n" + "当前版本：" + Version
				+ "\n" + "说明：亲，有新版了，及时更新哟！" + "\n");

		// The positive button only closes the dialog.
		builder.setPositiveButton("以后再说",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		// The negative button opens a cancelable progress dialog and runs the download on a new
		// thread, which later dismisses that dialog.
		builder.setNegativeButton("下载", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PersonalMainActivity.progressDialog = ProgressDialog.show(
						PersonalMainActivity.this.context, "", "正在下载，请稍后...",
						false, true);
				new Thread(runnable).start();
			}
		});

		final AlertDialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 进行下载的功能
	 *
	 * @param url
	 *            要下载的路径
	 * @param Title
	 *            需要展示的标题
	 */
	private void DownloadFile(String url, String Title, String verName) {

		// 创建请求对象
		Uri resource = Uri.parse(encodeGB(url));
		// The URL is passed through encodeGB before parsing, so path segments are GB2312
		// percent-encoded.
		DownloadManager.Request request = new DownloadManager.Request(resource);
		// 指定在什么网络下进行下载，这里指定为wifi和移动网络
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		// 不允许漫游时下载
		request.setAllowedOverRoaming(false);
		// The MIME type is guessed from the URL's file extension.
		MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
				.getFileExtensionFromUrl(url));
		request.setMimeType(mimeString);
		// 在通知栏显示下载进度
		request.setShowRunningNotification(true);
		// 允许该记录在下载管理界面可见
		request.setVisibleInDownloadsUi(true);

		// sdcard的目录下的download文件夹
		request.setDestinationInExternalPublicDir(
				Environment.getExternalStorageDirectory().getPath()
						+ "/download/", "ZhihuiHiring.apk");
		// The id from enqueue is stored under DL_ID so queryDownloadStatus can find this download
		// again.
		request.setTitle(Title);
		// 加入下载队列
		long id = downloadManager.enqueue(request);
		// 存储下载Id
		prefs.edit().putLong(DL_ID, id).commit();
	}

	/**
	 * 检查下载状态
	 */
	private void queryDownloadStatus() {
		// Filters on the stored id, with 0 when none is stored.
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(prefs.getLong(DL_ID, 0));
		Cursor c = downloadManager.query(query);
		// An empty cursor, meaning no such download, does nothing.
		if (c.moveToFirst()) {
			int status = c.getInt(c
					.getColumnIndex(DownloadManager.COLUMN_STATUS));

			switch (status) {
			// On failure the download is removed, and clear() wipes every key in the default
			// preferences, not only DL_ID.
			case DownloadManager.STATUS_FAILED:
				downloadManager.remove(prefs.getLong(DL_ID, 0));
				prefs.edit().clear().commit();
				Toast.makeText(PersonalMainActivity.this, "快聘App下载失败！",
						Toast.LENGTH_LONG).show();
				break;
			// In-progress states need no action; a later completion broadcast checks the status
			// again.
			case DownloadManager.STATUS_PAUSED:
			case DownloadManager.STATUS_PENDING:
			case DownloadManager.STATUS_RUNNING:
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				// 下载完成安装APK
				Toast.makeText(PersonalMainActivity.this, "快聘App下载完成！",
						Toast.LENGTH_LONG).show();
				// Installs from the fixed destination path; openFile stops unless the archive's
				// signatures match the installed app.
				try {
					File file = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/download/ZhihuiHiring.apk");
					this.openFile(file);
				} catch (Exception e) {
					Toast.makeText(PersonalMainActivity.this,
							"快聘App安装失败，请重新下载！", Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}

	public String encodeGB(String string) {
		// 转换中文编码
		String split[] = string.split("/");
		for (int i = 1; i < split.length; i++) {
			try {
				split[i] = URLEncoder.encode(split[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			split[0] = split[0] + "/" + split[i];
		}
		split[0] = split[0].replaceAll("\\+", "%20");
		return split[0];
	}

	private void openFile(File file) {
		Log.e("OpenFile", file.getName());
		// Stops (the check itself shows the failure toast) unless the archive is signed like this
		// app.
		if (!matchesAppSignature(file)) {
			return;
		}
		Intent intent = new Intent();
		// NEW_TASK is added before the installer intent is sent.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	/**
	 * 汉字转换为十六进制编码
	 */
	public String chineseToHexString(String str) {
		// The input is shown as a toast before it is converted.
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
		if (str == null || str.length() <= 0) {
			return "";
		}
		// Uses the platform default charset.
		byte[] a = str.getBytes();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < a.length; i++) {
			// Maps a signed byte to 0..255, for example -28 becomes 228, written as "e4". There is
			// no zero padding, so byte 5 gives "5".
			sb.append(Integer.toHexString((a[i] + 256) % 256) + " ");
		}
		// Spaces become "%", the leading "%" is added and the trailing one is cut; for example
		// bytes e4 b8 give "%e4%b8".
		String tempSb = sb.toString().replace(" ", "%");
		return "%" + tempSb.substring(0, tempSb.lastIndexOf("%"));
	}

	/**
	 * Reads versionCode, versionName, versionUrl and versionInfo from the reply. A missing key or
	 * bad JSON only prints the exception.
	 */
	class GetVersionHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				int ServerVersionCode = json.getInt("versionCode");
				String ServerVersionName = json.getString("versionName");
				String VersionUrl = json.getString("versionUrl");
				String versionInfo = json.getString("versionInfo");
				// 如果服务器的版本大于本地的版本
				if (ServerVersionCode > verCode) {
					showNoticeDialog(ServerVersionName, VersionUrl, versionInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requires the archive to parse, to carry at least one signature and to have this app's
	 * package name; the signatures are then compared as sets, so order does not matter.
	 */
	private boolean matchesAppSignature(File file) {
		PackageManager pm = getPackageManager();
		boolean matches = false;
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive != null && archive.signatures != null
				&& archive.signatures.length > 0
				&& getPackageName().equals(archive.packageName)) {
			try {
				PackageInfo installed = pm.getPackageInfo(getPackageName(),
						PackageManager.GET_SIGNATURES);
				matches = installed.signatures != null
						&& new HashSet<Signature>(Arrays.asList(installed.signatures))
								.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (!matches) {
			// May be called from the download thread, so the failure toast is posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							"快聘App安装失败，请重新下载！", Toast.LENGTH_LONG).show();
				}
			});
		}
		return matches;
	}

	/**
	 * Same install steps as openFile, but starting from a path; called from the download thread
	 * after the file is written.
	 */
	private void installApk(String filename) {
		File file = new File(filename);
		if (!matchesAppSignature(file)) {
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}

	/**
	 * Created on the main thread and only logs the "value" string that the download runnable
	 * sends.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			String val = b.getString("value");

			Log.i("mylog", "请求结果为-->" + val);

		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The message is sent before the download starts, and both run on the thread that the
			// dialog's download button starts.
			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			b.putString("value", "请求结果");
			msg.setData(b);
			handler.sendMessage(msg);

			downloadOnClick();
		}
	};

	/**
	 * Runs on a worker thread. Fetches the APK with HttpClient into download_cache, then dismisses
	 * the progress dialog and installs the file.
	 */
	public void downloadOnClick() {
		String db_path;
		String apk_name, apk_url = "http://www.jobportal.example/download/app/zhihui.apk";

		db_path = Environment.getExternalStorageDirectory().getPath()
				+ "/download_cache";

		File dbFile = new File(db_path);
		// mkdir creates only the last directory level.
		if (!dbFile.exists()) { // 查看文件是否存在，不存在则创建
			dbFile.mkdir();
		}

		apk_name = "/zhihui.apk";

		HttpGet get = new HttpGet(apk_url);
		DefaultHttpClient httpClient = new DefaultHttpClient(); // 创建httpclient对象
		try {
			HttpResponse httpResponse = httpClient.execute(get);
			// Only a 200 response is written to disk.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				InputStream is = httpResponse.getEntity().getContent();
				FileOutputStream fos = new FileOutputStream(db_path + apk_name);
				byte[] buffer = new byte[8192];// 这里可以根据需要进行修改，一般8192是一个比较不错的数
				int count = -1;
				while (true) {
					// 每次填充buffer时，count都要重置一次
					count = is.read(buffer);
					if (count != -1) {
						fos.write(buffer, 0, count);
					} else {
						fos.close();
						is.close();
						progressDialog.dismiss();
						installApk(db_path + apk_name);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 在后台线程中运行，需切回主线程显示提示
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "连接超时",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public BaseMapFragment getBaseFragment() {
		return baseFragment;
	}

	public void setBaseFragment(BaseMapFragment baseFragment) {
		this.baseFragment = baseFragment;
	}
	
	private void initBaiDuLocation() {
		// Uses the application context.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 设置定位模式
		option.setCoorType("gcj02"); // 返回的定位结果使用gcj02坐标系
		// 1800000 ms is 30 minutes between location requests.
		int span = 1800000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1800000ms
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);

		// Stopped in onDestroy.
		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Each callback replaces the previous fix in the activity's public field.
			PersonalMainActivity.this.location = location;
		}
	}

}
