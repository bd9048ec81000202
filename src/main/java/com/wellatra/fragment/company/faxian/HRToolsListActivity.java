/*
 * Lists downloadable HR tool files of one category and loads them from the server a page at a
 * time. The user can save any of them through the system DownloadManager. getData starts an
 * HttpUtil thread, and its reply reaches DataHandle on the main thread, where createView turns the
 * JSON "list" into rows. Scrolling drives paging through isAddfanye, startpage, lastview and the
 * ll_fanye footer, which the scroll listener and the handler change in turn. Each download id is
 * stored under DL_ID in the default preferences, and the completion receiver, registered only
 * between onResume and onPause, reads it back in queryDownloadStatus.
 */
package com.wellatra.fragment.company.faxian;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.R;
import com.wellatra.util.ControlableScrollView;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.UrlString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class HRToolsListActivity extends Activity {
	
	/**
	 * The last row, taken out while the footer is shown; the handler puts it back before the new
	 * rows so the list order holds.
	 */
	private  View lastview;
	
	/**
	 * Sent as h_typeid in every page request; onCreate replaces it with the intent's "type" extra
	 * and keeps HR_MIANSHI when that extra is absent.
	 */
	private int hrToolsType = HR_MIANSHI;
	public final static int HR_MIANSHI = 1;
	public final static int HR_RENSHI = 2;
	public final static int HR_XINCHOU = 5;
	
	//下载
	private DownloadManager downloadManager;
	private SharedPreferences prefs;
	private static final String DL_ID = "hrtoolsdownloadId";
	
	private Activity context;
	private LinearLayout dataContainer;
	private ProgressBar progressBar;
	private LinearLayout ll_fanye;
	private ControlableScrollView mScrollView;
	
	// 是否正在加载下一页
	private int isAddfanye = 0;
		
	/**
	 * Page offset sent as start; it rises before each scroll load and drops back if that load's
	 * reply cannot be parsed. isAddfanye is 0 when a scroll may load, and 1 while a load runs or
	 * after an empty page.
	 */
	private int startpage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hrtools_list);
		context = this;
		TextView title = (TextView) findViewById(R.id.hrListTitle);
		title.setText(getIntent().getStringExtra("title"));
		hrToolsType = getIntent().getIntExtra("type", HR_MIANSHI);
		dataContainer = (LinearLayout)findViewById(R.id.parentLL);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		//下载
		downloadManager=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		ll_fanye = (LinearLayout)context.getLayoutInflater().inflate(R.layout.fanye_item,null);
		mScrollView = (ControlableScrollView)findViewById(R.id.hrtoolsscrollview);
		dataContainer.removeAllViews();
		getData();
		initClickEvent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back event of a press closes the screen; repeats from a held key go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The id in the broadcast is only logged. The status check reads the id saved under
			// DL_ID, so once two downloads are queued, either completion reports on the later one.
			Log.v("intent", intent.getLongExtra("extra_download_id", 0)+"");
			queryDownloadStatus();
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so completions that arrive while the screen is
		// paused are not reported.
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
		
	private void DownloadFile(String url,String Title) {
		Toast.makeText(getApplicationContext(), "文件开始下载，保存到Download文件夹下",Toast.LENGTH_LONG).show();
		// The request gets the encoded URL, but the extension, MIME type and file name below are
		// read from the raw url.
		Uri resource = Uri.parse(encodeGB(url));
		DownloadManager.Request request = new DownloadManager.Request(resource);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE );
		request.setAllowedOverRoaming(false);
	 
		MimeTypeMap mimeTypeMap=MimeTypeMap.getSingleton(); 
		String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)); 
		request.setMimeType(mimeString);
	 
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);
		String FileName = Title;
		// The file name is the title plus the extension of the last path segment. For
		// .../tools/form.xls with title Plan it is Plan.xls; with no dot in that segment it is
		// just the title.
		int pos = url.lastIndexOf("/");
		if(pos!=-1){
			String extfilename = url.substring(pos+1);
			pos = extfilename.lastIndexOf(".");
			if(pos!=-1){
				String ext = extfilename.substring(pos);
				FileName = Title+ext;
			}
		}
	 
		request.setDestinationInExternalPublicDir("Download", FileName);
	 
		request.setTitle(Title);
	 
		// Each enqueue overwrites the stored id, so only the latest download is tracked.
		long id=downloadManager.enqueue(request);
		//保存id
		prefs.edit().putLong(DL_ID, id).commit();
	}
	
	/***
	 *对url进行GB2312编码 
	 */
	public String encodeGB(String string) { 
	    //转换中文编码 
	    String[] split = string.split("/"); 
	    for (int i = 1; i < split.length; i++) { 
	        try { 
	            split[i] = URLEncoder.encode(split[i], "GB2312"); 
	        } catch (UnsupportedEncodingException e) { 
	            // On failure the segment keeps its raw text and is still appended.
	            e.printStackTrace(); 
	        } 
	        split[0] = split[0] + "/" + split[i]; 
	    } 
	    split[0] = split[0].replaceAll("\\+", "%20"); 
	    return split[0]; 
	}
	
	//检查下载状态
	private void queryDownloadStatus() {
		DownloadManager.Query query=new DownloadManager.Query();
		query.setFilterById(prefs.getLong(DL_ID, 0));
		Cursor c = downloadManager.query(query);
		// With no matching row, nothing is shown.
		if(c.moveToFirst()) {
			int status=c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			int fileNameIdx =
			 c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
			String fileName =  c.getString(fileNameIdx);
			// A failed download has no local file: its title names it instead.
			fileName = fileName == null ? c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE)) : fileName.substring(fileName.lastIndexOf("/")+1);
			// Statuses other than success and failure show nothing.
			switch(status) {
		    case DownloadManager.STATUS_SUCCESSFUL:
		//完整的文件已经下载完成,用户可以访问
		    Toast.makeText(context, fileName+"\n"+"下载完成", Toast.LENGTH_LONG).show();
		    break;
		    case DownloadManager.STATUS_FAILED:
			  //清除已下载的内容，重新下载
		    downloadManager.remove(prefs.getLong(DL_ID, 0));
			// clear() empties every key in the default preferences, not only DL_ID.
			prefs.edit().clear().commit();
			Toast.makeText(context, fileName+"\n"+"重新下载", Toast.LENGTH_LONG).show();
		    break;
		    }
		}
	}
	
	public void initClickEvent(){
		findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				HRToolsListActivity.this.finish();
			}
		});
		
		mScrollView.setOnScrollListener(new ControlableScrollView.OnScrollListener(){

			@Override
			public void onScroll(ControlableScrollView v) {
				// The flag stops further scroll events from starting another load while one is
				// pending or after an empty page.
				if(isAddfanye == 0){
					isAddfanye = 1;
					// The last row is swapped for the footer; DataHandle adds it back ahead of the
					// new rows.
					lastview = dataContainer.getChildAt(dataContainer.getChildCount() - 1);
					dataContainer.removeView(lastview);
					dataContainer.addView(ll_fanye);
					onScrolled();
				}
			}

			@Override
			public void onScrolled() {
				// onScroll calls this right after setting up the footer, so startpage rises once
				// per load.
				startpage ++;
				getData();
			}
		});
	}
	
	private void getData() {
		progressBar.setVisibility(View.VISIBLE);
		String url = "http://www.recruit.example/android/hrtools.php?row={0}&h_typeid={1}&start={2}";
		// For type 2 on the first page the query ends h_typeid=2&start=0. DataHandle is created
		// here on the main thread, so its handleMessage runs there and may change the views.
		url = MessageFormat.format(url,UrlString.ROW,hrToolsType,startpage);
		// 通过线程连接并传递Handler
		new Thread(new HttpUtil(url, null,"post", new DataHandle(), this)).start();
	}
	
	/**
	 * Takes the reply string from msg.obj and either appends rows or, on a parse error, rolls the
	 * paging step back.
	 */
	class  DataHandle extends Handler{

		@Override
		public void handleMessage(Message msg) {
			
			// On the first load lastview is still null.
			if(lastview != null){
				dataContainer.addView(lastview);
			}
			
			// If the response is not valid JSON (or the request failed), createView is skipped and
			// the catch below undoes the paging step.
			String result = (String)msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				createView(json);
			} catch (Exception e) {
				e.printStackTrace();
				// The footer and the progress bar go, and the next scroll asks for this page again.
				progressBar.setVisibility(View.GONE);
				dataContainer.removeView(ll_fanye);
				isAddfanye = 0;
				startpage--;
			}
		}
		
		public void createView(JSONObject jsonObject){
			try {
				progressBar.setVisibility(View.GONE);
				JSONArray hrtoolsList = jsonObject.getJSONArray("list");
				for(int i=0; i<hrtoolsList.length(); i++){
					JSONObject hritem = hrtoolsList.getJSONObject(i);
					// getString throws if either key is missing. The catch below then ends the
					// loop, keeping the rows added so far and leaving isAddfanye and the footer as
					// they were.
					final String filename = hritem.getString("h_filename");
					final String fileurl = hritem.getString("h_fileurl");
					LinearLayout linearLayout=(LinearLayout)context.getLayoutInflater().inflate(R.layout.activity_hrtools_list_item,null);
					((TextView)linearLayout.findViewById(R.id.h_filename)).setText(filename);
					// Returning true consumes the long press so it triggers nothing else.
					linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View arg0) {
							return true;
						}
					});
					((ImageView)linearLayout.findViewById(R.id.ll_download)).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
									// fileurl is used as a path under the site root.
									String url = "http://www.recruit.example/"+fileurl;
									DownloadFile(url,filename);
						}
					});
					dataContainer.addView(linearLayout);//加入到主容器中
				}
				
				// An empty page sets the flag to 1, so onScroll requests nothing more: the end of
				// the list was reached.
				if(hrtoolsList.length() >0){
					isAddfanye = 0;
				}else{
					isAddfanye = 1;
				}
				
				dataContainer.removeView(ll_fanye);
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
