/*
 * Shows a paged list for the logged-in user, choosing between two server requests by the isYaoqing
 * extra. getData starts an HttpUtil thread, and the reply arrives in DataHandle on the main
 * thread, where createView inflates one row per element of the reply's list array. Scrolling loads
 * the next page: the listener swaps the last row for a loading row, increments startpage and calls
 * getData, and the handler restores that row, appends the new ones and removes the loading row.
 * isAddfanye is the shared guard that allows one page load at a time and stops paging after an
 * empty page.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatra.LoginActivity;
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

public class JianLiListActivity extends Activity {
	private MyApplication myApp;
    private UserInfo userInfo;
    private LinearLayout dataContainer;
    private Activity context;
    private ProgressBar progressBar;
    private LinearLayout ll_fanye;
    /**
     * Row taken out of the list when a page load starts; the handler, or getData when no user is
     * stored, adds it back at the end of dataContainer.
     */
    private View lastview;
    /**
     * 0 selects the first request form, which includes uid; any other value selects the second and
     * also makes rows send isShowButton 0 to the detail screen.
     */
    private int isYaoqing=0;
    private ControlableScrollView mScrollView;
    /**
     * 0 means the next scroll may load a page; 1 means a load is pending or the last page came
     * back empty.
     */
    private int isAddfanye=0;
	
    /**
     * Sent as the start parameter; begins at 0, goes up by one per scroll-triggered load, and back
     * down by one when a reply cannot be parsed.
     */
    private int startpage=0;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianli_list);
		//设置title
		TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
		title.setText(getIntent().getStringExtra("title"));
		// Defaults to 0 when the extra is absent, as it is when JianLiTuijianActivity opens this
		// screen.
		isYaoqing=getIntent().getIntExtra("isYaoqing", 0);
		//设置title
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
		title.setText(getIntent().getStringExtra("title"));
		dataContainer =(LinearLayout) findViewById(R.id.parentLL);
        // Clears whatever the layout placed in the container, so only fetched rows appear.
        dataContainer.removeAllViews();
        context = JianLiListActivity.this;
        // The loading row is inflated once without a parent and is then added or removed as each
        // page starts and ends.
        ll_fanye=(LinearLayout) context.getLayoutInflater().inflate(R.layout.fanye_item, null);
        mScrollView = (ControlableScrollView) findViewById(R.id.jianli_scroll);
        myApp = (MyApplication) getApplication();
        userInfo=myApp.getUserInfo();
        getData();
        
        initClickEvent();
	}
    //获取信息
    private void getData(){
        String url ;

        MyApplication myApplication = (MyApplication) getApplication();
        UserInfo userInfo = myApplication.getUserInfo();
        // With no stored user, no request is made; the spinner hides and the row removed by the
        // scroll listener is put back, while isAddfanye keeps the value the listener gave it.
        if (userInfo != null) {
            progressBar.setVisibility(View.VISIBLE);
            // The query carries the stored user name and password, UrlString.ROW and startpage.
            // MessageFormat formats numeric arguments with the default locale's number format, so
            // in an English locale a startpage of 1000 is written as 1,000.
            if(isYaoqing==0){//查看已申请
                url=MessageFormat.format("http://www.jobsite.example/android/company/company_apply_jobs.php?username={0}&userpwd={1}&uid={2}&row={3}&start={4}",userInfo.getUserName(),userInfo.getPassword(),userInfo.getUserId(),UrlString.ROW,startpage);
            }else{//查看已邀请
                url=MessageFormat.format("http://www.jobsite.example/android/company/company_interview_lsit.php?username={0}&userpwd={1}&row={2}&start={3}",userInfo.getUserName(),userInfo.getPassword(),UrlString.ROW,startpage);
            }
            // DataHandle is created here on the main thread, so its handleMessage runs on the UI
            // thread even though HttpUtil runs on a new Thread started for every page.
            new Thread(new HttpUtil(url, null, "post", new DataHandle(), this)).start();

        }else {
            progressBar.setVisibility(View.INVISIBLE);
            if(lastview!=null){
                dataContainer.addView(lastview);
            }
        }
    }
    //监听事件
    public void initClickEvent() {
		//设置左侧按钮,关闭当前界面
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener() {

            public void onScroll(ControlableScrollView v) {
                // Only a call made while isAddfanye is 0 does anything, and it sets the flag to 1
                // first, so further scroll callbacks during a load start no second request.
                // Example: with rows A, B, C shown, a scroll moves C into lastview, appends the
                // loading row and requests startpage 1; the reply adds C back, then rows D and E,
                // and removes the loading row.
                if(isAddfanye==0){
                    isAddfanye=1;
                    // On an empty container this is getChildAt(-1), which returns null, so
                    // lastview becomes null and nothing is added back later.
                    lastview=dataContainer.getChildAt(dataContainer.getChildCount()-1);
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
            // The saved row is put back before parsing, so it returns even when the reply cannot
            // be read.
            if(lastview!=null){
                dataContainer.addView(lastview);
            }
            // Text that is not a JSON object makes the constructor throw, which leads to the catch
            // below.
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
         *  创建view
         */
        public void createView(JSONObject jsonObject ){
            try {
                // A reply with no list array throws at getJSONArray and lands in the outer catch,
                // which skips removing the loading row and leaves isAddfanye unchanged.
                progressBar.setVisibility(View.GONE);
                LinearLayout linearLayout ;
                JSONArray jianliList = jsonObject.getJSONArray("list");
                for (int i = 0; i < jianliList.length(); i++) {
                    final JSONObject jianli = jianliList.getJSONObject(i);
                    String tempphone;
                    // has() checks only that the key exists; a present but empty telephone is
                    // shown empty, and the call listener then does nothing.
                    if(jianli.has("telephone")){
                        tempphone=jianli.getString("telephone");
                    }else{
                        tempphone="123456";
                    }
                    final String telephone = tempphone;
                    // resume_id, resume_name, sex_cn, experience_cn and refreshtime are read with
                    // getString, which throws on a missing key; one bad element ends the loop, and
                    // the rows before it stay while the rest are not added.
                    final String jianliid=jianli.getString("resume_id");
                    linearLayout = (LinearLayout) context.getLayoutInflater().inflate(R.layout.activity_jianli_list_item, null);
                    ((TextView) linearLayout.findViewById(R.id.name_tv)).setText(jianli.getString("resume_name"));
                    ((TextView) linearLayout.findViewById(R.id.sex_tv)).setText("(" + jianli.getString("sex_cn") + ")");
                    ((TextView) linearLayout.findViewById(R.id.lianXiFangShi_tv)).setText(telephone);
                    // Records without a telephone key hide both the number and the call control,
                    // so the value from the else branch above is neither shown nor tapped.
                    if(!jianli.has("telephone")){
                        ((TextView) linearLayout.findViewById(R.id.lianXiFangShi_tv)).setVisibility(View.GONE);
                        ((TextView) linearLayout.findViewById(R.id.tel_tv)).setVisibility(View.GONE);
                    }
                    ((TextView) linearLayout.findViewById(R.id.biYeXueXiao_tv)).setText(jianli.getString("experience_cn"));
                    ((TextView) linearLayout.findViewById(R.id.gengxinriqi)).setText(jianli.getString("refreshtime"));

                    // A sex_cn containing 男 picks the man avatar, any other text the girl avatar;
                    // a downloaded photo, if any, replaces it later.
                    if(jianli.getString("sex_cn").indexOf("男")!=-1)
                    {
                        ((ImageView) linearLayout.findViewById(R.id.wodeTouxiang)).setImageResource(R.drawable.man);
                    }else
                    {
                        ((ImageView) linearLayout.findViewById(R.id.wodeTouxiang)).setImageResource(R.drawable.girl);
                    }

                    // isNull is true both for a missing key and for JSON null, so only a real file
                    // name starts a download, appended to the photo thumbnail base path.
                    if(!jianli.isNull("photo_img")){
                        String photourl = jianli.getString("photo_img");
                        if(photourl!=null && photourl.length()>0){
                            photourl="http://www.jobsite.example/data/photo/thumb/"+photourl;
                            ImageUtil iu = new ImageUtil();
                            // The callback expects msg.obj to be the ImageView, with the
                            // downloaded Bitmap stored in its tag; a null obj leaves the default
                            // avatar.
                            iu.SetHttpBitmap(photourl, (ImageView) linearLayout.findViewById(R.id.wodeTouxiang), new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    if(msg.obj!=null){
                                        ((ImageView)msg.obj).setImageBitmap((Bitmap)((ImageView)msg.obj).getTag());
                                    }
                                }
                            });
                        }
                    }

                    ((TextView) linearLayout.findViewById(R.id.tel_tv)).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //确实是否拨打电话
                            if(telephone!=null && !"".equals(telephone)){
                                // Dialing happens only after the user confirms; ACTION_CALL places
                                // the call at once, which Android allows only with the CALL_PHONE
                                // permission, and the cancel button just closes the dialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("提示")
                                        .setMessage("您确定要拨打电话:"+telephone)
                                        .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + telephone)));
                                            }
                                        }).
                                        setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                            }
                        }
                    });

                    // A fresh Intent per row, captured together with that row's jianliid.
                    final Intent jianLiXiangxiActivity = new Intent(context, JianLiXiangxiActivity.class);
                    //点击事件
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Only a stored user whose uType is 1 can open the details. Anyone
                            // else is sent to LoginActivity with the company flag, without the
                            // isback flag that FaxianFragment sets.
                            if (userInfo != null && "1".equals(userInfo.getuType())) {

                                jianLiXiangxiActivity.putExtra("title", "简历信息");
                                jianLiXiangxiActivity.putExtra("mainText", "简历信息");
                                jianLiXiangxiActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
                                // isShowButton 0 is sent only when isYaoqing is not 0; otherwise
                                // the key is absent.
                                if(isYaoqing!=0){
                                    jianLiXiangxiActivity.putExtra("isShowButton", 0);
                                }
                                jianLiXiangxiActivity.putExtra("jianliid", jianliid);
                                startActivity(jianLiXiangxiActivity);
                            } else {
                                Intent intent = new Intent(context, LoginActivity.class);
                                LoginActivity.longinFlag = "company";
                                startActivity(intent);
                            }
                        }
                    });
                    dataContainer.addView(linearLayout);
                }
                // An empty page sets isAddfanye to 1, which stops the scroll listener from
                // requesting further pages; a non-empty page lets the next scroll load again.
                if(jianliList.length()>0){
                    isAddfanye=0;
                }else{
                    isAddfanye=1;
                }
                // On the first load the loading row was never added, and removeView on a view that
                // is not a child does nothing.
                dataContainer.removeView(ll_fanye);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
