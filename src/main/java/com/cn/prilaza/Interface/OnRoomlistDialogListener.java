package com.cn.prilaza.Interface;

/**
 * Callback from the room list dialog, keyed by device id with data.
 */
public interface OnRoomlistDialogListener {
    void onRoomlistFinish(boolean success, String deviceid, String data);
}
