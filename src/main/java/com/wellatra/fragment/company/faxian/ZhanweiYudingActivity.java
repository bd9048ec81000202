/*
 * Lists job fairs for the current city as a list that grows one page at a time, and in the company
 * mode lets the user book a booth. Paging works the same way as in the records list. onCreate
 * loads page 0. The scroll listener uses isAddfanye to allow one load at a time, swaps the last
 * row for a footer and fetches the next page. DataHandle appends rows, or rolls the page number
 * back when parsing fails. The isCompany intent extra chooses how each row behaves: in company
 * mode it opens booth details and has a booking button handled by YudingHandle; otherwise the
 * button is hidden and a tap opens the fair's company list.
 */
package com.wellatra.fragment.company.faxian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.R;
import com.wellatra.domain.City;
import com.wellatra.fragment.personal.zhanwei_company_listActivity;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.SharedPreferencesHelper;
import com.wellatra.util.UrlString;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhanweiYudingActivity extends Activity {

	private Activity context;

	private LinearLayout dataContainer;

	private ProgressBar progressBar;

	/**
	 * Overwritten by the "isCompany" intent extra in onCreate; in createView only the value
	 * "company" selects the booking branch.
	 */
	private String isCompany = "company";// 默认从企业版进入

	private LinearLayout ll_fanye;
	private View lastview;

	/**
	 * 0 allows a scroll to start the next load; 1 blocks it during a request or after an empty
	 * page.
	 */
	private int isAddfanye = 0;

	// 页数
	private int startpage = 0;

	// 滚动View
	private ControlableScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zhanweiyuding);
		context = this;

		// 是否从个人版进来的
		isCompany = this.getIntent().getStringExtra("isCompany");

		// 设置标题
		TextView tv = (TextView) findViewById(R.id.zhiweiListTitle);
		tv.setText(this.getIntent().getStringExtra("title"));

		dataContainer = (LinearLayout) this.findViewById(R.id.parentLL);

		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

		ll_fanye = (LinearLayout) context.getLayoutInflater().inflate(R.layout.fanye_item, null);

		mScrollView = (ControlableScrollView) this.findViewById(R.id.yudingscrollview);
		dataContainer.removeAllViews();

		getData();

		initClickEvent();
	}

	/**
	 * 初始化绑定事件
	 */
	public void initClickEvent() {
		this.findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 返回上一级
				ZhanweiYudingActivity.this.finish();
			}
		});
		// 滚动View
		mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener() {
			@Override
			public void onScroll(ControlableScrollView scrollView) {
				// Setting the flag first means scroll events that arrive while a page is loading
				// do not start a second request.
				if (isAddfanye == 0) {
					isAddfanye = 1;
					lastview = dataContainer.getChildAt(dataContainer.getChildCount() - 1);
					dataContainer.removeView(lastview);
					dataContainer.addView(ll_fanye);
					onScrolled();
				}
			}

			@Override
			public void onScrolled() {
				// 获取信息
				startpage++;
				getData();
			}
		});
	}

	private void getData() {
		progressBar.setVisibility(View.VISIBLE);

		MyApplication ma = (MyApplication) context.getApplication();
		City city = ma.getCity();

		// "0" is sent when no city is set or its name is null or empty; for example, a named city
		// whose sId is "3" sends subsite_id=3.
		String subsite_id = "0";
		if (city != null) {
			if (city.getName() != null && !"".equals(city.getName())) {
				subsite_id = city.getsId();
			}
		}

		// 获取数据
		String url = MessageFormat.format("http://www.jobportal.example/android/jobfair-list.php?row={0}&subsite_id={1}&start={2}", UrlString.ROW, subsite_id, startpage);

		// The request runs on a new thread; the reply reaches DataHandle on the handler's looper
		// as a string in msg.obj.
		new Thread(new HttpUtil(url, null, "post", new DataHandle(), this)).start();
	}

	/**
	 * 获取服务器数据后渲染
	 */
	class DataHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Puts back the row that was removed on scroll, before the new rows are appended after
			// it.
			if (lastview != null) {
				dataContainer.addView(lastview);
			}
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);

				createView(json);
			} catch (Exception e) {
				e.printStackTrace();
				// 加载失败：去掉加载提示，下次滚动重新加载这一页
				progressBar.setVisibility(View.GONE);
				dataContainer.removeView(ll_fanye);
				isAddfanye = 0;
				// Undoes the increment from onScrolled, so the failed page is requested again on
				// the next scroll.
				startpage--;
			}
		}

		public void createView(JSONObject jsonObject) {
			try {
				progressBar.setVisibility(View.GONE);

				// 获取招聘会列表
				JSONArray jobfairList = jsonObject.getJSONArray("list");
				for (int i = 0; i < jobfairList.length(); i++) {
					JSONObject jobfair = jobfairList.getJSONObject(i);
					final String id = jobfair.getString("id");
					String title = jobfair.getString("title");
					String address = jobfair.getString("address");
					String number = jobfair.getString("number");
					// 以下字段未显示，但缺失时 getString 会抛出异常
					jobfair.getString("contact");
					String phone = jobfair.getString("phone");
					jobfair.getString("industry");
					jobfair.getString("trade_cn");
					jobfair.getString("holddates");
					jobfair.getString("predetermined_start");
					jobfair.getString("predetermined_end");
					jobfair.getString("addtime");
					jobfair.getString("predetermined_point");
					jobfair.getString("introduction");
					jobfair.getString("service_setmeal");
					jobfair.getString("price");
					jobfair.getString("bus");

					LinearLayout view = (LinearLayout) context.getLayoutInflater().inflate(R.layout.activity_zhanweiyuding_item, null);

					((TextView) view.findViewById(R.id.tv_title)).setText(title);
					((TextView) view.findViewById(R.id.tv_address)).setText(address);
					((TextView) view.findViewById(R.id.tv_number)).setText(number);
					((TextView) view.findViewById(R.id.tv_phone)).setText(phone);

					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							// 长按事件
							return true;
						}
					});

					// Any isCompany value other than "company" takes the personal branch below.
					if (isCompany.equals("company")) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 单击事件

								Intent activity = new Intent(context, zhanweixinxiActivity.class);
								activity.putExtra("title", "展位信息");
								activity.putExtra("mainImage", R.drawable.zhiweiguanli);
								activity.putExtra("id", id);
								// Passes "yes" here, where the records list passes "no", so the
								// detail screen can tell the two entry points apart.
								activity.putExtra("isYuding", "yes");

								startActivity(activity);
							}
						});

						// 预订事件
						((TextView) view.findViewById(R.id.tv_yuding)).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Credentials are read when the button is tapped, so the booking
								// uses whatever login is stored at that moment.
								SharedPreferencesHelper sph = new SharedPreferencesHelper(context, "LoginInfo.conf");
								String userName = sph.getValue("UserName");
								String password = sph.getValue("Password");

								String url = MessageFormat.format("http://www.jobportal.example/android/plus/user_yd_jobfair.php?username={0}&userpwd={1}&jobfair_id={2}&act=yuding", userName, password, id);

								// Each tap sends its own request with this row's captured fair id,
								// and a new YudingHandle reports the outcome.
								new Thread(new HttpUtil(url, null, "post", new YudingHandle(), context)).start();
							}
						});
					} else {
						// 个人版
						((TextView) view.findViewById(R.id.tv_yuding)).setVisibility(View.GONE);

						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 单击事件

								Intent activity = new Intent(context, zhanwei_company_listActivity.class);
								activity.putExtra("title", "企业列表");
								activity.putExtra("mainImage", R.drawable.zhiweiguanli);
								activity.putExtra("id", id);

								startActivity(activity);
							}
						});
					}
					// 动态添加到父容器
					dataContainer.addView(view);
				}

				// An empty page keeps the flag at 1, so paging stops.
				if (jobfairList.length() > 0) {
					isAddfanye = 0;
				} else {
					isAddfanye = 1;
				}
				dataContainer.removeView(ll_fanye);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 预订处理
	 */
	class YudingHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {

			String result = (String) msg.obj;
			try {

				JSONObject json = new JSONObject(result);

				// "0" means refused, and the server's errormsg is shown; any other non-empty value
				// is treated as success; an empty value shows a generic failure toast.
				String resultint = json.getString("result");
				if (resultint != null && resultint.length() > 0) {
					if ("0".equals(resultint)) {
						Toast.makeText(context, json.getString("errormsg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "预订成功！", Toast.LENGTH_SHORT).show();
					}

				} else {
					// 预订失败
					Toast.makeText(context, "预订失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// A missing key or a reply that does not parse is only logged, so the user sees no
				// message.
				e.printStackTrace();
			}
		}
	}

}
