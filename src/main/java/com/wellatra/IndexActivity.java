/*
 * Splash screen that restores the saved login state and routes the user onward. GetUserState reads
 * LoginInfo.conf and, for a stored user, puts a rebuilt UserInfo into MyApplication, so mapp must
 * be assigned before it runs. For states 1 and 2 a single start image is shown and a daemon Timer
 * fires after 2 seconds. Its task posts a message to a Handler on the main thread, which starts
 * the next activity, cancels the timer and finishes. State 0 shows a three-image pager instead and
 * leaves navigation to it.
 */
package com.wellatra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.SharedPreferencesHelper;
import com.wellatra.widget.ImageViewPager;

import java.util.Timer;
import java.util.TimerTask;

public class IndexActivity extends Activity {

	/** 当前Activity实例 */
	private Activity context = null;
	/** MyApplication实例 */
	private MyApplication mapp = null;
	
	private Timer timer;
	private Handler TimeHandler; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mapp = (MyApplication) getApplication();
		final Intent zhaopinIntent = new Intent(this,
				CompanyMainActivity.class);
		final Intent zhaogongzuoIntent = new Intent(this,
				PersonalMainActivity.class);
		final Intent SelectModeIntent = new Intent(this, MainActivity.class);
		setContentView(R.layout.activity_index);

		final int UserState = GetUserState();
		
		if (UserState == 2 || UserState == 1) {
			int imageResId[] = new int[] {R.drawable.startpage};
			new ImageViewPager(3,R.id.indexViewPager,R.id.indexViewGroup,imageResId,false,null,this,true);
			
			
			TimeHandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					
					// A stored uType of "1" goes to CompanyMainActivity after mapp.getQiyeInfo(),
					// and any other type goes to PersonalMainActivity; state 1 always goes to
					// MainActivity.
					if (UserState == 2) {
						if (mapp.getUserInfo().getuType().equals("1")) {
							mapp.getQiyeInfo();
							startActivity(zhaopinIntent);
						} else {
							startActivity(zhaogongzuoIntent);
						}
					} else {
						startActivity(SelectModeIntent);
					}
					// The timer repeats every second, so it is cancelled on the first message to
					// stop further ticks.
					if(timer!=null){
						timer.cancel();
						timer=null;
					}
					super.handleMessage(msg);
					//延时2秒执行finish
					context.finish();
					
				}
			};
			TimerTask task=new TimerTask(){
				@Override
				public void run() {
					Message message=new Message();
					message.what=1;
					TimeHandler.sendMessage(message);
				}
			};
			timer=new Timer(true);
			timer.schedule(task, 2000, 1000);
			
		} else {

			int imageIds[] = new int[3];
			imageIds[0] = R.drawable.index1;
			imageIds[1] = R.drawable.index2;
			imageIds[2] = R.drawable.index3;
			new ImageViewPager(3, R.id.indexViewPager, R.id.indexViewGroup,
					imageIds, false, MainActivity.class, this, false);
		}

	}
	
	public void onDestroy(){
		// Stops further timer ticks once the activity is destroyed.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		super.onDestroy();
	}

	/**
	 * Returns 0 when isLogin is missing or empty, 1 when isLogin is set but UserID is not, and 2
	 * when both are set; only state 2 changes shared state, by setting the restored UserInfo on
	 * MyApplication.
	 */
	public int GetUserState() {
		int flag = 0;
		SharedPreferencesHelper sph = new SharedPreferencesHelper(this,
				"LoginInfo.conf");
		String strisLogin = sph
				.getValue("isLogin");
		// 未登录
		if ((strisLogin == null) || (strisLogin.length() == 0)) {
			flag = 0;
		} else {
			String strUserID = sph
					.getValue("UserID");
			// 游客
			if ((strUserID == null) || (strUserID.length() == 0)) {
				flag = 1;
			} else {

				// 登录用户：从本地配置恢复用户信息
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(strUserID);
				userInfo.setUserName(sph
						.getValue("UserName"));
				userInfo.setPassword(sph
						.getValue("Password"));
				userInfo.setuType(sph.getValue("uType"));
				mapp.setUserInfo(userInfo);

				flag = 2;
			}
		}

		return flag;
	}

}
