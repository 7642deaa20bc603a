package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the PullToRefresh library's list view (not served by any registry): the list keeps
 * an empty, unselectable header row at position 0, as the library's own list does.
 */
public class PullToRefreshListView extends PullToRefreshBase {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
	}
}
