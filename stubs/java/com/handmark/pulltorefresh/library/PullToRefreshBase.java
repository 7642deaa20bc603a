package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Stand-in for the PullToRefresh library's base view (not served by any registry): a list that, in
 * PULL_FROM_END, calls its OnRefreshListener once when the user drags up past the end of the list,
 * and not again until onRefreshComplete().
 */
public class PullToRefreshBase extends ListView {
	private static final float PULL_DISTANCE_DP = 48;

	public enum Mode {
		PULL_FROM_END
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshBase refreshView);
	}

	private Mode mode;
	private OnRefreshListener listener;
	private boolean refreshing;
	private float downY;

	/**
	 * Unlike the library's base, a LinearLayout wrapping the list, this is the ListView itself.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mode == Mode.PULL_FROM_END
				&& listener != null && !refreshing && !canScrollVertically(1)
				&& downY - event.getY() > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
			refreshing = true;
			listener.onRefresh(this);
		}
		return super.onTouchEvent(event);
	}
}
