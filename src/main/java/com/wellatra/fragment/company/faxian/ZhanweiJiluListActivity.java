/*
 * Shows the signed-in company's booth booking records as a list that grows one page at a time as
 * the user scrolls. onCreate clears the container and calls getData for page 0. getData sends a
 * request on a background thread with the stored login values and the page number. DataHandle
 * receives the reply, appends one row per record and removes the loading footer. The scroll
 * listener uses isAddfanye to allow only one load at a time, swaps the last row for a footer,
 * raises startpage and fetches again; a parse failure undoes that raise so the next scroll retries
 * the same page.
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

import com.wellatra.R;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.SharedPreferencesHelper;
import com.wellatra.util.UrlString;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhanweiJiluListActivity extends Activity {

	private Activity context;

	private LinearLayout dataContainer;

	private ProgressBar progressBar;

	/**
	 * Footer inflated once with no parent, so it can be added to and removed from the list on
	 * every page load.
	 */
	private LinearLayout ll_fanye;
	/**
	 * Row taken off the end of the list while the footer is shown; DataHandle puts it back before
	 * appending the new rows.
	 */
	private View lastview;

	/**
	 * 0 lets the next scroll start a load; 1 blocks it, both while a request is in flight and
	 * after an empty page has ended paging.
	 */
	private int isAddfanye = 0;

	// 页数
	private int startpage = 0;

	// 滚动View
	private ControlableScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.activity_zhanweijilu_list);

		// 设置标题
		TextView tv = (TextView) findViewById(R.id.zhiweiListTitle);
		tv.setText(this.getIntent().getStringExtra("title"));

		dataContainer = (LinearLayout) this.findViewById(R.id.parentLL);

		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

		ll_fanye = (LinearLayout) context.getLayoutInflater().inflate(R.layout.fanye_item, null);

		mScrollView = (ControlableScrollView) this.findViewById(R.id.zhanweiscrollview);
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
				ZhanweiJiluListActivity.this.finish();
			}
		});
		// 滚动View
		mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener() {
			@Override
			public void onScroll(ControlableScrollView scrollView) {
				// The flag is set before fetching, so repeated scroll events during a request are
				// ignored and only one page is requested.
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

		SharedPreferencesHelper sph = new SharedPreferencesHelper(context, "LoginInfo.conf");
		String userName = sph.getValue("UserName");
		String password = sph.getValue("Password");

		// 获取数据
		String url = MessageFormat.format("http://www.jobportal.example/android/company/company_jobfair_list.php?username={0}&userpwd={1}&row={2}&start={3}", userName, password, UrlString.ROW, startpage);

		// The handler is created on the calling thread and handles the reply on that thread's
		// looper; msg.obj is cast to the response string.
		new Thread(new HttpUtil(url, null, "post", new ZhanweiJiluListActivity.DataHandle(), this)).start();
	}

	/**
	 * 获取服务器数据后渲染
	 */
	class DataHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {

			// Re-adds the row removed on scroll; it goes back after the footer, which createView
			// removes once the new rows are in.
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
				// For example, a failed reply for page 2 sets startpage back to 1, so the next
				// scroll raises it to 2 and requests that page again.
				startpage--;
			}
		}

		public void createView(JSONObject jsonObject) {
			try {
				progressBar.setVisibility(View.GONE);

				// 获取展位预订记录列表
				JSONArray jiluList = jsonObject.getJSONArray("list");
				for (int i = 0; i < jiluList.length(); i++) {
					JSONObject jilu = jiluList.getJSONObject(i);
					final String id = jilu.getString("jobfairid");
					String title = jilu.getString("jobfair_title");
					String eaddtime = jilu.getString("eaddtime");
					String etypr = jilu.getString("etypr");
					String audit = jilu.getString("audit");

					LinearLayout view = (LinearLayout) context.getLayoutInflater().inflate(R.layout.activity_zhanweijilu_list_item, null);

					((TextView) view.findViewById(R.id.tv_title)).setText(title);
					((TextView) view.findViewById(R.id.tv_time)).setText(eaddtime);

					// Any audit value other than "0", including an empty one, is shown as booked.
					if (audit.equals("0")) {
						((TextView) view.findViewById(R.id.tv_yuding)).setText("等待审核");
					} else {
						((TextView) view.findViewById(R.id.tv_yuding)).setText("成功预订");
					}

					// etypr "1" and "2" select the online and phone labels; any other value falls
					// through to the generic label.
					if (etypr.equals("1")) {
						((TextView) view.findViewById(R.id.tv_etypr)).setText("在线预订");
					} else if (etypr.equals("2")) {
						((TextView) view.findViewById(R.id.tv_etypr)).setText("电话预订");
					} else {
						((TextView) view.findViewById(R.id.tv_etypr)).setText("其他方式预订");
					}

					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View view) {
							// 长按事件
							return true;
						}
					});

					// id is final so each listener captures its own row's record id; the detail
					// screen gets isYuding "no" here, where the job fair list passes "yes".
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 单击事件

							Intent activity = new Intent(context, zhanweixinxiActivity.class);
							activity.putExtra("title", "展位信息");
							activity.putExtra("mainImage", R.drawable.zhiweiguanli);
							activity.putExtra("id", id);
							activity.putExtra("isYuding", "no");

							startActivity(activity);
						}
					});

					// 动态添加到父容器
					dataContainer.addView(view);
				}

				// An empty page leaves the flag at 1, so later scrolls stop requesting pages.
				if (jiluList.length() > 0) {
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
}
