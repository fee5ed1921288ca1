/*
 * Stacks a header and a refreshable child view in a vertical LinearLayout, and hides the header
 * with a negative top padding on the layout. The touch handlers record where a gesture starts,
 * take over a downward drag once the child shows its top, and reveal the header by half the
 * finger's travel. On release they either start a refresh or hide the header again. mIsRefreshing
 * blocks all touch handling until onRefreshComplete clears it.
 */
package com.ralririx.sisandroidsimprug.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralririx.sisandroidsimprug.R;

/**
 * A refreshable view under a hidden header (layout pull_to_refresh_header). Pulling down while
 * the view is at its top reveals the header; letting go once the whole header shows calls the
 * OnRefreshListener, and the header stays until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_DOWN_FROM_TOP
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The header moves by half the finger's travel. */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private View mHeader;
	/**
	 * Measured once, in the constructor. It is both the pull needed to refresh and the most of the
	 * header that can show.
	 */
	private int mHeaderHeight;
	private TextView mHeaderText;
	private TextView mHeaderSubText;
	private String mPullLabel;
	private String mReleaseLabel;
	private String mRefreshingLabel;
	private Mode mMode = Mode.PULL_DOWN_FROM_TOP;
	private OnRefreshListener<T> mOnRefreshListener;
	/**
	 * True from a completed pull until onRefreshComplete; touches go to the child in the meantime.
	 */
	private boolean mIsRefreshing;
	private boolean mIsBeingDragged;
	/**
	 * Y of the last ACTION_DOWN, which is the origin of the pull distance.
	 */
	private float mInitialY;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderSubText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_sub_text);
		mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		mHeaderText.setText(mPullLabel);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Measured before layout so that the hiding offset is known at once.
		mHeader.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mHeaderHeight = mHeader.getMeasuredHeight();
		// Starts hidden, with a top padding of minus the header height.
		setHeaderShown(0);

		mRefreshableView = createRefreshableView(context, attrs);
		// A height of 0 with weight 1 lets the child fill whatever the header leaves.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its top, so that a pull may start. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setPullLabel(String pullLabel) {
		mPullLabel = pullLabel;
		// The header text changes only when it is not showing the refreshing label.
		if (!mIsRefreshing)
			mHeaderText.setText(pullLabel);
	}

	public void setReleaseLabel(String releaseLabel) {
		// The release label appears only on the next move past the header height, so nothing
		// changes now.
		mReleaseLabel = releaseLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		if (mIsRefreshing)
			mHeaderText.setText(refreshingLabel);
	}

	public void setLastUpdatedLabel(String label) {
		mHeaderSubText.setText(label);
		// A null label hides the sub text line.
		mHeaderSubText.setVisibility(label == null ? View.GONE : View.VISIBLE);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mIsRefreshing = false;
		mHeaderText.setText(mPullLabel);
		setHeaderShown(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled or refreshing, the child keeps every touch.
		if (mMode == Mode.DISABLED || mIsRefreshing)
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// DOWN is recorded here as well, because a child that consumes touches keeps it
				// from reaching onTouchEvent.
				mInitialY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				mIsBeingDragged = mIsBeingDragged || isPulledDown(event);
				break;
		}
		// Returning true takes the rest of the gesture from the child, so later moves reach
		// onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mIsRefreshing)
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				// Claims the gesture only when the child shows its top; otherwise later events go
				// elsewhere.
				return isReadyForPull();
			case MotionEvent.ACTION_MOVE:
				mIsBeingDragged = mIsBeingDragged || isPulledDown(event);
				if (mIsBeingDragged) {
					int shown = pulledDistance(event);
					setHeaderShown(shown);
					// Shows the release label once the whole header is out. For example, a 60 px
					// header needs a 120 px drag.
					mHeaderText.setText(shown >= mHeaderHeight ? mReleaseLabel : mPullLabel);
				}
				// Every move is consumed, dragging or not, so the gesture stays here.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mIsBeingDragged)
					return false;
				mIsBeingDragged = false;
				// Only UP with a full pull starts a refresh; CANCEL always hides the header again.
				if (event.getAction() == MotionEvent.ACTION_UP && pulledDistance(event) >= mHeaderHeight) {
					mIsRefreshing = true;
					mHeaderText.setText(mRefreshingLabel);
					setHeaderShown(mHeaderHeight);
					// The listener runs with the header fully shown, and the header stays until
					// onRefreshComplete is called.
					if (mOnRefreshListener != null)
						mOnRefreshListener.onRefresh(this);
				} else {
					onRefreshComplete();
				}
				return true;
		}
		return false;
	}

	/** True once the finger has moved down past the touch slop while the view shows its top. */
	private boolean isPulledDown(MotionEvent event) {
		return event.getY() - mInitialY > mTouchSlop && isReadyForPull();
	}

	private int pulledDistance(MotionEvent event) {
		// Half the downward travel, never negative. For example, 90 px down gives 45, and 20 px up
		// gives 0.
		return Math.max(Math.round((event.getY() - mInitialY) / FRICTION), 0);
	}

	/** Shows the given number of pixels of the header, from its bottom edge. */
	private void setHeaderShown(int shown) {
		// The top padding is shown minus the header height, capped at 0. With a 60 px header, 20
		// gives -40 and 100 gives 0.
		setPadding(getPaddingLeft(), Math.min(shown, mHeaderHeight) - mHeaderHeight,
				getPaddingRight(), getPaddingBottom());
	}
}
