// Stand-in for the SmartRefreshLayout library's layout interface: only the members this app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

	void setEnableLoadMore(boolean enabled);

	void finishLoadMore();
}
