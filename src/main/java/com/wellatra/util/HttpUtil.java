package com.wellatra.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.wellatra.domain.Image;
import com.wellatra.framework.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs one request and sends the result to the handler as msg.obj (msg.what is not set): the reply
 * body String ("post", "postFile"), or a List<Image> for "getImages" (reply {"list":[{id, img_path,
 * img_url, img_uid, title}]}, bitmaps from imageBaseUrl + img_path). On a failure the error is
 * toasted through MyApplication.handler and msg.obj is null (an empty list for "getImages").
 * params is always null in the callers and is not sent.
 */
public class HttpUtil implements Runnable {
	private static final String BOUNDARY = "----HttpUtilBoundary";
	private String url;
	private String imageBaseUrl;
	private String method;
	private Handler handler;
	private Context context;
	private Map<String, File> files;

	public HttpUtil(String url, Map<String, String> params, String method, Handler handler, Context context) {
		this(url, params, null, method, handler, context);
	}

	public HttpUtil(String url, Map<String, String> params, String imageBaseUrl, String method, Handler handler, Context context) {
		this.url = url;
		this.imageBaseUrl = imageBaseUrl;
		this.method = method;
		this.handler = handler;
		this.context = context;
	}

	public HttpUtil(String url, String method, Handler handler, Context context, Map<String, File> files) {
		this(url, null, null, method, handler, context);
		this.files = files;
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		try {
			if ("getImages".equals(method)) {
				msg.obj = getImages();
			} else {
				msg.obj = request(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if ("getImages".equals(method)) {
				msg.obj = new ArrayList<Image>();
			}
			((MyApplication) context.getApplicationContext()).handler
					.obtainMessage(0, "网络连接失败，请稍后再试！").sendToTarget();
		}
		handler.sendMessage(msg);
	}

	private String request(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
		if ("post".equals(method)) {
			conn.setRequestMethod("POST");
		} else if ("postFile".equals(method)) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, File> file : files.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
						+ "\"; filename=\"" + file.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				out.write(read(new FileInputStream(file.getValue())));
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
		}
		return new String(read(conn.getInputStream()), "UTF-8");
	}

	private List<Image> getImages() throws Exception {
		List<Image> images = new ArrayList<Image>();
		JSONArray list = new JSONObject(request(url)).optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject obj = list.getJSONObject(i);
			Image image = new Image();
			image.setId(obj.optString("id"));
			image.setImgPath(obj.optString("img_path"));
			image.setImgUrl(obj.optString("img_url"));
			image.img_uid = obj.optString("img_uid");
			image.title = obj.optString("title");
			image.setBitmap(ImageUtil.getHttpBitmap(imageBaseUrl + image.imgPath));
			images.add(image);
		}
		return images;
	}

	/** Percent-encodes what may not stand raw in a request line (spaces, braces, non-ASCII) and '#': the app's URLs carry no fragment. */
	private static String encode(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			int c = b & 0xff;
			if (c > 0x20 && c < 0x7f && "\"#<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append(String.format("%%%02X", c));
			}
		}
		return sb.toString();
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
