package com.cn.prilaza.Interface;

/**
 * Callback from scene editing, reporting the device id, type and status strings.
 */
public interface OnSceneEditintDialogListener {
    void onSceneEditintFinish(boolean success,String deviceid, String type,String status);
}
