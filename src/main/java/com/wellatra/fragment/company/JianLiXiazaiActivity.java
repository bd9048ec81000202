/*
 * Shows the company user's downloaded resumes as a list that loads more pages as the user scrolls.
 * getData sends the stored login and a page counter on a background HttpUtil thread. DataHandle
 * takes the reply on the main thread and createView turns each entry of its "list" array into a
 * row. The scroll listener, DataHandle and createView share isAddfanye, startpage and lastview:
 * isAddfanye allows one page load at a time, startpage chooses the page, and lastview holds the
 * last row while a loading row is shown. Tapping a row opens the resume detail screen, the phone
 * label offers a call, and a long press asks to confirm deletion.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.ImageUtil;
import com.wellatra.util.UrlString;

import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class JianLiXiazaiActivity extends Activity {
	private LinearLayout dataContainer = null;
	private ControlableScrollView mScrollView;
	private LinearLayout ll_fanye;

	/**
	 * Last row taken out of the list while the loading row is shown; DataHandle adds it back when
	 * the reply arrives.
	 */
	private View lastview;
	/**
	 * 0 lets the next scroll start a page load; 1 means a load is running or the last page came
	 * back empty, so scrolling does nothing.
	 */
	private int isAddfanye = 0;
	/**
	 * Page counter sent as start, with UrlString.ROW as row; it is raised before each scroll load
	 * and lowered again when a reply cannot be parsed.
	 */
	private int startpage = 0;
	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianli_xiazai);

		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(this.getIntent().getStringExtra("title"));
		dataContainer = (LinearLayout) findViewById(R.id.dataContainer);
		dataContainer.removeAllViews();
		context = this;
		// Loading row inflated once and reused: it is appended for each scroll load and removed
		// once the reply is handled.
		ll_fanye = (LinearLayout) context.getLayoutInflater().inflate(
				R.layout.fanye_item, null);
		mScrollView = (ControlableScrollView) findViewById(R.id.jianlixiazaiscrollview);
		// First page is requested with startpage still 0.
		getData();
		initClickEvent();
	}

	private void getData() {
		MyApplication myApp = (MyApplication) this.getApplication();
		UserInfo userInfo = myApp.getUserInfo();
		// With no logged-in user no request is sent, so the list stays empty.
		if (userInfo != null) {
			String url = MessageFormat
					.format("http://www.recruit.example/android/company/company_down_resume_lsit.php?username={0}&userpwd={1}&uid={2}&row={3}&start={4}",
							userInfo.getUserName(), userInfo.getPassword(),
							userInfo.getUserId(), UrlString.ROW, startpage);
			// DataHandle is created here on the main thread, so its handleMessage runs on the main
			// thread.
			new Thread(new HttpUtil(url, null, "post", new DataHandle(), this))
					.start();
		}

	}

	public void initClickEvent() {
		findViewById(R.id.mainLeft).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						JianLiXiazaiActivity.this.finish();
					}
				});
		mScrollView
				.setOnScrollListener(new ControlableScrollView.OnScrollListener() {
					public void onScroll(ControlableScrollView v) {
						if (isAddfanye == 0) {
							isAddfanye = 1;
							// Example: with ten rows shown, row ten is removed and kept in
							// lastview, the loading row takes the last slot, and startpage goes
							// from 0 to 1 before the request.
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

	class DataHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Adding lastview before parsing places it after the loading row; once createView
			// appends the new rows and drops the loading row, it sits between the old rows and the
			// new ones again. On the first load lastview is still null.
			if (lastview != null) {
				dataContainer.addView(lastview);
			}
			String result = (String) msg.obj;
			try {

				// Only a failure to parse the reply reaches the catch below, because createView
				// catches its own exceptions.
				JSONObject json = new JSONObject(result);
				createView(json);
			} catch (Exception e) {
				e.printStackTrace();
				// no readable reply (e.g. no connection): drop the loading row; the next scroll asks for this page again
				dataContainer.removeView(ll_fanye);
				isAddfanye = 0;
				// After a failed first load startpage is -1, so the next scroll raises it back to
				// 0 and asks for the first page again.
				startpage--;
			}
		}

		public void createView(JSONObject jsonObject) {
			final JianLiXiazaiActivity context = JianLiXiazaiActivity.this;
			try {
				// A missing field other than telephone or photo_img throws, ends the loop and
				// skips the isAddfanye update and loading-row removal at the end.
				JSONArray jianliList = jsonObject.getJSONArray("list");
				for (int i = 0; i < jianliList.length(); i++) {
					JSONObject jianli = jianliList.getJSONObject(i);

					String tempphone;
					// Entries without telephone get a fixed string, and the phone label and call
					// button are hidden further down.
					if (jianli.has("telephone")) {
						tempphone = jianli.getString("telephone");
					} else {
						tempphone = "123456";
					}
					final String telephone = tempphone;
					final String jianliid = jianli.getString("resume_id");

					LinearLayout linearLayout = (LinearLayout) context
							.getLayoutInflater().inflate(
									R.layout.activity_jianli_list_item, null);
					((TextView) linearLayout.findViewById(R.id.name_tv))
							.setText(jianli.getString("resume_name"));
					((TextView) linearLayout.findViewById(R.id.sex_tv))
							.setText("(" + jianli.getString("sex_cn") + ")");
					((TextView) linearLayout.findViewById(R.id.lianXiFangShi_tv))
							.setText(telephone);
					if (!jianli.has("telephone")) {
						((TextView) linearLayout
								.findViewById(R.id.lianXiFangShi_tv))
								.setVisibility(View.GONE);
						((TextView) linearLayout.findViewById(R.id.tel_tv))
								.setVisibility(View.GONE);
					}
					((TextView) linearLayout.findViewById(R.id.biYeXueXiao_tv))
							.setText(jianli.getString("experience_cn"));
					((TextView) linearLayout.findViewById(R.id.gengxinriqi))
							.setText(jianli.getString("refreshtime"));
					// Default avatar depends on whether sex_cn contains 男; a photo, if present,
					// replaces it later.
					if (jianli.getString("sex_cn").indexOf("男") != -1) {
						((ImageView) linearLayout.findViewById(R.id.wodeTouxiang))
								.setImageResource(R.drawable.man);
					} else {
						((ImageView) linearLayout.findViewById(R.id.wodeTouxiang))
								.setImageResource(R.drawable.girl);
					}
					// A null or empty photo_img keeps the default avatar; otherwise the file name
					// is appended to the thumbnail path.
					if (!jianli.isNull("photo_img")) {
						String photourl = jianli.getString("photo_img");
						if (photourl != null && photourl.length() > 0) {
							photourl = "http://www.recruit.example/data/photo/thumb/"
									+ photourl;
							ImageUtil iu = new ImageUtil();
							iu.SetHttpBitmap(
									photourl,
									(ImageView) linearLayout
											.findViewById(R.id.wodeTouxiang),
									new Handler() {
										// Expects msg.obj to be the ImageView, with the loaded
										// Bitmap stored in its tag.
										public void handleMessage(Message msg) {
											if (msg.obj != null) {
												((ImageView) msg.obj)
														.setImageBitmap((Bitmap) ((ImageView) msg.obj)
																.getTag());
											}
										}
									});
						}
					}
					// Returning true consumes the long press, so the row's click listener does not
					// also open the detail screen.
					linearLayout
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View arg0) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											context);
									builder.setTitle("提示").setMessage("您确认要删除该条记录吗？");
									builder.setPositiveButton(
											"是",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													ProgressDialog
															.show(context,
																	"",
																	"正在删除...",
																	false, true);
												}

											});
									builder.setNegativeButton(
											"否",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {

												}

											});
									builder.create().show();
									return true;
								}
							});
					((TextView) linearLayout.findViewById(R.id.tel_tv))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Call dialog is offered only for a non-empty number.
									if (telephone != null
											&& !"".equals(telephone)) {
										new AlertDialog.Builder(context)
												.setTitle("提示")
												.setMessage("您确定要拨打电话:" + telephone)
												.setPositiveButton(
														"拨打",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.dismiss();
																JianLiXiazaiActivity.this.startActivity(new Intent(
																		"android.intent.action.CALL",
																		Uri.parse("tel:"
																				+ telephone)));
															}
														})
												.setNegativeButton(
														"取消",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {
															}
														}).show();
									}
								}
							});

					// One intent per row; its extras are set at click time and carry this row's
					// resume_id.
					final Intent jianLiXiangxiActivity = new Intent(context,
							JianLiXiangxiActivity.class);
					linearLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							jianLiXiangxiActivity.putExtra("title", "简历信息");
							jianLiXiangxiActivity.putExtra("mainText", "简历信息");
							jianLiXiangxiActivity.putExtra("mainImage",
									R.drawable.zhiweiguanli);
							jianLiXiangxiActivity.putExtra("jianliid",
									jianliid);
							jianLiXiangxiActivity.putExtra("isShowButton",
									true);

							startActivity(jianLiXiangxiActivity);
						}
					});
					dataContainer.addView(linearLayout);
				}
				// An empty page leaves isAddfanye at 1, so scrolling stops loading more pages.
				if (jianliList.length() > 0) {
					isAddfanye = 0;
				} else {
					isAddfanye = 1;
				}
				dataContainer.removeView(ll_fanye);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

}
