/*
 * Fragment for the personal "me" page: account header, counts, avatar, and links to other personal
 * screens. onActivityCreated configures sharing and the header. For a user whose uType is "2" it
 * shows the info panel and starts two requests; anyone else sees a login prompt. setMyInfo's reply
 * fills the counts through myInfoHandler. setUserInfo's reply goes to userInfoHandler, which picks
 * an avatar URL into the shared url field and starts runnable; runnable downloads the bitmap off
 * the main thread and passes it to handle for display. Tapping the avatar chains picker (request
 * 1), crop (request 2), then a local JPEG save and upload in onActivityResult.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.LoginActivity;
import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.ImageUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.util.ShareUtil;
import com.wellatra.util.SharedPreferencesHelper;
import com.wellatra.util.ValidateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WodeFragment extends BaseFragment {

	/**
	 * Avatar URL shared between threads: userInfoHandler writes it on the UI thread just before
	 * starting the thread that runs runnable, which reads it.
	 */
	private String url;

	/**
	 * Set in onActivityCreated; the handlers and listeners dereference it, so they depend on that
	 * having run first.
	 */
	private Activity context = null;
	
	Handler userInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				JSONArray ziliaoList = json.getJSONArray("list");
				// A personalUrl stored in "LoginInfo.conf" takes precedence over the server's
				// avatar field.
				SharedPreferencesHelper sph = new SharedPreferencesHelper(getActivity(), "LoginInfo.conf");
				url = sph.getValue("personalUrl");
				// Fallback when nothing is stored: the first element's "avatars" is used. An empty
				// list throws here, and no image is loaded.
				if("".equals(url)||url==null){
					JSONObject obj = ziliaoList.getJSONObject(0);
					url = "http://www.jobsite.example/data/avatar/100/"+obj.getString("avatars");
				}
				new Thread(runnable).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * The download runs off the main thread. A null bitmap sends no message, so the current image
	 * stays.
	 */
	Runnable runnable = new Runnable(){
		@Override
		public void run(){
			Bitmap bit = ImageUtil.getHttpBitmap(url);//耗时的操作，在子线程中执行
			Message message = new Message();
			message.what = 1;
			message.obj = bit;
			if(bit!=null){
				handle.sendMessage(message);//最后得到返回的结果
			}
		}
	};
	/**
	 * Applies a bitmap sent with what == 1. The try block swallows any failure to reach or update
	 * the avatar view.
	 */
	Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try{
					((ImageView) context.findViewById(R.id.wodeTouxiang)).setImageBitmap((Bitmap) msg.obj);
				}catch(Exception e){
				}
			}
			
		}
	};


	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		//加载布局文件
		return inflater.inflate(R.layout.fragment_personal_wode, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		
		//配置分享平台相关参数
		ShareUtil.configPlatforms(getActivity());

		// 标题栏设置
		PublicComponentUtil.setHeader(getActivity(), "", 
				getResources().getString(R.string.wode), "");
		// Sets the static LoginActivity.longinFlag to "company" before starting the login screen.
		PublicComponentUtil.setHeaderListener(getActivity(), null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				LoginActivity.longinFlag = "company";
				startActivity(intent);	
			}
		});
		
		
		final UserInfo userInfo = ((MyApplication)context.getApplication()).getUserInfo();
		
		// The info panel and its two requests appear only when a user exists and getuType() equals
		// "2"; every other case shows the login prompt.
		if(userInfo!=null&&"2".equals(userInfo.getuType())){
			context.findViewById(R.id.notLogin).setVisibility(View.GONE);
			context.findViewById(R.id.wodeXinxi).setVisibility(View.VISIBLE);
			// Both requests run at the same time; each handler updates different views, so their
			// replies can arrive in either order.
			setMyInfo();
			setUserInfo();
		}else{
			context.findViewById(R.id.notLogin).setVisibility(View.VISIBLE);
			context.findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					LoginActivity.longinFlag = "personal";
					startActivity(intent);
				}
			});
			context.findViewById(R.id.wodeXinxi).setVisibility(View.GONE);
		}
		
		// The logout button is hidden when isLogin() returns 0.
		if(((MyApplication)context.getApplication()).isLogin()==0){
			getActivity().findViewById(R.id.sendValidateCodeBtn).setVisibility(View.GONE);
		}
		
		getActivity().findViewById(R.id.wodeTouxiang).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is matched in onActivityResult, which then opens the crop screen.
				if(ValidateUtil.checkLogin(context)){
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT); 
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, 1);
				}
			}
		});
		
		getActivity().findViewById(R.id.refreshjianli).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ValidateUtil.checkLogin(context)){
					if(userInfo!=null){
					// Resume refresh request. The reply's "list" string is shown as a toast.
					String url =  "http://www.jobsite.example/android/personal/personal_resume_refresh.php?username={0}&userpwd={1}&uid={2}";
					url = MessageFormat.format(url, userInfo.getUserName(),
						userInfo.getPassword(),userInfo.getUserId());
					new Thread(new HttpUtil(url, null,
							 "post", new Handler(){
								 @Override
								 public void handleMessage(Message msg) {
									 try {
										 JSONObject json = new JSONObject((String) msg.obj);
										 Toast.makeText(context, json.getString("list"), Toast.LENGTH_SHORT).show();
										 v.setEnabled(true);
									} catch (Exception e) {
										e.printStackTrace();
									}
								 }
							 },context)).start();
					v.setEnabled(true);
					}else{
						Toast.makeText(context, "请先登录，再刷新简历！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		getActivity().findViewById(R.id.myApply).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ValidateUtil.checkLogin(context)){
				// Replaces the content of personalFragmentRoot through the static fragment manager
				// PersonalMainActivity.fMgr.
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new MiangerenshenqingFragment());
				}
				
			}
		});
		
		getActivity().findViewById(R.id.mianshiyaoqing).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ValidateUtil.checkLogin(context)){
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new MianshiyaoqingListFragment());
				}
				
			}
		});
		
		getActivity().findViewById(R.id.showMyshoucang).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(ValidateUtil.checkLogin(context)){
				ZhiweiListFragment zhiweiListFragment = new ZhiweiListFragment();
				Bundle args = new Bundle();
				// Passes "5" under the "isSensor" argument key to the list fragment.
				args.putString("isSensor", String.valueOf(5));
				zhiweiListFragment.setArguments(args);
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, zhiweiListFragment);
				}
			}
		});
		// Built once and reused; the three extras are written again on each click.
		final Intent serviceActivity = new Intent(getActivity(), PersionalServiceActivity.class);
		getActivity().findViewById(R.id.fuwushuoming).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				serviceActivity.putExtra("title", "服务说明");
				serviceActivity.putExtra("mainText", "服务说明");
				serviceActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
				startActivity(serviceActivity);
				
			}
		});
		// Logout after confirmation: ExitLogin runs, then the views change as in the not-logged-in
		// branch above, with the login button rebound and the info panel hidden.
		getActivity().findViewById(R.id.sendValidateCodeBtn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("您确定要退出登录吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((MyApplication)context.getApplication()).ExitLogin();
							getActivity().findViewById(R.id.sendValidateCodeBtn).setVisibility(View.GONE);
							context.findViewById(R.id.notLogin).setVisibility(View.VISIBLE);
							context.findViewById(R.id.loginBtn).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), LoginActivity.class);
									LoginActivity.longinFlag = "personal";
									startActivity(intent);
								}
							});
							context.findViewById(R.id.wodeXinxi).setVisibility(View.GONE);
							dialog.dismiss();
							
						}
					})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
				}).show();
			}
		});
		// The share button is found through getView(), the fragment's own layout, unlike the other
		// lookups through the activity.
		getView().findViewById(R.id.tell).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareUtil.openShare();
			}
		});
	}
	
	/**
	 * Reads getUserInfo() without a null check, so it relies on being called only from the
	 * logged-in branch.
	 */
	private void setUserInfo(){
		MyApplication application = (MyApplication)context.getApplication();
		String url = "http://www.jobsite.example/android/personal/personal_user_info.php?username={0}&userpwd={1}";
        
		// 获取个人用户信息
		final UserInfo userInfo = application.getUserInfo();
		
		url = MessageFormat.format(url, userInfo.getUserName(),
				userInfo.getPassword());
		
		new Thread(new HttpUtil(url, null,
				 "post", userInfoHandler, context)).start(); 
	}
	
	/**
	 * Fills name and counts unless the reply has "result" equal to "0". Example:
	 * {"result":"0","errormsg":"x"} shows a toast "x"; a reply with no "result" key fills the
	 * views.
	 */
	Handler myInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String result = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(result);
				if(!json.has("result")||!"0".equals(json.getString("result"))){

					JSONObject myInfo = json.getJSONObject("list");
					((TextView) context.findViewById(R.id.trueName)).setText(myInfo.getString("username"));
					((TextView) context.findViewById(R.id.countResume)).setText("面试邀请:"+myInfo.getString("count_interview"));
					((TextView) context.findViewById(R.id.countJobsApply)).setText("已申请职位:"+myInfo.getString("count_jobs_apply"));
					((TextView) context.findViewById(R.id.countDownResume)).setText("谁在关注我:"+myInfo.getString("count_down_resume"));

				}else{
					Toast.makeText(context.getApplicationContext(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	
	/**
	 * Requests the counts shown in the info panel; like setUserInfo, it needs a non-null user.
	 */
	private void setMyInfo(){
		MyApplication application = (MyApplication)context.getApplication();
		String url = "http://www.jobsite.example/android/personal/personal_index.php?username={0}&userpwd={1}";
		// 获取个人用户信息
		final UserInfo userInfo = application.getUserInfo();
		
		url = MessageFormat.format(url, userInfo.getUserName(),
				userInfo.getPassword());
		
		new Thread(new HttpUtil(url, null,
				 "post", myInfoHandler, context)).start();
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A cancelled pick leaves data null; the resulting exception is caught silently by the
			// outer catch. The crop request asks for a 1:1, 300x300 bitmap returned in the "data"
			// extra under request code 2.
			if(requestCode == 1){
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);// 输出是X方向的比例
				intent.putExtra("aspectY", 1);
				intent.putExtra("scale", true);
				intent.putExtra("outputX", 300);// 输出宽度
				intent.putExtra("outputY", 300);
				intent.putExtra("scaleUpIfNeeded", true);// 等比例放大
				intent.putExtra("noFaceDetection", true); // 选择裁剪区时，关闭人脸检测
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 2); 
			}else if(requestCode == 2){
				if (data != null) {
					Bitmap bitmap1 = (Bitmap) data.getExtras().getParcelable("data");
					
					// The millisecond timestamp gives each saved avatar a new file name.
					String fileName = "personalico"+System.currentTimeMillis()+".jpg";
					File file = new File(Constant.SDCardpath,fileName); 
					// When storage is mounted, the directory is ensured and any file with the same
					// name is deleted before writing.
					if(createAppDir()){
						file.delete();
					}
					try {
						FileOutputStream fileOutputStream =new FileOutputStream(file); 
						// Written as JPEG at quality 100. If the write fails, the bitmap is still
						// shown and the upload still starts.
						bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					 ((ImageView)getActivity().findViewById(R.id.wodeTouxiang)).setImageBitmap(bitmap1);
					
					Map<String, File> files = new HashMap<String, File>();
					files.put("uploadfile",new File(Constant.SDCardpath+fileName));
					String url =  "http://www.jobsite.example/android/personal/personal_uploadfiles_tx.php?username={0}&userpwd={1}&act={2}&photo_img={3}";
					
					MyApplication application = (MyApplication)context.getApplication();
					// 获取个人用户信息
					final UserInfo userInfo = application.getUserInfo();
					
					url = MessageFormat.format(url, userInfo.getUserName(),
						userInfo.getPassword(),"save",Constant.SDCardpath+fileName);
					// Uploads the file under the form key "uploadfile" in "postFile" mode, sending
					// the local path as photo_img.
					new Thread(new HttpUtil(url, "postFile",
							 new Handler(){
								@Override
								public void handleMessage(Message msg) {
									String result = (String) msg.obj;
						            try {
						            	JSONObject json = new JSONObject(result);
						            	String state = (String)json.get("result");
										JSONObject list = json.getJSONObject("list");
										// The new avatar URL is stored in the user info before
										// "result" is checked, so it is saved even when the toast
										// reports failure.
										userInfo.setPersonalUrl("http://www.jobsite.example/"+list.getString("pic_url"));
										Log.e("-----------------", "url = http://www.jobsite.example/"+list.getString("pic_url"));
										application.setUserInfo(userInfo);
										if ("1".equals(state)) {
											Toast.makeText(getActivity(), "上传成功！", Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(getActivity(), "上传失败！", Toast.LENGTH_SHORT).show();
										}
						            } catch (Exception e) {
										e.printStackTrace();
									}
								}
							 }
							,context,files)).start();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true when external storage is mounted, after creating the directory with mkdir if it
	 * was absent; otherwise returns false without touching the file system.
	 */
	public static boolean createAppDir() {
		boolean isComplete = false;
		if (isExistSDCard()) {
			File root = new File(Constant.SDCardpath);
			if (!root.exists()) {
				root.mkdir();
			}
			isComplete = true;
		}
		return isComplete;
	}
	

	/**
	 * True only when getExternalStorageState() equals MEDIA_MOUNTED.
	 */
	public static boolean isExistSDCard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	private ImageView findViewById(int wodetouxiang) {
		return null;
	}

}
