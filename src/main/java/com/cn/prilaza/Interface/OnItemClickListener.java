/*
 * Callback for a clicked view, with a caller-chosen type code and the row position.
 */
package com.cn.prilaza.Interface;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View v,int type,int position);
}
