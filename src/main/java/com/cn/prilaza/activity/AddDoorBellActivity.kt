/*
 * Finishes the doorbell add flow inherited from RaltaRaDeviceAddActivity by turning the returned
 * DeviceSync into an AddDeviceModal, packing it as compressed Base64 text and broadcasting it as a
 * socket command. Before sending, it copies the current home and tab positions into shared
 * Constant fields and raises the refresh flag, then returns to MainActivity.
 */
package com.cn.prilaza.activity

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import com.cn.jalnenex.Base64Util
import com.cn.raltara.activity.RaltaRaDeviceAddActivity
import com.cn.prilaza.MainActivity
import com.cn.prilaza.common.Constant
import com.cn.prilaza.model.AddDeviceModal
import com.cn.prilaza.model.DeviceparaModal
import com.libhttp.entity.DeviceSync
import java.text.SimpleDateFormat
import java.util.Date

class AddDoorBellActivity : RaltaRaDeviceAddActivity() {
    override fun addDeviceResult(deviceSync: DeviceSync?) {
        val date = Date(System.currentTimeMillis()) //获取当前时间
        // The id carries no year and is unique only to the millisecond: 3 March 14:05:09.123
        // becomes "0303140509123".
        val formatter = SimpleDateFormat("MMddHHmmssSSS")
        val devparaModal = DeviceparaModal()
        val addDeviceModal = AddDeviceModal()
        addDeviceModal.deviceid = formatter.format(date)
        // A null deviceSync leaves both the name and devmac null rather than failing.
        addDeviceModal.chinaname = deviceSync?.remarkName
        addDeviceModal.devtype = "DoorBell"
        addDeviceModal.classfid = "8"
        addDeviceModal.imageid = "dev105"
        addDeviceModal.devmac = deviceSync?.deviceID
        addDeviceModal.devposition = Constant.Homeposid
        addDeviceModal.userid = Constant.Username
        addDeviceModal.isNewRecord = true
        addDeviceModal.devregcode = ""
        addDeviceModal.devpara = devparaModal
        val strjson = addDeviceModal.toString()
        // The text is compressed first and then Base64-encoded, so a receiver must decode before
        // it decompresses.
        val zipStr = Base64Util.encode(Base64Util.compress(strjson))
        Constant.Homeposid_tem = Constant.Homeposid
        Constant.Tabposition_tem = Constant.Tabposition
        Constant.bRefresh = true
        sendSocket(888, "8;821;ALL;$zipStr")

        // 跳转到主界面
        val intent = Intent(this,MainActivity::class.java)
        // CLEAR_TOP brings an existing MainActivity forward and finishes the activities stacked
        // above it, including this one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    private fun sendSocket(cmd: Int, value: String?) {
        // The broadcast stays inside this process and reaches only receivers registered with
        // LocalBroadcastManager for this action; no reply is awaited.
        val intent = Intent()
        intent.action = "android.intent.action.socket"
        intent.putExtra("cmd", cmd)
        intent.putExtra("value", value)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }
}
