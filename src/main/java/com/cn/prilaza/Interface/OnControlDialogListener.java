/*
 * Callback reporting whether a step finished successfully, with a string result.
 */
package com.cn.prilaza.Interface;

public interface OnControlDialogListener {
    void onControlFinish(boolean success, String data);
}
