/*
 * Callback reporting a success flag and two string results, data and wendu.
 */
package com.cn.prilaza.Interface;

public interface OnMassageDeviceDialogListener {
    void onMassageDeviceFinish(boolean success, String data,String wendu);
}
