/*
 * Turns a phone shake into a job search. The accelerometer listener is registered in onResume and
 * removed in onPause; a strong reading vibrates and posts SENSOR_SHAKE to the handler. The first
 * shake loops a sound and starts a 200 ms timer task. Every shake refreshes lasttime, which both
 * the main thread and the timer thread read and write. Once the task sees more than 500 ms without
 * a shake, it posts message 1; the handler then stops the loop, plays a success sound, cancels the
 * timer and opens ZhiweiListFragment. The back header returns to FaxianFragment and clears the
 * shake state.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.PublicComponentUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SensorFragment extends BaseFragment{
	private Activity context = null;

	private static final int SENSOR_SHAKE = 10;
	private SensorManager sensorManager;
	private long lasttime;
	private long currtime;
	private SoundPool soundPool;
	private int shakeSound;
	private Vibrator vibrator;
	private Timer timer;
	private TimerTask task;
	/**
	 * Static, so the value is shared by every instance. It is reset in onActivityCreated and by
	 * the back action.
	 */
	private static int isplay = 0;
	private static int shakeStreamId = 0;
	private int successSound;
	

	private SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent sensorEvent) {
			// 传感器信息改变时执行该方法
			float[] values = sensorEvent.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正
			// Readings are in m/s² and include gravity (about 9.8). A phone lying still stays
			// under 19 on every axis, so only a vigorous movement passes.
			int medumValue = 19;
			if (Math.abs(x) > medumValue || Math.abs(y) > medumValue
					|| Math.abs(z) > medumValue) {
				// Every reading over the threshold vibrates for 500 ms and posts another message.
				// A shake usually produces several of each.
				vibrator.vibrate(500);
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_wode_sensor,container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();
		this.getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);
		PublicComponentUtil.setHeader(this.getActivity(), "＜返回", "摇一摇", "");
		PublicComponentUtil.setHeaderListener(this.getActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new FaxianFragment());
				// With five entries in the activity's list, two are removed, leaving three. A list
				// of one entry is left untouched.
				if(((PersonalMainActivity)SensorFragment.this.getActivity()).fragments.size()>1){
					((PersonalMainActivity)SensorFragment.this.getActivity()).fragments.remove(((PersonalMainActivity)SensorFragment.this.getActivity()).fragments.size()-1);
					((PersonalMainActivity)SensorFragment.this.getActivity()).fragments.remove(((PersonalMainActivity)SensorFragment.this.getActivity()).fragments.size()-1);
				}
				if(null!=timer){
		            timer.cancel();
		            timer = null;
		         }
				if( null!=soundPool){
					soundPool.stop(shakeStreamId);
				}
				isplay = 0;
				shakeStreamId = 0;
			}
		},null);
		sensorManager = (SensorManager) context.getSystemService(context.getApplicationContext().SENSOR_SERVICE);
		vibrator = (Vibrator) context.getSystemService(context.getApplicationContext().VIBRATOR_SERVICE);
		isplay = 0;
		shakeStreamId = 0;
		// Allows up to ten simultaneous streams. Both sounds are loaded here once per activity
		// creation.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		shakeSound = soundPool.load(context, R.raw.yaoyiyao, 0);
		successSound = soundPool.load(context, R.raw.success, 0);
		lasttime = 0;
		currtime = 0;
		// Posts message 1 once currtime is more than 500 ms past lasttime. For example, a last
		// shake at 1000 ms lets the runs at 1200 and 1400 pass, and the run at 1600 fires.
		task = new TimerTask() {
            @Override
            public void run() {
                currtime = System.currentTimeMillis();
                if(currtime-lasttime>500){
                	lasttime = currtime;
                	
                	Message message = new Message();
                	message.what = 1;
                	handler.sendMessage(message);
                }
            }    
         };
         // A daemon timer, so a timer left running cannot keep the process alive.
         timer = new Timer(true);
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {			
			case SENSOR_SHAKE: //摇一摇成功
				// Only the first shake schedules the task and starts the sound. A loop count of -1
				// repeats it until stop is called with shakeStreamId.
				if(isplay == 0&&timer!=null&&task!=null){
					// Waits 200 ms, then repeats every 200 ms until the timer is cancelled. After
					// message 1 the timer is null, so later shakes schedule nothing until
					// onActivityCreated runs again.
					timer.schedule(task, 200, 200); 
					shakeStreamId = soundPool.play(shakeSound, 1, 1, 0, -1, 1);
					isplay = 1;
				}
				// Each shake pushes the idle window forward, so the task fires only 500 ms after
				// the last shake.
				lasttime = System.currentTimeMillis();
				break;
			case 1: //当不摇一摇了 X秒后去 搜索职位 结果
				
				isplay = 0;
				try{
				// Exceptions from the sound calls are ignored, so the timer is still cancelled and
				// navigation still happens.
				if(null!=soundPool){
					soundPool.stop(shakeStreamId);
					soundPool.play(successSound, 1, 1, 0, 0, 1);
				}
				}catch(Exception e){
				}
				 if(null!=timer){
			            timer.cancel();
			            timer = null;
			         }
				
				// Opens the result list in sensor mode with fixed x and y arguments.
				ZhiweiListFragment zhiweiListFragment = new ZhiweiListFragment();
				zhiweiListFragment.isSensor = 1;
				Bundle args = new Bundle();
				args.putString("x", "117.239344");
				args.putString("y", "31.820968");
				args.putString("isSensor", "1");
				zhiweiListFragment.setArguments(args);
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, zhiweiListFragment);
				break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				    SensorManager.SENSOR_DELAY_NORMAL);
		}		
	}

	@Override
	public void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
		// Restores the bottom bar that onActivityCreated hid.
		this.getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
	
}
