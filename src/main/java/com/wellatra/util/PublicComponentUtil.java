/*
 * Fills and wires the shared header. Its views mainTitle, mainLeft and mainRight must exist in the
 * activity's current layout, since each lookup is used without a null check. setHeader sets all
 * three texts, and setHeaderListener attaches click listeners to the left and right views only.
 */
package com.wellatra.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.wellatra.R;

public class PublicComponentUtil {
	/**
	 * 设置头部公共内容
	 * 
	 * @param mainLeft  左
	 * @param mainTitle 中间标题
	 * @param mainRight 右   text
	 */
	public static void setHeader(Activity context,String mainLeft, String mainTitle, String mainRight) {
	    TextView temp = (TextView)context.findViewById(R.id.mainTitle);
		temp.setText(mainTitle);
		temp = (TextView)context.findViewById(R.id.mainLeft);
		temp.setText(mainLeft);
        temp = (TextView)context.findViewById(R.id.mainRight);
        temp.setText(mainRight);
	}

    /**
     * 设置头部的左右按钮对应的listener
     * 
     * @param onLeftClickListener
     * @param onRightClickListener
     */
	public static void setHeaderListener(final Activity context, View.OnClickListener onLeftClickListener, View.OnClickListener onRightClickListener) {
		TextView temp = (TextView)context.findViewById(R.id.mainLeft);
		// A null listener removes any earlier one from that view.
		temp.setOnClickListener(onLeftClickListener);
		temp = (TextView)context.findViewById(R.id.mainRight);
        temp.setOnClickListener(onRightClickListener);
	}
}
