/*
 * Receives the P2P core's settings and device replies through the ISetting callback interface and
 * passes a few of them on to the rest of the app. Password, alarm-binding, record-file and
 * login-elsewhere results are wrapped in Intents and sent as broadcasts through the stored
 * Context, so receivers must filter on these exact action strings and extra keys. The index friend
 * status result is the only one handed directly to the optional OnSettingCallBack. Most other
 * callbacks only write a log line or have empty bodies. The Context is set only by the
 * one-argument constructor, and the callback only by its setter, so each instance should be fully
 * set up before the core starts calling it.
 */
package com.cn.raltara.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cn.raltara.broadcast.AlarmBroadcast;
import com.cn.raltara.entity.AlarmImageInfo;
import com.cn.raltara.entity.BindAlarmIdInfo;
import com.cn.raltara.entity.DefenceAreaInfo;
import com.cn.raltara.entity.DenfenceInfo;
import com.cn.raltara.utils.OnSettingCallBack;
import com.p2p.core.P2PInterface.ISetting;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingListener implements ISetting {
	/**
	 * Log tag for most methods here; vRetBindAlarmIdResult and vRetGetAllarmImage pass the same
	 * text as a literal instead.
	 */
	public static final String TAG = "SettingListener";
	/**
	 * Used only to call sendBroadcast. Only the one-argument constructor assigns it, and every
	 * broadcasting callback dereferences it with no null check.
	 */
	private Context context;
	/**
	 * Optional listener that stays null until setOnSettingCallBack is called. Only
	 * vRetGetIndexFriendStatus reads it, and that method checks for null first.
	 */
	private OnSettingCallBack onSettingCallBack;

	/**
	 * Leaves context null, so an instance built this way can only safely receive callbacks that
	 * log or do nothing; any broadcasting callback would throw on the null context.
	 */
	public SettingListener() {
	}

	public SettingListener(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Replaces any earlier listener. Passing null turns forwarding off, because the one reader
	 * checks for null before calling.
	 */
	public void setOnSettingCallBack(OnSettingCallBack mOnSettingCallBack) {
		this.onSettingCallBack = mOnSettingCallBack;
	}

	@Override
	public void ACK_vRetGetDeviceTime(int msgId, int result) {
		// This acknowledgement is only logged; the device time itself arrives separately in
		// vRetGetDeviceTimeResult.
		Log.e(TAG, "msgId:" + msgId + "--result:" + result);
	}

	@Override
	public void ACK_vRetSetAlarmEmail(int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetInitPassword(int msgid, int result) {
		// Each broadcasting method builds a new Intent, sets an action string, puts int extras and
		// sends it with the stored Context. Receivers match on the action and read the extras by
		// key.
		Log.e(TAG, "ACK_vRetSetInitPassword（设置管理员密码） msgId:" + msgid+"result:"+result);
		Intent intent = new Intent();
		// vRetSetInitPasswordResult sends this same action, but only this ACK adds a "msgId"
		// extra. A receiver can tell the two apart by checking whether "msgId" is present.
		intent.setAction("com.cn.prilaza.RET_SET_INIT_PASSWORD");
		intent.putExtra("msgId", msgid);
		intent.putExtra("result", result);
		context.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetDevicePassword(int msgId, int result) {
		Log.e(TAG, "ACK_vRetSetDevicePassword msgId:" + msgId+"result:"+result);
		Intent intent = new Intent();
		// The action string differs from the one vRetSetDevicePasswordResult sends, so a receiver
		// that wants both the ACK and the final result must register for both actions.
		intent.setAction("com.cn.prilaza.ACK_RET_SET_DEVICE_PASSWORD");
		intent.putExtra("msgId", msgId);
		intent.putExtra("result", result);
		context.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetCheckDevicePassword(int msgId, int result,
			String callID) {
		Log.e(TAG, "msgId:" + msgId+"result:"+result +"deviceId:"+callID);
		Intent intent = new Intent();
		// The broadcast carries only "result" and the callID under the key "deviceId"; msgId
		// appears in the log line but is not added to the Intent.
		intent.setAction("com.cn.prilaza.ACK_RET_CHECK_PASSWORD");
        intent.putExtra("result", result);
        intent.putExtra("deviceId", callID);
        context.sendBroadcast(intent);
	}

	@Override
	public void ACK_vRetSetDefenceArea(int msgId, int result) {
	}

	@Override
	public void ACK_vRetGetDefenceArea(int msgId, int result) {
	}
	
	@Override
	public void ACK_vRetMessage(int msgType, int result) {
		Log.e(TAG, "ACK_vRetMessage:" + msgType + "result:"+result);
	}

	@Override
	public void ACK_vRetCustomCmd(int msgType, int result) {
		Log.e(TAG, "ACK_vRetCustomCmd:" + msgType + "result:"+result);
	}

	@Override
	public void ACK_VRetSetVisitorDevicePassword(int msgid, int state) {
		Log.e(TAG, "ACK_VRetSetVisitorDevicePassword(设置访客密码) msgId:" + msgid+"state:"+state);
		Intent intent = new Intent();
		// The outcome goes out under the extra key "state", not "result" as in
		// vRetSetVisitorDevicePassword, so receivers of this action must read "state".
		intent.setAction("com.cn.prilaza.ACK_RET_SET_VISITOR_DEVICE_PASSWORD");
		intent.putExtra("state", state);
		intent.putExtra("msgId", msgid);
		context.sendBroadcast(intent);
	}

	@Override
	public void ACK_VRetSetKeepClient(String callID, int msgId, int state) {
		// Only msgId and state are logged; callID is not used.
		Log.e(TAG, "ACK_VRetSetKeepClient:" + msgId+"state:"+state);
	}

	@Override
	public void vRetGetRemoteDefenceResult(String callId, int state) {
		new DenfenceInfo(callId, state);
	}

	@Override
	public void vRetSetRemoteDefenceResult(String callId, int state) {
		new DenfenceInfo(callId, state);
	}

	@Override
	public void vRetGetDeviceTimeResult(String time) {
		// The time string is only logged; no broadcast or callback passes it on.
		Log.e(TAG, "vRetGetDeviceTimeResult:" + time);
	}

	@Override
	public void vRetAlarmEmailResult(int ret, String msg) {
		// Only a fixed message is logged; ret and msg are not included.
		Log.d(TAG, "vRetAlarmEmailResult: ");
	}
	@Override
	public void vRetAlarmEmailResultWithSMTP(int ret, String smtpServer,
			int port, byte timeout, String[] email, byte state) {
		Log.d(TAG, "vRetAlarmEmailResultWithSMTP: " + ret + "," + smtpServer
				+ "," + port + "," + email + "," + timeout + "," + state);
	}

	@Override
	public void vRetDefenceAreaResult(int msgId, ArrayList<int[]> areaInfos,
			int compose, int option) {
		new DefenceAreaInfo(msgId, areaInfos, compose, option);
	}

	@Override
	public void vRetBindAlarmIdResult(int msgId, int cmd, int type,
			String[] alarmIds) {
		// Passing the info object to putExtra compiles only because BindAlarmIdInfo is
		// Serializable or Parcelable. Its toString output is what appears in the log.
		BindAlarmIdInfo info = new BindAlarmIdInfo(msgId, cmd, type, alarmIds);
		Log.e("SettingListener", "---" + info);
		// cmd picks the action: 1 sends GET_BIND_ALARM_ID, and any other value, such as 0 or 2,
		// sends SET_BIND_ALARM_ID. Both branches use the same "BindAlarmIdInfo" extra key, so
		// receivers read the payload the same way.
		if (cmd == 1) {
			Intent intent = new Intent();
			intent.setAction("com.cn.RaltaRa.GET_BIND_ALARM_ID");
			intent.putExtra("BindAlarmIdInfo", info);
			context.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.setAction("com.cn.RaltaRa.SET_BIND_ALARM_ID");
			intent.putExtra("BindAlarmIdInfo", info);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void vRetSetInitPasswordResult(int result) {
		Log.e(TAG, "vRetSetInitPasswordResult（设置初始管理员密码） result:" + result);
		Intent intent = new Intent();
		intent.setAction("com.cn.prilaza.RET_SET_INIT_PASSWORD");
		intent.putExtra("result", result);
		context.sendBroadcast(intent);
	}

	@Override
	public void vRetSetDevicePasswordResult(int result) {
		Log.e(TAG, "vRetSetDevicePasswordResult（修改管理员密码） result:" + result);
		Intent intent = new Intent();
		intent.setAction("com.cn.prilaza.RET_SET_DEVICE_PASSWORD");
		intent.putExtra("result", result);
		context.sendBroadcast(intent);
	}

	@Override
	public void vRetGetFriendStatus(int msgId, String[] contactIds,
			int[] states, int[] onLine, boolean isEnd) {
		// Builds a single log line from the ids. For msgId 5, ids {"a","b"} and isEnd true, the
		// loop produces "a---b---" and the log line is "5---a---b------true". States and online
		// flags are not logged.
		StringBuilder call = new StringBuilder();
		for (int i = 0, len = contactIds.length; i < len; i++) {
			call.append(contactIds[i] + "---");
		}
		Log.e(TAG, msgId + "---" + call + "---" + isEnd);
	}
	
	@Override
	public void vRetGetRecordFiles(String[] startTime, byte totalNum,
			byte currentIndex) {
		Intent intent = new Intent();
		// The start times go out as a String[] under "recordList". totalNum and currentIndex stay
		// bytes under "option0" and "option1", so receivers must read them with getByteExtra; for
		// totalNum 3 and currentIndex 1 they get 3 and 1.
		intent.setAction("com.yoosee.RECORDFILES");
		intent.putExtra("recordList", startTime);
		intent.putExtra("option0", totalNum);
		intent.putExtra("option1", currentIndex);
		context.sendBroadcast(intent);
	}
	@Override
	public void vRetSysMessage(String msg) {
		// System message text is only logged.
		Log.e(TAG, "vRetSysMessage msg:" + msg);
	}
	/**
	 * Arrays.toString prints the bytes as a bracketed list, such as "[1, 2]", and prints "null"
	 * for a null array.
	 */
	@Override
	public void vRetCustomCmd(int msgid, int resultType, byte[] data) {
		Log.e(TAG, "ACK_vRetCustomCmd:" + msgid + "cmd:" + Arrays.toString(data));
		
	}
	@Override
	public void vRetSetVisitorDevicePassword(int result) {
		// Sends the final visitor-password result under "result", unlike the ACK above, which uses
		// "state".
		Log.e(TAG, "vRetSetVisitorDevicePassword(设置访客密码) result:" + result);
		Intent intent = new Intent();
		intent.setAction("com.cn.prilaza.RET_SET_VISITOR_DEVICE_PASSWORD");
		intent.putExtra("result", result);
		context.sendBroadcast(intent);
	}
	@Override
	public void vRetGetAllarmImage(int msgid, String picbinary, int result) {
		// Any Exception thrown while building AlarmImageInfo from the picture string is caught and
		// logged, so this callback always returns normally to the core and nothing is sent on.
		try {
			AlarmImageInfo info = new AlarmImageInfo(msgid, picbinary, result);
			Log.e("SettingListener", "---" + info);
		} catch (Exception e) {
			Log.e("SettingListener", "---" + e.toString());
		}

	}
	
	@Override
	public void vRetGetIndexFriendStatus(int msgid, String[] contactIds,
			int[] contactTypes, int[] contactIndxs, int[] groupIDs,
			int[] indexs, int[] onLine, byte isEnd, long[] lParam,
			int[][] keyIndxes, int[][] parentIndxes, int[] RKCountChn,
			short[] friendNameBuf) {
		// Reads the first element of contactIds and contactIndxs for the log, so both arrays must
		// hold at least one entry or this line throws before forwarding.
		Log.d(TAG, "---"+msgid+"---"+contactIds[0]+"---"+contactIndxs[0]);
		// The data is forwarded only when a listener is set; otherwise the result is dropped after
		// the log line. Of all the arrays received, only contactIds, contactIndxs, contactTypes
		// and friendNameBuf are passed on.
		if (onSettingCallBack != null) {
			onSettingCallBack.onGetFriendStatus(msgid, contactIds, contactIndxs,
					contactTypes, friendNameBuf);
		}
	}
	@Override
	public void vRetLoginAnother(int LoginStatus) {
		Log.e(TAG, "vRetLoginAnother（当前账号已被异地登录） LoginStatus:" + LoginStatus);
		Intent intent = new Intent();
		// The action comes from AlarmBroadcast, so receivers should match on that constant. No
		// extras are added, and LoginStatus appears only in the log.
		intent.setAction(AlarmBroadcast.Action_LoginAnother);
		context.sendBroadcast(intent);
	}
	@Override
	public void vRetGetDeviceIPInfo(String contactId, byte[] result) {
		Log.e(TAG, "vRetGetDeviceIPInfo contactId:" + contactId+"---"+result);
	}
	@Override
	public void vRetNPCSettings(int iResult, int iCmd, int[] iParam,
			int[] lParam) {
		// Only iResult is logged; iCmd and both parameter arrays are not read.
		Log.e(TAG, "vRetNPCSettings iSrcID:" + iResult);
	}
	@Override
	public void vRetSystemMsgNotify(long iSrcID, int iMsgType, byte[] strMsg,
			int iMsgLen) {
		// Only the source id is logged; the message type, bytes and length are not read.
		Log.e(TAG, "vRetSystemMsgNotify msgId:" + iSrcID);
	}
	@Override
	public void vRetAuthManageMsgNotify(long lSrcID, byte iMsgType,
			byte[] strMsg, int iMsgLen) {
		// As in vRetSystemMsgNotify, only the source id reaches the log and the message bytes are
		// not read.
		Log.e(TAG, "vRetAuthManageMsgNotify msgId:" + lSrcID);
	}

	/**
	 * From here to the end, each override has an empty body. Because ISetting is implemented
	 * directly rather than through an adapter, every declared method must be overridden, and the
	 * results they carry are dropped with no log, broadcast or callback. Handling one of them
	 * means adding a body that follows the broadcast pattern above.
	 */
	@Override
	public void ACK_vRetGetLockInfo(String ID, int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetLockInfo(String ID, int msgId, int result) {
	}

	@Override
	public void vRetGetLockState(String ID, int state) {
	}

	@Override
	public void vRetLockInfo(String ID, byte[] result) {
	}

	@Override
	public void ACK_VRetGetNvrInfo(String ID, int msgId, int result) {
	}

	@Override
	public void ACK_VRetGetNvrIpcList(int msgId, int result) {
	}

	@Override
	public void ACK_VRetGetLed(String ID, int msgId, int result) {
	}

	@Override
	public void ACK_VRetSetLed(String ID, int msgId, int result) {
	}

	@Override
	public void ACK_VRetGetPresetPos(int msgId, int result) {
	}

	@Override
	public void ACK_vResult(String ID, int result) {
	}

	@Override
	public void vRetDefenceSwitchStatus(int state) {
	}

	@Override
	public void vRetNPCVistorPwd(int state) {
	}

	@Override
	public void vRetSetLEDResult(String account, int states) {
	}

	@Override
	public void ACK_OpenDoor(int msgId, int result) {
	}

	@Override
	public void ACK_vRetGetGarageLight(String ID, int result) {
	}

	@Override
	public void ACK_vRetGetNpcSettings(String ID, int msgId, int result) {
	}

	@Override
	public void ACK_vRetGuardSetting(String ID, int result) {
	}

	@Override
	public void ACK_vRetSetBodyDetection(String ID, int result) {
	}

	@Override
	public void ACK_vRetSetDownloadVideoQuality(String ID, int result) {
	}

	@Override
	public void ACK_vRetSetGarageLight(String ID, int result) {
	}

	@Override
	public void ACK_vRetSetGuardPlan(String ID, int result) {
	}

	@Override
	public void ACK_vRetSetNightColorSupport(String ID, int result) {
	}

	@Override
	public void ACK_vRetSetObjectTracking(String ID, int result) {
	}

	@Override
	public void ACK_vRetSetRedBlueAlarmLight(String ID, int result) {
	}

	@Override
	public void ACK_vRetSetSpecialAlarmSound(String ID, int result) {
	}

	@Override
	public void ACK_vRetSetVisitorUnlock(String ID, int result) {
	}

	@Override
	public void ACK_vRetSetWhiteAlarmLight(String ID, int result) {
	}

	@Override
	public void ACK_vRetWarmLightSetting(String ID, int result) {
	}

	@Override
	public void vRetSpecialAlarmSoundSetting(String ID, int state) {
	}

	@Override
	public void vRetWarmLightSetting(String ID, int state) {
	}

	@Override
	public void ACK_vRetClearDefenceAreaState(int msgId, int result) {
	}

	@Override
	public void ACK_vRetCancelDeviceUpdate(int msgType, int result) {
	}

	@Override
	public void ACK_vRetCheckDeviceUpdate(int msgType, int result) {
	}

	@Override
	public void ACK_vRetDoDeviceUpdate(int msgType, int result) {
	}

	/**
	 * This ACK and vRetBindAlarmIdResult handle different steps. Only the latter, which carries
	 * the id list, is broadcast.
	 */
	@Override
	public void ACK_vRetGetAlarmBindId(int msgId, int result) {
	}

	@Override
	public void ACK_vRetGetAlarmCenter(int msgId, int result) {
	}

	@Override
	public void ACK_vRetGetAlarmEmail(int msgId, String result, int state) {
	}

	@Override
	public void ACK_vRetGetApIsWifiSetting(String callId, int type, int msgId) {
	}

	@Override
	public void ACK_vRetGetDefenceStates(String callId, int MsgId, int state) {
	}

	@Override
	public void ACK_vRetGetDefenceWorkGroup(int msgId, int result) {
	}

	@Override
	public void ACK_vRetGetDeviceVersion(int msgType, int result, int msgId) {
	}

	@Override
	public void ACK_vRetGetFTPInfo(int msgId, int result) {
	}

	@Override
	public void ACK_vRetGetPIRLight(int msgId, int result) {
	}

	@Override
	public void ACK_vRetGetRecordFileList(int msgId, int result) {
	}

	@Override
	public void ACK_vRetGetSDCard(int msgId, int result) {
	}

	@Override
	public void ACK_vRetGetSensorSwitchs(int msgId, int result) {
	}

	@Override
	public void ACK_vRetGetVideoQuality(int msgId, int result) {
	}

	@Override
	public void ACK_vRetGetWifiList(int msgId, int result) {
	}

	@Override
	public void ACK_vRetSdFormat(int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetAlarmBindId(int msgId, String msg, int result) {
	}

	@Override
	public void ACK_vRetSetAlarmCenter(int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetApStaWifiInfo(String ID,int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetApStart(String ID,int msgId, int state) {
	}

	@Override
	public void ACK_vRetSetAutomaticUpgrade(int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetDeviceTime(int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetGPIO(int msgId, int status) {
	}

	@Override
	public void ACK_vRetSetGPIO1_0(int msgId, int state) {
	}

	@Override
	public void ACK_vRetSetImageReverse(int msgId, int state) {
	}

	@Override
	public void ACK_vRetSetInfraredSwitch(int msgId, int state) {
	}

	@Override
	public void ACK_vRetSetLEDStatus(String callId,int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsBuzzer(int msgId,String callId,int state) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsMotion(int msgId,String callId, int state) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsMotionSens(int msgId,String callId,int state) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsNetType(int msgId, int state) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordPlanTime(int msgId, int state) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordTime(int msgId, int state) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordType(int msgId, int state) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsVideoFormat(int msgId, int state) {
	}

	@Override
	public void ACK_vRetSetNpcSettingsVideoVolume(int msgId, int state) {
	}

	@Override
	public void ACK_vRetSetPIRLight(int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetPreRecord(int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetRemoteDefence(String ID, int MsgId, int state) {
	}

	@Override
	public void ACK_vRetSetRemoteRecord(int MsgId, int state) {
	}

	@Override
	public void ACK_vRetSetSensorSwitchs(int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetTimeZone(int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetUpdateId(String ID,int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetVideoQuality(int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetWifi(int msgId, int result) {
	}

	@Override
	public void ACK_vRetSetWiredAlarmInput(int msgId, int state) {
	}

	@Override
	public void ACK_vRetSetWiredAlarmOut(int msgId, int state) {
	}

	/**
	 * The USB result arrives as four ints. None of them is logged, so nothing shows in the log
	 * when it fires.
	 */
	@Override
	public void VRetGetUsb(int msgId, int inertedFlags, int type, int region) {
	}

	@Override
	public void vACK_RecvSetLAMPStatus(int MSG, int result) {
	}

	@Override
	public void vRecvGetLAMPStatus(String ID,int status) {
	}

	@Override
	public void vRecvGetPrepointSurpporte(String ID,int status) {
	}

	@Override
	public void vRecvSetGPIOStatus(String ID,byte[] result) {
	}

	@Override
	public void vRecvSetLAMPStatus(String ID,int status) {
	}

	@Override
	public void vRetAPModeSurpport(String ID,int supported) {
	}

	@Override
	public void vRetAlarmPresetMotorPos(byte[] result) {
	}

	@Override
	public void vRetCancelDeviceUpdate(int state) {
	}

	/**
	 * The version check reply carries the version and a result string, but neither is forwarded.
	 * Any update prompt would need a handler added here.
	 */
	@Override
	public void vRetCheckDeviceUpdate(String callId, int msgId,
			String version, String result) {
	}

	@Override
	public void vRetClearDefenceAreaState(int state) {
	}

	@Override
	public void vRetDefenceAreaName(String ID,byte[] result) {
	}

	@Override
	public void vRetDefenceFrag(String ID,int defenceInt) {
	}

	@Override
	public void vRetDefenceSwitchStatusResult(byte[] result) {
	}
	
	@Override
	public void vRetDeleteDeviceAlarmID(String ID,int MsgId, int state) {
	}

	@Override
	public void vRetDeviceLanguege(int sateType, int languegeid, int channel,
			int[] pwaSupport) {
	}

	@Override
	public void vRetDeviceNotSupport(String ID) {
	}

	@Override
	public void vRetDeviceNotSupportAlarmCenter() {
	}

	@Override
	public void vRetDeviceType(String ID,int iMsgKind, int MsgId) {
	}

	@Override
	public void vRetDoDeviceUpdate(String ID,int msgId, int state) {
	}

	@Override
	public void vRetFTPConfigInfo(String ID,byte[] result) {
	}

	@Override
	public void vRetFgP2PNotifyAppUpdate(int iSrcID, byte[] strMsg, int iMsgLen) {
	}

	@Override
	public void vRetFishEyeData(int iSrcID, byte[] strMsg, int iMsgLen) {
	}

	@Override
	public void vRetFishInfo(String ID,byte[] result) {
	}

	@Override
	public void vRetFocusZoom(String ID,int success) {
	}

	@Override
	public void vRetGPIOStatus(String ID,byte[] result) {
	}

	@Override
	public void vRetGetAlarmCenter(int states, int msgId, String strServer,
			int iServerport, String strPrefix) {
	}

	@Override
	public void vRetGetAlarmInterval(String ID,int state) {
	}

	@Override
	public void vRetGetApIsWifiSetting(String ID,byte[] result) {
	}

	@Override
	public void vRetGetAudioDeviceType(int result) {
	}

	@Override
	public void vRetGetAutoSnapshotSwitch(int state) {
	}

	@Override
	public void vRetGetAutomaticUpgrade(int state) {
	}

	@Override
	public void vRetGetBodyDetection(String ID,int state) {
	}

	@Override
	public void vRetGetBuzzerResult(int result) {
	}

	@Override
	public void vRetGetDefenceSwitch(int state) {
	}

	@Override
	public void vRetGetDefenceWorkGroup(String ID,byte[] result) {
	}

	@Override
	public void vRetGetDeviceVersion(int msgId, String language, int state,
			int isOffline, int sysTime, int netTime) {
	}

	@Override
	public void vRetGetDownloadVideoQuality(String ID,int state) {
	}

	@Override
	public void vRetGetFocusZoom(String ID,int focus, int zoom) {
	}

	@Override
	public void vRetGetGPIO(String ID,int MsgId, int state) {
	}

	@Override
	public void vRetGetHaveRecordDays(String ID,byte[] result) {
	}

	@Override
	public void vRetGetIRLEDResult(int state) {
	}

	@Override
	public void vRetGetImageReverseResult(int state) {
	}

	@Override
	public void vRetGetInfraredSwitch(int msgType, int states) {
	}

	@Override
	public void vRetGetLEDResult(String msgId, int state) {
	}

	@Override
	public void vRetGetMotionResult(int MsgId, int state) {
	}

	@Override
	public void vRetGetMotionSensResult(int state) {
	}

	@Override
	public void vRetGetNetTypeResult(int state) {
	}

	@Override
	public void vRetGetNightColorSupport(String ID,int state) {
	}

	@Override
	public void vRetGetNvrIpcList(String ID,String[] result, int state) {
	}

	@Override
	public void vRetGetObjectTracking(String ID,int state) {
	}

	@Override
	public void vRetGetPIRLightControl(int state) {
	}

	@Override
	public void vRetGetPreRecord(int state) {
	}

	@Override
	public void vRetGetRTSPResult(String ID,int state) {
	}

	@Override
	public void vRetGetRecordPlanTimeResult(String result) {
	}

	@Override
	public void vRetGetRecordTimeResult(int state) {
	}

	@Override
	public void vRetGetRecordTypeResult(int state) {
	}

	@Override
	public void vRetGetRemoteRecordResult(int MsgId, int state) {
	}

	@Override
	public void vRetGetScheduleDefence(String ID,int MsgId) {
	}

	@Override
	public void vRetGetSdCard(int result, int state, int capacity, int freeSize) {
	}

	/**
	 * The sensor list arrives as a list of int arrays, the same shape as the defence area data. It
	 * is dropped unread.
	 */
	@Override
	public void vRetGetSensorSwitchs(int msgId, ArrayList<int[]> sensorList) {
	}

	@Override
	public void vRetGetSupportAddSensor(String ID,int isSurpport) {
	}

	@Override
	public void vRetGetSupportSetVisitorUnlock(String ID,int state) {
	}

	@Override
	public void vRetGetTimeZone(int result) {
	}

	@Override
	public void vRetGetVideoFormatResult(int state) {
	}

	@Override
	public void vRetGetVideoVolumeResult(int state) {
	}

	@Override
	public void vRetGetWhiteLightState(String ID,int state) {
	}

	@Override
	public void vRetGetWhiteLightSupport(String ID,int supported) {
	}

	@Override
	public void vRetGetWiredAlarmInput(int state) {
	}

	@Override
	public void vRetGetWiredAlarmOut(int state) {
	}

	/**
	 * Group messages arrive as raw bytes with a separate length, and vRetGroupMessageOver has its
	 * own empty callback. Nothing here collects messages between the two, so no message state is
	 * kept.
	 */
	@Override
	public void vRetGroupMessage(String account, int messageID, int group,
			byte[] message, int result, int len) {
	}

	@Override
	public void vRetGroupMessageAck(String account, int messageID, int group) {
	}

	@Override
	public void vRetGroupMessageOver() {
	}

	@Override
	public void vRetGuardPlan(String ID,byte[] result) {
	}

	@Override
	public void vRetGuardSetting(String ID,byte[] result) {
	}

	@Override
	public void vRetHxstPresetMotorPos(byte[] result) {
	}

	@Override
	public void vRetIpConfig(byte[] result) {
	}

	@Override
	public void vRetMessage(String callId, String strMsg) {
	}

	@Override
	public void vRetNVRInfo(int MsgId, byte[] strMsg, int iMsgLen) {
	}

	@Override
	public void vRetOfflineGroupMessage(String ID,int messageID, int group,
			byte[] message, int result, int time) {
	}

	@Override
	public void vRetPresetMotorPos(byte[] result) {
	}

	@Override
	public void vRetRTSPType_M3(String ID,int state) {
	}

	@Override
	public void vRetRedBlueAlarmLightSetting(String ID,int state) {
	}

	@Override
	public void vRetRetGarageLightStatus(String contactId, byte[] result) {
	}

	@Override
	public void vRetSdFormat(int state) {
	}

	@Override
	public void vRetSetAlarmCenter(int result) {
	}

	@Override
	public void vRetSetAlarmInterval(String ID,int state) {
	}

	@Override
	public void vRetSetApStaWifiInfo(String ID,byte[] result) {
	}

	@Override
	public void vRetSetApStart(String ID,int state) {
	}

	@Override
	public void vRetSetAutoSnapshotSwitch(int state) {
	}

	@Override
	public void vRetSetAutomaticUpgrade(int state) {
	}

	@Override
	public void vRetSetBuzzerResult(int state) {
	}

	@Override
	public void vRetSetDefenceSwitch(int state) {
	}

	@Override
	public void vRetSetDefenceWorkGroup(String ID,byte[] result) {
	}

	@Override
	public void vRetSetDeviceTimeResult(int state) {
	}

	@Override
	public void vRetSetFocusZoom(String ID,int focus, int zoom) {
	}

	/**
	 * ISetting declares vRetSetGPIO twice with different parameter lists, one taking only a state
	 * and one also taking a device ID. Both overloads must be overridden, and neither reads its
	 * arguments.
	 */
	@Override
	public void vRetSetGPIO(int state) {
	}

	@Override
	public void vRetSetGPIO(String ID,int result) {
	}

	@Override
	public void vRetSetIRLEDResult(String ID,int state) {
	}

	@Override
	public void vRetSetImageReverse(int state) {
	}

	@Override
	public void vRetSetInfraredSwitch(int state) {
	}

	@Override
	public void vRetSetMotionResult(int msgId, int state) {
	}

	@Override
	public void vRetSetMotionSensResult(int state) {
	}

	@Override
	public void vRetSetNetTypeResult(int state) {
	}

	@Override
	public void vRetSetObjectTracking(String ID,int state) {
	}

	@Override
	public void vRetSetPreRecord(int result) {
	}

	@Override
	public void vRetSetRTSPPWD(String ID,int state) {
	}

	@Override
	public void vRetSetRTSPResult(String ID,int state) {
	}

	@Override
	public void vRetSetRecordPlanTimeResult(int state) {
	}

	@Override
	public void vRetSetRecordTimeResult(int state) {
	}

	@Override
	public void vRetSetRecordTypeResult(int state) {
	}

	@Override
	public void vRetSetRedBlueAlarmLight(String ID,int state) {
	}

	@Override
	public void vRetSetRemoteRecordResult(int state) {
	}

	@Override
	public void vRetSetScheduleDefence(String ID,int msgId) {
	}

	@Override
	public void vRetSetSensorSwitchs(int result) {
	}

	@Override
	public void vRetSetSpecialAlarmSound(String ID,int state) {
	}

	@Override
	public void vRetSetTimeZone(int result) {
	}

	@Override
	public void vRetSetVideoFormatResult(int state) {
	}

	@Override
	public void vRetSetVisitorUnlock(String ID,int state) {
	}

	@Override
	public void vRetSetVolumeResult(int state) {
	}

	@Override
	public void vRetSetWhiteAlarmLight(String ID,int state) {
	}

	@Override
	public void vRetSetWhiteLight(String ID,int states) {
	}

	@Override
	public void vRetSetWhiteLightSchedule(String ID,int state) {
	}

	@Override
	public void vRetSetWifiMode(String ID,int state) {
	}

	@Override
	public void vRetSetWiredAlarmInput(int state) {
	}

	@Override
	public void vRetSetWiredAlarmOut(int state) {
	}

	@Override
	public void vRetSupport443DoorBell(String ID,int supported) {
	}

	@Override
	public void vRetVideoQuality(String ID,byte[] result) {
	}

	@Override
	public void vRetWhiteAlarmLightSetting(String ID,int state) {
	}

	@Override
	public void vRetWhiteLightSchedule(String ID,int state) {
	}

	@Override
	public void vRetWhiteLightScheduleTimeSetting(String ID,byte[] result) {
	}

	/**
	 * The Wi-Fi result is the last callback and, like the others in this block, ignores its
	 * arrays, so a Wi-Fi list screen gets no data from this listener.
	 */
	@Override
	public void vRetWifiResult(int MsgId, int nState, int isSupportIR1,
			int[] isOpenedFlag, int[] iStrength, String[] name) {
	}

}
