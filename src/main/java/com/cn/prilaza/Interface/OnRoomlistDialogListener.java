package com.cn.prilaza.Interface;

/**
 * Callback from the room list dialog with the name and id of the room picked.
 */
public interface OnRoomlistDialogListener {
    void onRoomlistFinish(boolean success, String name, String roomId);
}
