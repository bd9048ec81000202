/*
 * Drives a ViewPager of full-size images with a row of dot indicators. The four-argument
 * constructor fetches banner images on a worker thread through HttpUtil for the application's
 * current city; getImagesHandler receives them and builds pages whose taps open the image's URL in
 * WebviewActivity. The other constructor builds pages at once from raw image resources, and there
 * tapping or reaching the end can start startActivity and finish the host. Both paths fill
 * imageViews, install MyPageAdapter and this object as page listener, select page 0 and call
 * setTips, whose dots onPageSelected keeps in step.
 */
package com.wellatra.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellatra.R;
import com.wellatra.WebviewActivity;
import com.wellatra.domain.City;
import com.wellatra.domain.Image;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.SharedPreferencesHelper;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示
 * 
 */
public class ImageViewPager implements ViewPager.OnPageChangeListener {
	/**
	 * Values for ImageGroupType; getImages chooses the request by it, and any other value takes
	 * the default branch.
	 */
	public static final int FINDWORK = 0;
	public static final int SIGNUP = 1;
	public static final int ZHAOPIN = 2;
	public static final int INDEX = 3;
	private int ImageGroupType = 0;
	/**
	 * Pages in order; in circular mode a pager position is mapped onto this list by remainder.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * One dot per page, indexed like imageViews; only filled when there are at least two pages.
	 */
	private List<ImageView> tips = new ArrayList<ImageView>();
	private ViewPager viewPager;
	private ViewGroup tipsGroup;
	private Activity context;
	/**
	 * Base passed to HttpUtil for every group except SIGNUP, which passes an empty string.
	 */
	private String imageBaseUrl = "http://www.jobsite.example/";
	/**
	 * When true the adapter reports Integer.MAX_VALUE pages so swiping forward never reaches an
	 * end.
	 */
	private boolean isCirculation = true;
	/**
	 * Target of ImageOnClickListener_Activity and of non-circular positions past the last page;
	 * isStartActivity true keeps the last raw image from getting that click listener.
	 */
	private Class<? extends Activity> startActivity = null;
	private boolean isStartActivity = false;

	/**
	 * Only finds the views and starts the request; pages appear later in getImagesHandler. The
	 * application must already hold a City, since getImages reads its id.
	 */
	public ImageViewPager(int ImageGroupType, int viewPager_id,
			int tipsContainer_id, Activity context) {
		this.context = context;
		this.ImageGroupType = ImageGroupType;
		viewPager = (ViewPager) context.findViewById(viewPager_id);
		tipsGroup = (ViewGroup) context.findViewById(tipsContainer_id);
		getImages();
	}

	/**
	 * Builds every page synchronously from the raw resource ids, in array order.
	 */
	public ImageViewPager(int ImageGroupType, int viewPager_id,
			int tipsContainer_id, int[] imageID, boolean isCirculation,
			Class<? extends Activity> startActivity, Activity context,
			boolean isStartActivity) {
		this.context = context;
		this.isStartActivity = isStartActivity;
		this.ImageGroupType = ImageGroupType;
		viewPager = (ViewPager) context.findViewById(viewPager_id);
		tipsGroup = (ViewGroup) context.findViewById(tipsContainer_id);
		this.isCirculation = isCirculation;
		this.startActivity = startActivity;
		for (int i = 0; i < imageID.length; i++) {
			int ImageId = imageID[i];
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 不按比例缩放图片
			InputStream is = context.getResources().openRawResource(ImageId);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// false decodes the full bitmap rather than only its dimensions.
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			imageView.setImageBitmap(bitmap);
			// Only the last image launches startActivity, and only when isStartActivity is false.
			if ((i == (imageID.length - 1)) && (!isStartActivity)) {
				imageView.setOnClickListener(new ImageOnClickListener_Activity());
			}
			imageViews.add(imageView);
		}
		// A single page has nowhere to go, so the touch listener consumes every event and the
		// pager never scrolls.
		if (imageViews.size() == 1) {
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		viewPager.setAdapter(new MyPageAdapter());
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
		setTips();
	}

	/****添加小圆点****/
	private void setTips() {
		// With one page or none no dots are made, and any children already in tipsGroup are left
		// untouched.
		if (imageViews.size() <= 1) {
			return;
		}
		tipsGroup.removeAllViews();
		for (int i = 0; i < imageViews.size(); i++) {
			ImageView tipsImageView = new ImageView(context);
			// These 10x10 params are replaced by Params when the dot is added to tipsGroup below.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10, 10);
			tipsImageView.setLayoutParams(layoutParams);
			tips.add(tipsImageView);
			LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));

			Params.leftMargin = 15;
			Params.rightMargin = 15;

			tipsGroup.addView(tipsImageView, Params);
		}
		// Marks the first dot, matching setCurrentItem(0).
		setImageBackground(0);
	}

	/*****************获取轮播图片信息****************/
	Handler getImagesHandler = new Handler() {
		@SuppressWarnings({ "unchecked", "deprecation" })
		@Override
		public void handleMessage(Message msg) {
			List<Image> images = (List<Image>) msg.obj;
			for (Image image : images) {
				ImageView imageView = new ImageView(context);
				imageView.setImageBitmap(image.getBitmap());
				imageView.setTag(image);
				imageView.setOnClickListener(new ImageOnClickListener());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews.add(imageView);
			}
			// An empty result leaves the pager as it was. When the list holds exactly one page,
			// circular mode is switched off and swiping blocked.
			if (images.size() > 0) {
				if (imageViews.size() == 1) {
					isCirculation = false;
					viewPager.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				}
				// A new adapter makes the pager drop its old pages and ask MyPageAdapter for them
				// again.
				viewPager.setAdapter(new MyPageAdapter());
				viewPager.setOnPageChangeListener(ImageViewPager.this);
				viewPager.setCurrentItem(0);
				setTips();
			}
		}
	};

	/**请求引导图片图片**/
	private void getImages() {
		// Every branch asks for 4 rows for the current city's id; only the alias parameter and the
		// base passed to HttpUtil differ by group.
		String url = "";
		MyApplication myApp = ((MyApplication) context.getApplication());
		City city = myApp.getCity();
		switch (ImageGroupType) {
		case FINDWORK:
			url = MessageFormat.format("http://www.jobsite.example/android/ad-list.php?subsite_id={0}&row={1}&alias=applb", city.getsId(), "4");
			new Thread(new HttpUtil(url, null, imageBaseUrl, "getImages",
					getImagesHandler, context)).start();
			break;
		case SIGNUP:
			url = MessageFormat.format("http://www.jobsite.example/android/ad-list.php?subsite_id={0}&row={1}&alias=appbmbanner", city.getsId(), "4");
			new Thread(new HttpUtil(url, null, "", "getImages",
					getImagesHandler, context)).start();
			break;
		case ZHAOPIN:
			url = MessageFormat.format("http://www.jobsite.example/android/ad-list.php?subsite_id={0}&row={1}&alias=applb", city.getsId(), "4");
			new Thread(new HttpUtil(url, null, imageBaseUrl, "getImages",
					getImagesHandler, context)).start();
			break;
		default:
			url = MessageFormat.format("http://www.jobsite.example/android/ad-list.php?subsite_id={0}&row={1}&alias=applb", city.getsId(), "4");
			new Thread(new HttpUtil(url, null, imageBaseUrl, "getImages",
					getImagesHandler, context)).start();
			break;
		}
	}

	/******** 刷新管理器 *******/
	public class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// In circular mode the count is Integer.MAX_VALUE and instantiateItem folds positions
			// back with %.
			int count = imageViews.size();
			if (isCirculation) {
				count = Integer.MAX_VALUE;
			}
			return count;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by their own view, so instantiateItem must return the view it added
			// to the container.
			return (arg0 == arg1);
		}

		/**
		 * A page leaving the pager's range takes its view out of the container, so the view is
		 * free for the next position that maps to it.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		/**
		 * Non-circular positions inside the list add that view; a position equal to the size gets
		 * a page showing main_bg; a larger one starts startActivity, finishes the host and returns
		 * null.
		 */
		@Override
		public Object instantiateItem(View container, int imagePosition) {
			Object result = null;
			if (isCirculation) {
				// With 3 images, position 7 maps to index 1, so one ImageView serves every
				// position with the same remainder. With 2 images both neighbours of a page map
				// to the same ImageView: the later one gets a view of its own with the same image.
				imagePosition = imagePosition % imageViews.size();
				if (imageViews.get(imagePosition).getParent() != null) {
					ImageView imageView = new ImageView(context);
					// The copy shares drawable and tag, so it looks the same and its tap opens the
					// same Image.
					imageView.setImageDrawable(imageViews.get(imagePosition).getDrawable());
					imageView.setTag(imageViews.get(imagePosition).getTag());
					imageView.setOnClickListener(new ImageOnClickListener());
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					((ViewPager) container).addView(imageView, 0);
					return imageView;
				}
				// Any exception from addView is swallowed and the list's view is still returned
				// below.
				try {
					((ViewPager) container)
							.addView(imageViews.get(imagePosition), 0);
				} catch (Exception e) {
				}
			} else if (imagePosition == imageViews.size()) {
				try {
					ImageView imageView = new ImageView(context);
					result = imageView;
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 不按比例缩放图片
					InputStream is = context.getResources().openRawResource(
							R.drawable.main_bg);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeStream(is, null,
							options);
					imageView.setImageBitmap(bitmap);
					((ViewPager) container).addView(imageView, 0);
					return result;
				} catch (Exception e) {
				}
			} else if (imagePosition > imageViews.size()) {
				Intent intent = new Intent(context, startActivity);
				context.startActivity(intent);
				context.finish();
				return result;
			} else {
				try {
					((ViewPager) container)
							.addView(imageViews.get(imagePosition), 0);
				} catch (Exception e) {
				}
			}

			// The login flag is read on every call. With circulation off and no stored isLogin
			// value, getLayoutImages may put a button page in place of the last image; otherwise
			// the list's view is returned.
			SharedPreferencesHelper preferencesHelper = new SharedPreferencesHelper(
					context, "LoginInfo.conf");
			String strisLogin = preferencesHelper.getValue("isLogin");
			if (!isCirculation
					&& (strisLogin == null || strisLogin.length() == 0)) {
				result = getLayoutImages(imagePosition,((ViewPager) container));
			} else {
				result = imageViews.get(imagePosition);
			}
			return result;
		}
	}

	/**添加顶点，返回页面**/
	private View getLayoutImages(int imagePosition, ViewPager container) {
		View view;
		// For the last index it builds a RelativeLayout with the index3 background and a 130x35 dp
		// image centred horizontally near the bottom; tapping it starts startActivity.
		if (imagePosition == imageViews.size() - 1) {
			RelativeLayout layout = new RelativeLayout(context);
			view = layout;
			layout.setBackgroundResource(R.drawable.index3);
			ImageView endimageView = new ImageView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					dip2px(context, 130), dip2px(context, 35));
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Side margins are raw pixels while the bottom margin is converted from dp.
			params.setMargins(100, 0, 100, dip2px(context, 82));
			endimageView.setLayoutParams(params);
			endimageView.setScaleType(ImageView.ScaleType.FIT_XY);// 不按比例缩放图片
			InputStream is = context.getResources().openRawResource(
					R.drawable.click_li);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			endimageView.setImageBitmap(bitmap);
			endimageView
					.setOnClickListener(new ImageOnClickListener_Activity());
			layout.addView(endimageView);

			container.addView(view, 0);
		} else {
			// Other positions return the view instantiateItem has already added.
			view = imageViews.get(imagePosition);
		}
		return view;
	}

	/**
	 * Multiplies by screen density and rounds half up: 130 dp at density 2.0 gives (int) 260.5 =
	 * 260 px, and 35 dp at 1.5 gives (int) 53.0 = 53 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Turns the pager position into a dot index: by remainder in circular mode, so position 5
		// with 3 images marks dot 2; otherwise positions past the end clamp to the last dot.
		if (isCirculation) {
			arg0 = arg0 % imageViews.size();
		} else {
			if (arg0 >= imageViews.size()) {
				arg0 = imageViews.size() - 1;
			}
		}
		setImageBackground(arg0);
	}

	private void setImageBackground(int selectItems) {
		// With fewer than two pages there are no dots to mark.
		if (imageViews.size() <= 1) {
			return;
		}

		// Loops over tips rather than imageViews, so only dots that exist are touched.
		for (int i = 0; i < tips.size(); i++) {
			if (i == selectItems) {
				tips.get(i).setBackgroundResource(
						R.drawable.page_indicator_focused);
			} else {
				tips.get(i).setBackgroundResource(
						R.drawable.page_indicator_unfocused);
			}
		}

	}

	/**
	 * Reads the Image tag on the page; with a null or empty URL the tap does nothing, otherwise
	 * WebviewActivity opens with url and title extras.
	 */
	class ImageOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if ((((Image) v.getTag()).getImgUrl() == null)
					|| ("".equals(((Image) v.getTag()).getImgUrl()))) {
				return;
			}
			Intent intent = new Intent(context, WebviewActivity.class);
			intent.putExtra("url", ((Image) v.getTag()).getImgUrl());
			intent.putExtra("title", ((Image) v.getTag()).getTitle());
			context.startActivity(intent);
		}
	}

	/**
	 * Finishing the host after starting startActivity takes these pages off the back stack.
	 */
	class ImageOnClickListener_Activity implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(context, startActivity);
			context.startActivity(intent);
			context.finish();
		}
	}
}
