package com.cn.prilaza.Interface;

/**
 * Callback from the rename dialog, naming the device the new data belongs to.
 */
public interface OnRenameDialogListener {
    void onRenameDeviceFinish(boolean success, String deviceid, String data);
}
