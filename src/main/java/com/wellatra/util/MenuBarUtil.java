/*
 * Restyles a bar of menu items so only the current one looks selected. Each child of the bar must
 * be a LinearLayout whose first child is a RadioButton. itemsInfo maps that button's id to {normal
 * drawable, selected drawable}. The selected item gets index 1 and blue text, and the rest get
 * index 0 and black. Nothing changes unless the bar is non-null and visible and an id is given.
 */
package com.wellatra.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.wellatra.R;

import java.util.Map;

public class MenuBarUtil {
    public static void setMenuItemSelectedStatus(Activity activity, LinearLayout menuBar, Integer currItemId, Map<Integer, int[]> itemsInfo) {
        if(menuBar != null && menuBar.getVisibility() == View.VISIBLE && currItemId != null) {
            for(int i = 0; i < menuBar.getChildCount(); i++) {
                LinearLayout parent = (LinearLayout)menuBar.getChildAt(i);
                RadioButton item = (RadioButton)parent.getChildAt(0);
                int[] imagesInfo = itemsInfo.get(item.getId());
                System.out.println(imagesInfo);
                if(item.getId() ==  currItemId) {
                    Drawable drawable = activity.getResources().getDrawable(imagesInfo[1]);  
                    // setCompoundDrawables draws nothing without bounds, so the drawable's own
                    // minimum size is set first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    item.setCompoundDrawables(null ,drawable, null, null);  
                    item.setTextColor(activity.getResources().getColor(R.color.blue));
                } else {
                    Drawable drawable = activity.getResources().getDrawable(imagesInfo[0]);  
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    item.setCompoundDrawables(null ,drawable, null, null); 
                    item.setTextColor(activity.getResources().getColor(R.color.black));
                }
            }
        }
    }
}
