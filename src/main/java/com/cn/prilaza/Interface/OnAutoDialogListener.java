/*
 * Callback reporting whether a step finished successfully, with a string result.
 */
package com.cn.prilaza.Interface;

public interface OnAutoDialogListener {
    void onAutoFinish(boolean success, String data);
}
