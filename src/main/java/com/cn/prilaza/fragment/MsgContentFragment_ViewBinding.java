/*
 * Connects MsgContentFragment's text view to its layout and later clears it.
 */
package com.cn.prilaza.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cn.prilaza.R;

public class MsgContentFragment_ViewBinding implements Unbinder {
  private MsgContentFragment target;

  @UiThread
  public MsgContentFragment_ViewBinding(MsgContentFragment target, View source) {
    this.target = target;

    // Throws if txt_content is missing from source or is not a TextView.
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgContentFragment target = this.target;
    // A second unbind throws, because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContent = null;
  }
}
