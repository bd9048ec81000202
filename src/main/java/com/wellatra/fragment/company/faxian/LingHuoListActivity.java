/*
 * Shows a scrolling list of odd-job postings fetched page by page from the job portal, with
 * keyword search, tap to view, tap to call and long press to delete. onCreate and the search box
 * call getData, which builds the list URL and runs HttpUtil on a background thread with a
 * DataHandle; its handleMessage parses the JSON reply and createView inflates one row per entry
 * into dataContainer. The scroll listener, the handler and the search action share isAddfanye,
 * startpage and lastview so that one page request runs at a time and a failed page is requested
 * again. Tapping a row passes that row's JSON to XiuGailinghuoActivity through its static initData
 * field.
 */
package com.wellatra.fragment.company.faxian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.R;
import com.wellatra.domain.City;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.UrlString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LingHuoListActivity extends Activity {
    private LinearLayout dataContainer;
    private Activity context;
    /**
     * Paging gate: 0 lets the next scroll start a page load, and 1 blocks it while a load is
     * running. It stays 1 after a page comes back empty, so paging stops until a new search resets
     * it.
     */
    private int isAddfanye = 0;
    /**
     * Loading footer, inflated once in onCreate and added to the bottom of dataContainer while a
     * page loads; createView or the error path takes it out again.
     */
    private LinearLayout ll_fanye;
    /**
     * Last row taken out of dataContainer when paging starts. DataHandle puts it back before
     * appending the new page, and a search resets it to null so a row from old results is not
     * re-added.
     */
    private View lastview;
    private ControlableScrollView mScrollView;
    private UserInfo userInfo;
    private MyApplication myApp;
    private ProgressBar progressBar;
    /**
     * Zero-based page index sent as the start parameter; it is incremented before each page
     * request and decremented when that page fails to parse.
     */
    private int startpage = 0;

    /**
     * Current search keyword, kept so that later pages use the same filter; it is an empty string
     * on the first load.
     */
    private String strsearch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_linghuo_list);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
        title.setText("零活列表");

        context = this;

        dataContainer = (LinearLayout) findViewById(R.id.parentLL);
        // Clears the layout's own children so the fetched rows are the only children of the list.
        dataContainer.removeAllViews();

        ll_fanye = (LinearLayout) context.getLayoutInflater().inflate(R.layout.fanye_item, null);

        mScrollView = (ControlableScrollView) findViewById(R.id.linghuoscrollview);

        myApp = (MyApplication) getApplication();

        userInfo = myApp.getUserInfo();

        getData(strsearch);
        initClickEvent();
    }

    private void getData(String key) {
        progressBar.setVisibility(View.VISIBLE);
        try {
            // Percent-encodes the keyword so spaces and non-ASCII text fit into the query string;
            // if encoding throws, the raw key is sent.
            key = URLEncoder.encode(key, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MyApplication myApp = (MyApplication) context.getApplication();
        City city = myApp.getCity();
        // The sub-site id defaults to 0 and takes the city's id only when the application has a
        // city with a non-empty name.
        String subSiteId = "0";
        if (city != null) {
            if (city.getName() != null && !"".equals(city.getName())) {
                subSiteId = city.getsId();
            }
        }
        String url = "http://www.jobs-portal.example/android/simple-list.php?row={0}&subsite_id={1}&key={2}&start={3}";
        // Fills the placeholders in order: page size, sub-site id, encoded keyword, page index.
        url = MessageFormat.format(url, UrlString.ROW, subSiteId, key, startpage);

        // The request runs off the main thread. DataHandle is created here on the main thread, so
        // its handleMessage runs there and reads the reply from msg.obj as a String.
        new Thread(new HttpUtil(url, null, "post", new DataHandle(), LingHuoListActivity.this)).start();

    }

    public void initClickEvent() {
        findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LingHuoListActivity.this.finish();
            }
        });

        EditText search_et = (EditText) findViewById(R.id.search_et);
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query, but the listener returns true
                // for every action, so it consumes them all.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    strsearch = v.getText().toString();
                    // A new search restarts paging from scratch: it empties the list, reopens the
                    // gate, resets the page to 0 and drops the held-back row so DataHandle cannot
                    // re-add a row from the old results.
                    dataContainer.removeAllViews();
                    isAddfanye = 0;
                    startpage = 0;
                    lastview = null;
                    getData(strsearch);
                }
                return true;
            }
        });

        mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener() {
            @Override
            public void onScroll(ControlableScrollView scrollView) {
                // The gate allows only one page request at a time, so scroll events that arrive
                // while a page is loading are ignored.
                if (isAddfanye == 0) {
                    isAddfanye = 1;
                    // Takes the current last row out and puts the loading footer at the bottom;
                    // DataHandle re-adds the row before the next page's rows are appended.
                    lastview = dataContainer.getChildAt(dataContainer.getChildCount() - 1);
                    dataContainer.removeView(lastview);
                    dataContainer.addView(ll_fanye);
                    // 分页
                    onScrolled();
                }

            }

            @Override
            public void onScrolled() {
                // Advances to the next page, for example from 0 to 1, and requests it with the
                // same keyword.
                startpage++;
                getData(strsearch);
            }
        });

    }

    /**
     * 处理返回结果
     *
     */
    class DataHandle extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Puts back the row removed by the scroll listener before any new rows are appended,
            // so it stays ahead of them.
            if (lastview != null) {
                dataContainer.addView(lastview);
            }

            String result = (String) msg.obj;
            try {
                // A null or non-JSON reply throws here and takes the catch path below.
                JSONObject json = new JSONObject(result);
                createView(json);
            } catch (Exception e) {
                e.printStackTrace();
                // 加载失败：去掉加载提示，下次滚动重新加载这一页
                progressBar.setVisibility(View.GONE);
                dataContainer.removeView(ll_fanye);
                isAddfanye = 0;
                // Undoes the page increment so the next scroll asks for the same page. For
                // example, a failed page 2 leaves startpage at 1, and the next scroll raises it
                // back to 2.
                startpage--;
            }
        }

        /**
         * Inflates one row per entry of the reply's list array, appends each to dataContainer,
         * then sets the paging gate and removes the loading footer. A missing field in any entry
         * throws, and the rows after it are not built.
         */
        public void createView(JSONObject jsonObject) {
            try {
                progressBar.setVisibility(View.GONE);
                // 职位列表
                JSONArray zhiweiList = jsonObject.getJSONArray("list");
                for (int i = 0; i < zhiweiList.length(); i++) {
                    JSONObject zhiwei = zhiweiList.getJSONObject(i);
                    // The entry id becomes the row's tag and is sent by the delete request below.
                    final String id = zhiwei.getString("id");

                    LinearLayout linearLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.activity_linghuo_list_item, null);
                    TextView name_tv = ((TextView) linearLayout.findViewById(R.id.jobs_name));
                    name_tv.setText(zhiwei.getString("jobname"));

                    TextView companyname = ((TextView) linearLayout.findViewById(R.id.companyname));
                    companyname.setText(zhiwei.getString("comname"));

                    linearLayout.setTag(id);

                    // 地址
                    String district_cn = zhiwei.getString("district_cn");
                    String sdistrict_cn = zhiwei.getString("sdistrict_cn");
                    String mdistrict_cn = zhiwei.getString("mdistrict_cn");
                    // Joins the non-empty district levels with slashes and trims the trailing one.
                    // For example, district A and sub-district B with an empty third level give
                    // A/B/ and then A/B. If every level is empty, the area view keeps its layout
                    // text.
                    String dizhi_cn = null;
                    if (district_cn != null && !"".equals(district_cn)) {
                        dizhi_cn = district_cn + "/";
                    }
                    if (sdistrict_cn != null && !"".equals(sdistrict_cn)) {
                        dizhi_cn += sdistrict_cn + "/";
                    }
                    if (mdistrict_cn != null && !"".equals(mdistrict_cn)) {
                        dizhi_cn += mdistrict_cn + "/";
                    }
                    if (dizhi_cn != null) {
                        dizhi_cn = dizhi_cn.substring(0, dizhi_cn.length() - 1);
                        TextView dizhi_tv = ((TextView) linearLayout.findViewById(R.id.area));
                        dizhi_tv.setText(dizhi_cn);
                    }

                    final String deadline = zhiwei.getString("deadline");
                    String riqi = null;
                    // The 1970-01-01 deadline is shown as never expiring instead of as a day
                    // count.
                    if ("1970-01-01".equals(deadline)) {
                        riqi = "永不过期";
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            // The deadline counts up to the last second of that day in the
                            // device's time zone.
                            Date old = sdf.parse(deadline + " 23:59:59");
                            long oldTime = old.getTime();
                            Date date_now = new Date();
                            long sy = oldTime - date_now.getTime();
                            if (sy >= 0) {
                                // Whole days left, truncated: 36 hours left is 129,600,000 ms,
                                // which divided by 86,400,000 gives 1 day. Less than a day left
                                // still shows 0 days, not expired.
                                long day = sy / (24 * 60 * 60 * 1000);
                                riqi = "剩余" + day + "天";
                            } else {
                                riqi = "过期";
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    TextView time = ((TextView) linearLayout.findViewById(R.id.riQi));
                    time.setText("有效期：" + riqi);

                    TextView tel_tv = ((TextView) linearLayout.findViewById(R.id.tel_tv));
                    String tel = zhiwei.getString("tel");
                    tel_tv.setText(tel);
                    tel_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the number from the view's text at click time and asks for
                            // confirmation first; an empty number shows no dialog.
                            TextView tv = (TextView) v;
                            String phone = tv.getText().toString();
                            if (phone != null && !"".equals(phone)) {
                                new AlertDialog.Builder(context).setTitle("提示").setMessage("您确定要拨打电话:" + phone).setPositiveButton(
                                        "拨打", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // ACTION_CALL places the call directly instead of
                                                // opening the dialer, and on Android it needs the
                                                // CALL_PHONE permission.
                                                startActivity(new Intent("android.intent.action.CALL", Uri
                                                        .parse("tel:" + phone)));
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).show();
                            }
                        }
                    });

                    TextView contact_tv = ((TextView) linearLayout.findViewById(R.id.contact_tv));
                    String contact = zhiwei.getString("contact");
                    contact_tv.setText(contact);

                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent i = new Intent(context, XiuGailinghuoActivity.class);
                            i.putExtra("title", "查看零活");
                            i.putExtra("mainText", "查看零活");
                            i.putExtra("mainImage", R.drawable.zhiweiguanli);
                            // Passes the row's JSON to the detail screen through a static field.
                            // It must be set before startActivity, because the detail screen reads
                            // and clears it in onCreate.
                            XiuGailinghuoActivity.initData = zhiwei;
                            startActivity(i);
                        }
                    });

                    linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            // A long press opens a password prompt; confirming sends a delete
                            // request with this row's id and the encoded password.
                            final View passwordDialogView = View.inflate(context, R.layout.dialog_password, null);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setView(passwordDialogView);
                            builder.setTitle("提示");
                            builder.setMessage("请输入密码，并点击【删除】按钮");
                            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface di, int arg1) {

                                    // Cancelable progress dialog shown while the delete runs; the
                                    // reply handler dismisses it whether or not the reply parses.
                                    final ProgressDialog progressDialog = ProgressDialog.show(context, "", "正在删除...", false, true);
                                    String password = ((EditText) passwordDialogView.findViewById(R.id.password_et)).getText()
                                            .toString();
                                    try {
                                        password = URLEncoder.encode(password, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    String url = "http://www.jobs-portal.example/android/simple_del.php?act={0}&eid={1}&pwd={2}";
                                    url = MessageFormat.format(url, "delete", id, password);

                                    // A result of 1 removes the long-pressed row (arg0) from the
                                    // list, and the server's errormsg is toasted on success and on
                                    // failure. An empty reply only dismisses the progress dialog.
                                    new Thread(new HttpUtil(url, null, "post", new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            String str = (String) msg.obj;
                                            if (str != null && !"".equals(str)) {
                                                try {
                                                    JSONObject json = new JSONObject(str);
                                                    if (json.getInt("result") == 1) {
                                                        dataContainer.removeView(arg0);
                                                    }
                                                    Toast.makeText(getApplicationContext(), json.getString("errormsg"),
                                                            Toast.LENGTH_SHORT).show();

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            progressDialog.dismiss();
                                        }
                                    }, context)).start();

                                }
                            });

                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });

                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();

                            // Returning true consumes the long press, so the row's click listener
                            // does not also fire.
                            return true;
                        }
                    });

                    dataContainer.addView(linearLayout);
                }

                // A non-empty page reopens the paging gate. An empty page keeps it closed, so
                // scrolling stops asking for pages past the end.
                if (zhiweiList.length() > 0) {
                    isAddfanye = 0;
                } else {
                    isAddfanye = 1;
                }

                // Takes out the loading footer now that the new rows are in place.
                dataContainer.removeView(ll_fanye);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
