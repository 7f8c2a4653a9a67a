/*
 * Callback reporting a success flag together with a Bundle of arguments.
 */
package com.cn.prilaza.Interface;

import android.os.Bundle;

public interface OnRoomFragmentListener {
    void onRoomAddFinish(boolean success, Bundle args);
}
