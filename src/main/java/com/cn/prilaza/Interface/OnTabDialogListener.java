/*
 * Three callbacks, each with a success flag: one string result, one selected int, and another
 * string result.
 */
package com.cn.prilaza.Interface;

public interface OnTabDialogListener {
    void onTabFinish(boolean success,String data);
    void onSelectTabFinish(boolean success,int data);
    void onShanchuTabFinish(boolean success,String data);
}
