/*
 * Callback reporting whether a step finished successfully, with a string result.
 */
package com.cn.prilaza.Interface;

public interface OnLeanTimeDialogListener {
    void onLeanTimeFinish(boolean success, String data);
}
