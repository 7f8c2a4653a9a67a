package com.cn.prilaza.Interface;

/**
 * Callback from scene editing, reporting the type and name it was given and the edited value.
 */
public interface OnSceneEditintDialogListener {
    void onSceneEditintFinish(boolean success,String type, String name,String value);
}
