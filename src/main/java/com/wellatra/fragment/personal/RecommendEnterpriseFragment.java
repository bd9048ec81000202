/*
 * Shows ad images for recommended enterprises as a two-column list below an image pager. When the
 * activity is created, the fragment sets the header, builds the pager and shows a loading dialog.
 * It then starts an HttpUtil thread, which reports back through getImagesHandler with a List of
 * Image in msg.obj. The handler installs a fresh ListAdapter on the list and dismisses the dialog.
 * The refresh button repeats the same fetch a limited number of times. Tapping an image whose URL
 * is non-empty replaces the personal root fragment with a ZhiweiDetailFragment.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.Image;
import com.wellatra.domain.companyidandzhiweiid;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;
import com.wellatra.widget.ImageViewPager;

import java.util.ArrayList;
import java.util.List;

public class RecommendEnterpriseFragment extends BaseFragment implements ViewPager.OnPageChangeListener{

	/**
	 * Static and reassigned by every fetch, so the handler always dismisses the dialog opened by
	 * the latest request.
	 */
	public static ProgressDialog progressDialog = null;
	private Activity context;
	private ListView listView = null;
	/**
	 * Counts loads, including the first one, and is never reset. Starting at 1, the first two
	 * refresh taps move it to 2 and then 3 and fetch again. From the third tap on, only the dialog
	 * is shown.
	 */
	private int refreshNum = 1;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
	 * adapter is therefore set on that thread, not on the HttpUtil worker thread.
	 */
	private Handler getImagesHandler = new Handler(){
		public void handleMessage(Message msg) {
			List<Image> images = (List<Image>)msg.obj;
			setListViewAdapter(images);
			progressDialog.dismiss();
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_personal_recommend_enterprise,container, false);
	}
	
	/**
	 * Builds a fixed list of ten images from bundled drawables and shows it, with no network
	 * request. The ten entries fill five two-image rows.
	 */
	public void setInitImages() throws Exception{
		List<Image> list = new ArrayList<Image>();
		
		Resources res = getResources();
		
		Image image = new Image();
		image.setId("656");
		image.setImgPath("/data/comads/2015/05/25/1432540877232.jpg");
		image.setImgUrl("http://www.jobportal.example/wap/wap-company-show.php?id=2766");
		Bitmap bmp=BitmapFactory.decodeResource(res,R.drawable.a1432540877232);
		image.setBitmap(bmp);
		list.add(image);
		
		Image image1 = new Image();
		image1.setId("757");
		image1.setImgPath("/data/comads/2015/05/25/1432542165667.jpg");
		image1.setImgUrl("http://www.jobportal.example/wap/wap-company-show.php?id=1390");
		bmp=BitmapFactory.decodeResource(res,R.drawable.a1432542165667);
		image1.setBitmap(bmp);
		list.add(image1);
		
		Image image2 = new Image();
		image2.setId("768");
		image2.setImgPath("/data/comads/2015/05/25/1432542476640.jpg");
		image2.setImgUrl("http://www.jobportal.example/wap/wap-company-show.php?id=2901");
		bmp=BitmapFactory.decodeResource(res,R.drawable.a1432542476640);
		image2.setBitmap(bmp);
		list.add(image2);
		
		Image image3 = new Image();
		image3.setId("748");
		image3.setImgPath("/data/comads/2015/05/25/1432541898944.jpg");
		image3.setImgUrl("http://www.jobportal.example/wap/wap-company-show.php?id=2954");
		bmp=BitmapFactory.decodeResource(res,R.drawable.a1432541898944);
		image3.setBitmap(bmp);
		list.add(image3);
		
		Image image4 = new Image();
		image4.setId("670");
		image4.setImgPath("/data/comads/2015/05/25/1432541020357.jpg");
		image4.setImgUrl("http://www.jobportal.example/wap/wap-company-show.php?id=2995");
		bmp=BitmapFactory.decodeResource(res,R.drawable.a1432541020357);
		image4.setBitmap(bmp);
		list.add(image4);
		
		Image image5 = new Image();
		image5.setId("771");
		image5.setImgPath("/data/comads/2015/05/25/1432542559741.jpg");
		image5.setImgUrl("http://www.jobportal.example/wap/wap-company-show.php?id=3104");
		bmp=BitmapFactory.decodeResource(res,R.drawable.a1432542559741);
		image5.setBitmap(bmp);
		list.add(image5);
		
		Image image6 = new Image();
		image6.setId("764");
		image6.setImgPath("/data/comads/2015/05/25/1432542255200.jpg");
		image6.setImgUrl("http://www.jobportal.example/wap/wap-company-show.php?id=1405");
		bmp=BitmapFactory.decodeResource(res,R.drawable.a1432542255200);
		image6.setBitmap(bmp);
		list.add(image6);
		
		Image image7 = new Image();
		image7.setId("684");
		image7.setImgPath("/data/comads/2015/05/25/1432541138116.jpg");
		image7.setImgUrl("http://www.jobportal.example/wap/wap-company-show.php?id=2765");
		bmp=BitmapFactory.decodeResource(res,R.drawable.a1432541138116);
		image7.setBitmap(bmp);
		list.add(image7);
		
		Image image8 = new Image();
		image8.setId("692");
		image8.setImgPath("/data/comads/2015/05/25/1432541199573.jpg");
		image8.setImgUrl("http://www.jobportal.example/wap/wap-company-show.php?id=2173");
		bmp=BitmapFactory.decodeResource(res,R.drawable.a1432541199573);
		image8.setBitmap(bmp);
		list.add(image8);
		
		Image image9 = new Image();
		image9.setId("756");
		image9.setImgPath("/data/comads/2015/05/25/1432542152719.jpg");
		image9.setImgUrl("http://www.jobportal.example/wap/wap-company-show.php?id=3093");
		bmp=BitmapFactory.decodeResource(res,R.drawable.a1432542152719);
		image9.setBitmap(bmp);
		list.add(image9);
		
		setListViewAdapter(list);
	}
	
	/**
	 * Runs after the layout from onCreateView exists, so the findViewById lookups below can find
	 * the list, the pager and the refresh button.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();
		PublicComponentUtil.setHeader(this.getActivity(), "", "我要报名", "");
		listView = (ListView)context.findViewById(R.id.recommendList);
		initClickEvent();
		// The instance is not kept. Its constructor is given the pager and group view ids and the
		// activity.
		new ImageViewPager(1, R.id.recommendViewPager, R.id.recommendViewGroup, context);
		// The last two arguments make the dialog indeterminate and cancelable. Back can therefore
		// close it before the handler dismisses it.
		progressDialog = ProgressDialog.show(context, "", "正在加载...",false,true);
		String imageBaseUrl = "http://www.jobportal.example";
		String url = "http://www.jobportal.example/android/ad-bmlist.php?subsit_id=0&row=10&alias=appbmad";
		// The "getImages" tag and getImagesHandler route the result to the handler above. Nothing
		// waits on the thread.
		new Thread(new HttpUtil(url,null,imageBaseUrl,"getImages",getImagesHandler,context)).start();
	}

	private void initClickEvent(){
		final Activity context = this.getActivity();
		context.findViewById(R.id.imagerefresh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With refreshNum at 3 or more, the tap opens a dialog and sends no further
				// request.
				if(refreshNum>=3){
					View view = LayoutInflater.from(context).inflate(R.layout.image_dialog_item,null);
					final Dialog dialog = new Dialog(RecommendEnterpriseFragment.this.getActivity(),R.style.dialog_style);
					dialog.setContentView(view);
					dialog.show();
					// Tapping anywhere on the dialog's content view cancels it.
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.cancel();
						}
					});
				}else{
					refreshNum++;
					progressDialog = ProgressDialog.show(context, "", "正在加载...",false,true);
					String imageBaseUrl = "http://www.jobportal.example/";
					String url = "http://www.jobportal.example/android/ad-bmlist.php?subsit_id=0&row=10&alias=appbmad";
					new Thread(new HttpUtil(url,null,imageBaseUrl,"getImages",getImagesHandler,context)).start();
				}
				
			}
		});
	}
	
	/**
	 * Replaces the adapter on every load rather than updating the old one, so the list always
	 * shows only the latest result.
	 */
	private void setListViewAdapter(List<Image> images){
		listView.setAdapter(new ListAdapter(context, images));
	}
	
	/**
	 * The three page-change callbacks take no action.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}
	
	/**
	 * Maps row n to images 2n and 2n+1 of the list it was given. The list itself is held as
	 * passed, not copied.
	 */
	class ListAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private List<Image> imagelist;
		public ListAdapter(Context context,List<Image> images){
			inflater = LayoutInflater.from(context);
			imagelist = images;
		}
		
		/**
		 * Integer division: ten images give five rows.
		 */
		@Override
		public int getCount() {
			// each row shows two images
			return imagelist.size()/2;
		}

		@Override
		public Object getItem(int position) {
			return imagelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The final copy lets the click listeners, which run later, look up this row's two
			// images by index.
			final int pos = position;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.fragment_personal_recommend_enterprise_list_item, null);
			}
			// A recycled row is bound again, so its images and clicks are those of this position.
				ImageView button1 = (ImageView)convertView.findViewById(R.id.fpreli_button1);
				// The left cell of row 2 shows image 4.
				button1.setImageBitmap(imagelist.get(position*2).getBitmap());
				button1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url = imagelist.get(pos*2).getImgUrl();
						// Only an image with a non-empty URL navigates. The detail fragment is
						// then given the image's uid as its zhiweiID, not the URL.
						if(url!=null&&!"".equals(url)){
							ZhiweiDetailFragment zhiweiDetailFragment = new ZhiweiDetailFragment();
							companyidandzhiweiid c = new companyidandzhiweiid();
							c.zhiweiID = imagelist.get(pos*2).getImg_uid();
							zhiweiDetailFragment.setZhiweiId(c);
							Bundle bundle = new Bundle();
							// A fixed "getRequest" argument is passed alongside the id.
							bundle.putString("getRequest", "8");
							zhiweiDetailFragment.setArguments(bundle);
							FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, zhiweiDetailFragment);
						}
					}
				});
				ImageView button2 = (ImageView)convertView.findViewById(R.id.fpreli_button2);
				// The right cell of row 2 shows image 5.
				button2.setImageBitmap(imagelist.get(position*2+1).getBitmap());
				button2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String url = imagelist.get(pos*2+1).getImgUrl();
						if(url!=null&&!"".equals(url)){
							ZhiweiDetailFragment zhiweiDetailFragment = new ZhiweiDetailFragment();
							companyidandzhiweiid c = new companyidandzhiweiid();
							c.zhiweiID = imagelist.get(pos*2+1).getImg_uid();
							zhiweiDetailFragment.setZhiweiId(c);
							Bundle bundle = new Bundle();
							bundle.putString("getRequest", "8");
							zhiweiDetailFragment.setArguments(bundle);
							FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, zhiweiDetailFragment);
						}
					}
				});
			// spread the rows evenly over the list height
			int height = listView.getHeight()/this.getCount();
			// For example, a 600-pixel list with five rows gives 120 per row, which is applied. If
			// the quotient is 40 or less, the row keeps its inflated height.
			if(height>40){
				AbsListView.LayoutParams params = new AbsListView.LayoutParams (AbsListView.LayoutParams.FILL_PARENT,height);
				convertView.setLayoutParams(params);
			}
			
			return convertView;
		}
		
	}
}
