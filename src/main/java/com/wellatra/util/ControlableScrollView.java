/*
 * A ScrollView that calls OnScrollListener.onScroll whenever a scroll change leaves the view at or
 * past the bottom of its first child. onScrolled is never called here.
 */
package com.wellatra.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that tells its listener when it is scrolled to the bottom. */
public class ControlableScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public ControlableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The bottom test is scroll offset plus view height reaching the child's height; for
		// example, 700 + 800 >= 1500 fires. It can fire on several changes in a row.
		if (onScrollListener != null && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getHeight()) {
			onScrollListener.onScroll(this);
		}
	}

	public interface OnScrollListener {
		void onScroll(ControlableScrollView v);

		void onScrolled();
	}
}
