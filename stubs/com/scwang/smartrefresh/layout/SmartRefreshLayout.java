// Stand-in for the SmartRefreshLayout library's layout: only the members this app calls.
// Pull-to-refresh is the support library's SwipeRefreshLayout. Load more fires once when the
// inner list is dragged up past its end, and again only after finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
	private OnLoadMoreListener onLoadMoreListener;
	private boolean enableLoadMore = true;
	private boolean loadingMore = false;

	public SmartRefreshLayout(Context context) {
		super(context);
	}

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Named in full: inside this class OnRefreshListener alone is SwipeRefreshLayout's own.
	public void setOnRefreshListener(final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
		super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh(SmartRefreshLayout.this);
			}
		});
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	@Override
	public void setEnableLoadMore(boolean enabled) {
		enableLoadMore = enabled;
	}

	@Override
	public void finishLoadMore() {
		loadingMore = false;
	}

	public void finishRefresh() {
		setRefreshing(false);
	}

	/** Lets load more fire again, as after a fresh first page. */
	public void resetNoMoreData() {
		loadingMore = false;
	}

	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
		if (dyUnconsumed > 0 && enableLoadMore && !loadingMore && !isRefreshing()
				&& onLoadMoreListener != null) {
			loadingMore = true;
			onLoadMoreListener.onLoadMore(this);
		}
	}
}
