package com.cn.prilaza.Interface;

/**
 * Callback from the rename dialog with the new name and the id of the room picked.
 */
public interface OnRenameDialogListener {
    void onRenameDeviceFinish(boolean success, String name, String roomId);
}
