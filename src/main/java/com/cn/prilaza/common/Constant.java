package com.cn.prilaza.common;

import com.cn.prilaza.model.AllDevicelistModal;
import com.cn.prilaza.model.RoomlistModal;

import java.util.ArrayList;

/**
 * Login and screen state shared by all screens. Strings start non-null and lists empty, because
 * callers call equals and size on them before anything is stored.
 */
public class Constant {
	public static String Acti = "";
	//登录信息
	public static String NAME = "";
	public static String Username = "";
	public static String Servername = "";
	public static String EzvizAppKey = "";
	//房间及当前页面
	public static ArrayList<RoomlistModal> AllRoomList = new ArrayList<RoomlistModal>();
	public static ArrayList<AllDevicelistModal> AllDeviceList = new ArrayList<AllDevicelistModal>();
	public static ArrayList<AllDevicelistModal> ItDeviceList = new ArrayList<AllDevicelistModal>();
	public static String Homename = "";
	public static String Homeposid = "0";
	public static String Homeposid_tem = "0";
	public static int Tabposition = 0;
	public static int Tabposition_tem = 0;
	public static String safesetting = "false";
	public static boolean bRefresh = false;
	public static boolean bEditRoom = false;
	//场景技能
	public static String SkillsTypeId = "";
	public static boolean sceneUI = false;
	public static boolean scene_bRefresh = false;
	//添加设备
	public static String WirelessBoxtype = "";
	public static boolean NewAddair = false;
	//AI设备
	public static String Add_AI_Type = "";
	public static String UserId = "";
	public static String DeviceId = "";
	public static String DeviceName = "";
	public static String DeviceSN = "";
	public static String ProductId = "";
}
