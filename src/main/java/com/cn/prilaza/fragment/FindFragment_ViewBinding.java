/*
 * Finds the tab layout and the view pager in the inflated view and puts them into the fragment's
 * fields, failing if either is missing or has the wrong type; unbind sets both fields back to
 * null.
 */
package com.cn.prilaza.fragment;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cn.prilaza.R;

public class FindFragment_ViewBinding implements Unbinder {
  private FindFragment target;

  @UiThread
  public FindFragment_ViewBinding(FindFragment target, View source) {
    this.target = target;

    target.findtabLayout = Utils.findRequiredViewAsType(source, R.id.Find_tab_layout, "field 'findtabLayout'", TabLayout.class);
    target.findviewPager = Utils.findRequiredViewAsType(source, R.id.Find_view_pager, "field 'findviewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FindFragment target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.findtabLayout = null;
    target.findviewPager = null;
  }
}
