package com.wellatra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageUtil {

	/** Blocking download; null on failure. */
	public static Bitmap getHttpBitmap(String url) {
		try {
			InputStream in = new URL(url).openConnection().getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/** Downloads in the background; on success the bitmap becomes iv's tag and handler gets msg.obj = iv. */
	public void SetHttpBitmap(final String url, final ImageView iv, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = getHttpBitmap(url);
				if (bitmap != null) {
					iv.setTag(bitmap);
					handler.obtainMessage(0, iv).sendToTarget();
				}
			}
		}).start();
	}
}
