/*
 * Turns a JSON category reply into a single-choice dialog that fills a TextView. handleMessage
 * takes the reply text from msg.obj, parses it and passes the object to createView. createView
 * collects the names and Fenlei records from the list array, shows the dialog with the current
 * text preselected, and on a pick writes the name as the text and the record as the tag. srcView
 * is enabled again when the dialog closes or parsing fails, and the optional ProgressDialog is
 * dismissed on both paths.
 */
package com.wellatra.fragment.company.Handle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FenleiHandle extends Handler {

	// 标题
	String title;
	// 上下文
	Activity activity;
	// 点击的view
	View srcView;
	String[] itemArray = null;
	/**
	 * Keyed by display name so a picked row leads back to its record; a repeated name keeps the
	 * last record read, and the order follows the reply.
	 */
	Map<String, Fenlei> map = new LinkedHashMap<String, Fenlei>();
	// TextView
	TextView textView;

	ProgressDialog dialog;

	public FenleiHandle(String title, Activity activity, View srcView, TextView textView) {
		this.title = title;
		this.activity = activity;
		this.srcView = srcView;
		this.textView = textView;
	}

	public FenleiHandle(String title, Activity activity, View srcView,
			TextView textView, ProgressDialog dialog) {
		this.title = title;
		this.activity = activity;
		this.srcView = srcView;
		this.textView = textView;
		this.dialog = dialog;
	}

	public void handleMessage(Message msg) {
		// 获取从网络得到的结果
		String result = (String) msg.obj;
		try {
			JSONObject json = new JSONObject(result);
			createView(json);
		} catch (Exception e) {
			e.printStackTrace();
			// no list to choose from (e.g. no connection): the row can be tapped again
			srcView.setEnabled(true);
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	public void createView(JSONObject jsonObject) {
		List<String> itemList = new ArrayList<String>();
		try {
			JSONArray fenleiList = jsonObject.getJSONArray("list");
			// 遍历分类的信息
			for (int i = 0; i < fenleiList.length(); i++) {
				JSONObject json = fenleiList.getJSONObject(i);
				String c_id = json.getString("c_id");
				String c_alias = json.getString("c_alias");
				String c_name = json.getString("c_name");
				itemList.add(c_name);
				Fenlei fenlei = new Fenlei();
				fenlei.c_id = c_id;
				fenlei.c_alias = c_alias;
				fenlei.c_name = c_name;
				map.put(c_name, fenlei);
			}
			itemArray = new String[itemList.size()];
			itemList.toArray(itemArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When no name equals the current text, indexOf gives -1 and the dialog opens with no row
		// checked.
		int chooseIndex = itemList.indexOf(textView.getText());// 选中的位置索引
		new AlertDialog.Builder(activity).setTitle(title).setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(itemArray, chooseIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				textView.setText(itemArray[which]);
				// The tag holds the whole Fenlei, so later code can read the id and not only the
				// shown name.
				textView.setTag(map.get(itemArray[which]));
				dialog.dismiss();
				srcView.setEnabled(true);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				srcView.setEnabled(true);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			// closed with the back key or a tap outside
			public void onCancel(DialogInterface dialog) {
				srcView.setEnabled(true);
			}
		}).show();
		// The loading dialog is closed only after the choice dialog is shown, so something stays
		// on screen until the list appears.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
