/*
 * Sets up the news screen of the personal section. It hides the bottom tab bar while the screen is
 * shown and restores it in onPause, puts a back header on top and builds the ad image pager
 * through ImageViewPager. It also starts a background HttpUtil request for ad images, whose reply
 * arrives on getImagesHandler. Pager page changes go through onPageSelected, which reads
 * mImageViews and tips, so both must be filled before any page event arrives.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.widget.ImageViewPager;

import java.util.List;

public class ZixunxinxiFragment extends BaseFragment implements ViewPager.OnPageChangeListener
{

	private ViewPager viewPager;

	private Activity context;

	/** 显示指示的小图标 */
	private ImageView[] tips;
	/** 存放图片的imagview 数组 */
	private ImageView[] mImageViews;
	/** 图片资源id */
	private int[] imgIdArray;
	private OverlayThread overlayThread;
	private ListView listView = null;
	/**
	 * Static, so a listener given to setLocateIn is shared by every instance of this fragment.
	 */
	private static LocateIn locateIn;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_personal_zixunxinxi,container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		context = getActivity();
		
		//隐藏底部标题栏
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.GONE);

		// 顶部导航 返回 资讯信息
		PublicComponentUtil.setHeader(getActivity(),"＜返回","资讯信息","");

		// The back button shows FaxianFragment in the personal root container and then drops the
		// last two entries of the activity's fragments list.
		PublicComponentUtil.setHeaderListener(getActivity(),new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				FragmentUtil.changeFragment(PersonalMainActivity.fMgr,R.id.personalFragmentRoot,new FaxianFragment());
				
				// The guard ensures the list holds at least two entries, so both removals have an
				// element to take; with a single entry nothing is removed.
				if(((PersonalMainActivity)getActivity()).fragments.size() > 1)
				{
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size() - 1);
					((PersonalMainActivity)getActivity()).fragments.remove(((PersonalMainActivity)getActivity()).fragments.size() - 1);
				}
			}
		},null);

		// 对ImageViewPager进行统一的封装
		new ImageViewPager(1,R.id.personalZixunViewPager,R.id.personalZixunViewGroup,context);
		
	
		// 获取广告图片
		String imageBaseUrl = "http://www.recruit.example/";
		String url = imageBaseUrl + "android/ad-bmlist.php?subsit_id=0&row=4&alias=applb";
		
		new Thread(new HttpUtil(url,null,imageBaseUrl,"getImages",getImagesHandler,context)).start();
	}

	public static void setLocateIn(LocateIn n)
	{
		locateIn = n;
	}

	public interface LocateIn 
	{
		public void getCityName(String cityName);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) 
	{
			
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) 
	{
		
	}
	/********* 广告图片轮换事件 **************/
	@Override
	public void onPageSelected(int arg0) 
	{
		// Pager positions run far past the image count, so the position is reduced modulo the
		// number of images; with 4 images, position 9 selects image 1.
		arg0 %= mImageViews.length;
		setImageBackground(arg0);
	}
	/*********** 实现图片之间相互切换 *******************/
	private void setImageBackground(int selectItems) 
	{
		// Only the dot at selectItems gets the focused drawable; an index outside the tips range
		// leaves every dot unfocused.
		for (int i = 0; i < tips.length; i++) 
		{
			if (i == selectItems) 
			{
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} 
			else 
			{
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	

	public class MyAdapter extends PagerAdapter 
	{
		@Override
		public int getCount()
		{
			// Integer.MAX_VALUE pages make the pager swipe on without a practical end, with each
			// position mapped back onto the images by modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) 
		{
		}

		@Override
		public Object instantiateItem(View container, int position) 
		{
			// destroyItem leaves views attached, and one ImageView serves many positions, so
			// addView can throw because the view already has a parent. That exception is swallowed
			// and the existing view is returned.
			try 
			{
				((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
			} catch (Exception e) 
			{

			}

			return mImageViews[position % mImageViews.length];
		}

	}

	// 本地定位
	private class OverlayThread implements Runnable 
	{
		@Override
		public void run() 
		{
			locateIn.getCityName("长春");
		}
	}

	private Handler getImagesHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
		{
			List<String> UrlList = (List<String>) msg.obj;
			
		}
	};

	@Override
	public void onPause()
	{
		super.onPause();
		
		getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
	}
}
