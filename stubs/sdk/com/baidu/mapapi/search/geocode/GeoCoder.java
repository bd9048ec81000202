// Stand-in for the Baidu map SDK's GeoCoder: finds the places of its own small table (city prefix, address
// containing the place name), answers "not found" for any other, on the main looper.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	private static final Object[][] PLACES = {
			{ "北京", "天安门", 39.9087, 116.3975 },
			{ "北京", "故宫", 39.9163, 116.3972 },
			{ "上海", "外滩", 31.2400, 121.4900 },
			{ "上海", "人民广场", 31.2323, 121.4752 },
			{ "合肥", "合肥南站", 31.7960, 117.2890 },
			{ "合肥", "天鹅湖", 31.8140, 117.2280 } };

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		LatLng found = null;
		for (Object[] place : PLACES) {
			if (option.city != null && option.city.startsWith((String) place[0])
					&& option.address != null && option.address.contains((String) place[1])) {
				found = new LatLng((Double) place[2], (Double) place[3]);
				break;
			}
		}
		final GeoCodeResult result = new GeoCodeResult(found);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}
}
