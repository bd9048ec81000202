/*
 * Lists a company's job postings, fetching pages from the server on a background thread and adding
 * one inflated row per job to a vertical container inside a scroll view. onCreate requests page 0
 * through getData. HttpUtil hands the reply to DataHandle, which appends rows on the main thread.
 * Each scroll swaps the last row for a loading row, advances startpage and fetches again. The
 * isAddfanye flag allows only one page request at a time, and it stays set once a page comes back
 * empty, which ends paging.
 */
package com.wellatra.fragment.company;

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
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.UrlString;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhiweiTuiguangListActivity extends Activity {
	private LinearLayout dataContainer;
	private Activity context;

	private ProgressBar progressBar;
	private MyApplication myApp;
	private UserInfo userInfo;
	private LinearLayout ll_fanye;
	/**
	 * Row detached from the end of the list while the loading row is shown; it is put back when
	 * the next reply arrives.
	 */
	private View lastview;
	private ControlableScrollView mScrollView;
	/**
	 * 0 means a scroll may request the next page; 1 means a request is in flight or the last page
	 * was empty.
	 */
	private int isAddfanye = 0;

	/**
	 * Page index sent as start; it goes up before each scroll fetch and down again when a reply
	 * cannot be parsed.
	 */
	private int startpage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhiweituiguang_list);
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		dataContainer = (LinearLayout) findViewById(R.id.parentLL);
		// Clears the layout's own children so the container holds only job rows and the paging
		// row.
		dataContainer.removeAllViews();
		this.context = this;
		myApp = (MyApplication) getApplication();
		userInfo = myApp.getUserInfo();
		// Inflated once and reused: it is added as the paging indicator and removed again after
		// each reply.
		ll_fanye = (LinearLayout) context.getLayoutInflater().inflate(
				R.layout.fanye_item, null);
		mScrollView = (ControlableScrollView) findViewById(R.id.tuiguangscrollview);
		getData();
		initClickEvent();
	}

	/**
	 * Without a logged-in user no request is sent; only the detached row is restored and the
	 * spinner hidden.
	 */
	private void getData() {
		MyApplication application = (MyApplication) this.getApplication();
		UserInfo userInfo = application.getUserInfo();

		if (userInfo != null) {
			progressBar.setVisibility(View.VISIBLE);

			String url = MessageFormat
					.format("http://www.recruit.example/android/company/company_jobs.php?username={0}&userpwd={1}&uid={2}&row={3}&start={4}",
							userInfo.getUserName(), userInfo.getPassword(),
							userInfo.getUserId(), UrlString.ROW, startpage);
			// HttpUtil runs on its own thread, and DataHandle is created here on the main thread,
			// so its callbacks can touch views.
			new Thread(new HttpUtil(url, null, "post", new DataHandle(), this))
					.start();
		} else {
			if (lastview != null)
				dataContainer.addView(lastview);
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	class DataHandle extends Handler {

		public void handleMessage(Message msg) {
			// Re-attaching the detached row before new rows are appended keeps the list in its
			// original order.
			if (lastview != null)
				dataContainer.addView(lastview);
			String result = (String) msg.obj;

			try {
				JSONObject json = new JSONObject(result);
				createView(json);
			} catch (Exception e) {
				e.printStackTrace();
				// no readable reply (e.g. no connection): drop the spinner and the loading row; the next scroll asks for this page again
				progressBar.setVisibility(View.GONE);
				dataContainer.removeView(ll_fanye);
				isAddfanye = 0;
				startpage--;
			}
		}

		/**
		 * Each element needs jobs_name, companyname, district_cn, negotiable and addtime; a
		 * missing key throws, which ends the loop, and rows added before it stay.
		 */
		public void createView(JSONObject jsonObject) {
			try {
				progressBar.setVisibility(View.GONE);
				JSONArray zhiweiList = jsonObject.getJSONArray("list");

				for (int i = 0; i < zhiweiList.length(); i++) {
					final JSONObject zhiwei = zhiweiList.getJSONObject(i);
					zhiwei.getString("id");
					LinearLayout linearLayout = (LinearLayout) context
							.getLayoutInflater().inflate(
									R.layout.activity_zhiweituiguang_list_item,
									null);

					((TextView) linearLayout.findViewById(R.id.jobs_name))
							.setText(zhiwei.getString("jobs_name"));
					((TextView) linearLayout.findViewById(R.id.companyname))
							.setText(zhiwei.getString("companyname"));
					((TextView) linearLayout.findViewById(R.id.area))
							.setText(zhiwei.getString("district_cn"));
					String mianyi = "面议";
					String mianyiValue = zhiwei.getString("negotiable");
					// Only the exact string "0" selects the second label; "1", an empty value or
					// anything else keeps the first.
					if ("0".equals(mianyiValue)) {
						mianyi = "不面议";
					}
					((TextView) linearLayout.findViewById(R.id.mianYi))
							.setText(mianyi);
					((TextView) linearLayout.findViewById(R.id.gongsishijian))
							.setText(zhiwei.getString("addtime"));

					// The click passes the whole job object as a JSON string under "data", along
					// with type 3, to the detail screen.
					final Intent ZhiweiGuanliXiangxi = new Intent(context,
							ZhiweiGuanliXiangxiActivity.class);
					linearLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ZhiweiGuanliXiangxi.putExtra("title", "职位信息");
							ZhiweiGuanliXiangxi.putExtra("mainText", "职位信息");
							ZhiweiGuanliXiangxi.putExtra("mainImage",
									R.drawable.zhiweiguanli);
							ZhiweiGuanliXiangxi.putExtra("type", 3);
							ZhiweiGuanliXiangxi.putExtra("data",
									zhiwei.toString());
							startActivity(ZhiweiGuanliXiangxi);
						}
					});

					new Intent(context, ZhiweiGuanliXiangxiActivity.class);

					dataContainer.addView(linearLayout);
				}
				// An empty page leaves isAddfanye at 1, so later scrolls send no more requests.
				if (zhiweiList.length() > 0)
					isAddfanye = 0;
				else
					isAddfanye = 1;
				// This does nothing on the first load, when the paging row was never attached.
				dataContainer.removeView(ll_fanye);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void initClickEvent() {
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mScrollView
				.setOnScrollListener(new ControlableScrollView.OnScrollListener() {
					@Override
					public void onScroll(ControlableScrollView v) {
						// Swap the last item for the paging indicator and fetch the next page
						if (isAddfanye == 0) {
							isAddfanye = 1;
							lastview = dataContainer
									.getChildAt(dataContainer.getChildCount() - 1);
							dataContainer.removeView(lastview);
							dataContainer.addView(ll_fanye);
							onScrolled();
						}
					}

					public void onScrolled() {
						startpage++;
						getData();
					}
				});
	}
}
