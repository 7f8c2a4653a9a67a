/*
 * Callback reporting whether a step finished successfully, with a string result.
 */
package com.cn.prilaza.Interface;

public interface OnDeviceLayoutFragmentListener {
    void onLayoutoneFinish(boolean success, String data);
}
