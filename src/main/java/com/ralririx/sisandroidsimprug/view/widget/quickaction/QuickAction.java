/*
 * Builds a popup list of entries and shows it above an anchor view. The constructor inflates one
 * of four layouts, chosen by type and user status, and wraps it in a focusable PopupWindow.
 * addActionItem inflates a row for each ActionItem into the tracks group and connects its click to
 * the listener, and showQuickAction measures the list and places it. Rows appear in the order they
 * are added, and their positions never change.
 */
package com.ralririx.sisandroidsimprug.view.widget.quickaction;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.app.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of action items shown above its anchor. Type 0 lists the children, type 1 the More
 * items; user status 0 gives the student look and 1 the parent look.
 */
public class QuickAction {
	public static final int TYPE_CHILDREN = 0;
	public static final int TYPE_MORE = 1;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private Context mContext;
	private int mType;
	private PopupWindow mWindow;
	private View mRootView;
	private ViewGroup mTrack;
	private LayoutInflater mInflater;
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;

	public QuickAction(Context context, int type, int userStatus) {
		mContext = context;
		mType = type;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int layout;
		// Any status other than the parent one gets the student layout.
		if (type == TYPE_CHILDREN)
			layout = (userStatus == AppConfig.LOGGED_IN_AS_PARENT) ? R.layout.quickaction_left_parent : R.layout.quickaction_left_student;
		else
			layout = (userStatus == AppConfig.LOGGED_IN_AS_PARENT) ? R.layout.quickaction_right_parent : R.layout.quickaction_right_student;
		mRootView = mInflater.inflate(layout, null);
		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);

		mWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The window gets a background so that touches outside it, allowed by setOutsideTouchable,
		// can close it.
		mWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem action) {
		// This item's index at add time, which is passed to the listener on click.
		final int pos = mActionItems.size();
		mActionItems.add(action);

		// Rows in the children list and in the More list use different row layouts.
		View item = mInflater.inflate(mType == TYPE_CHILDREN ? R.layout.action_item_child : R.layout.action_item_more, null);
		ImageView icon = (ImageView) item.findViewById(R.id.ivActionIcon);
		TextView title = (TextView) item.findViewById(R.id.tvActionTitle);
		if (action.getIcon() != null)
			icon.setImageDrawable(action.getIcon());
		else
			icon.setVisibility(View.GONE);
		title.setText(action.getTitle());

		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so a listener set after the items were added
				// still applies.
				if (mItemClickListener != null)
					mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				// A sticky item keeps the popup open.
				if (!action.isSticky())
					mWindow.dismiss();
			}
		});
		mTrack.addView(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Shows the list above the anchor, the children list at its left edge and the More list at its
	 * right edge.
	 */
	public void showQuickAction(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Measured without limits, because the popup's size is needed before it is shown.
		mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = mRootView.getMeasuredWidth();
		// The children list starts at the anchor's left edge, and the More list ends at its right
		// edge. For example, an anchor at x 600 that is 100 wide, with a list 300 wide, gives x
		// 400.
		int x = (mType == TYPE_CHILDREN) ? location[0] : location[0] + anchor.getWidth() - width;
		// The list's bottom sits at the anchor's top. For example, an anchor at y 1000 with a list
		// 250 tall gives y 750.
		int y = location[1] - mRootView.getMeasuredHeight();

		// Clamped at 0 so that the popup never starts past the top or left edge of the screen.
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y, 0));
	}
}
