/*
 * Measures the drawer to the height of its handle plus its content, instead of the full height
 * offered. The content is capped at the height the handle leaves.
 */
package com.ralririx.sisandroidsimprug.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * A SlidingDrawer for the tab strip: it is only as tall as its handle and content together, so
 * it leaves the rest of the screen free.
 */
public class TabSlidingDrawer extends SlidingDrawer {

	public TabSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		View handle = getHandle();
		View content = getContent();

		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// Space left below the handle, never negative. For example, 800 offered with a 60 px
		// handle leaves 740, and content that wants 300 makes the drawer 360 tall.
		int available = Math.max(height - handle.getMeasuredHeight(), 0);
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST));

		setMeasuredDimension(width, handle.getMeasuredHeight() + content.getMeasuredHeight());
	}
}
