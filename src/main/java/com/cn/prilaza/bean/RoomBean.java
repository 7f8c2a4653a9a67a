/*
 * A record of one interview room's details, its booking user and its list-row flags, made
 * Parcelable so it can travel in an Intent or Bundle. writeToParcel and the private Parcel
 * constructor must handle the fields in the same order and with the same types, because a Parcel
 * stores no field names. Booleans are written as one byte, 1 for true, and read back as true for
 * any nonzero byte. CREATOR is the static field the Parcelable mechanism uses to rebuild single
 * instances and arrays. Fields are public and read through getters, with no setters.
 */
package com.cn.prilaza.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomBean implements Parcelable {

    public String roomId;//RoomId
    public String roomToken;//Token
    public String roomName;//面试间名称
    public String roomAddress;//面试间地址
    public String roomState;//面试间状态
    public boolean isOnline;//判断是否在线
    public int roomStateIcon;//面试间状态图标
    public boolean isShow;//判断是否显示
    public int nItem;//Item索引
    public boolean isCheck;//是否选择
    public String usedTime;//面试间使用时长
    public String limitTime;//面试间使用时效
    public String userName;
    public String userPhone;
    public String orderTime;

    public RoomBean() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; adding a field means adding it at the same
     * place in both methods.
     */
    private RoomBean(Parcel in) {
        roomId = in.readString() ;
        roomToken = in.readString();
        roomName = in.readString() ;
        roomAddress = in.readString() ;
        roomState = in.readString() ;
        // Any nonzero byte counts as true, matching the 1 or 0 written for each boolean.
        isOnline = in.readByte() != 0;
        roomStateIcon = in.readInt();
        isShow = in.readByte() != 0;
        nItem = in.readInt();
        isCheck = in.readByte() != 0;
        usedTime = in.readString();
        limitTime = in.readString();
        userName = in.readString();
        userPhone = in.readString();
        orderTime = in.readString();
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomToken() {
        return roomToken;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomAddress() {
        return roomAddress;
    }

    public String getRoomState() {
        return roomState;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public int getRoomStateIcon() {
        return roomStateIcon;
    }

    public boolean isShow() {
        return isShow;
    }

    public int getnItem() {
        return nItem;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public String getLimitTime() {
        return limitTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getOrderTime() {
        return orderTime;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(roomToken);
        dest.writeString(roomName);
        dest.writeString(roomAddress);
        dest.writeString(roomState);
        // A Parcel written this way keeps each boolean as a single byte, 1 or 0.
        dest.writeByte((byte) (isOnline ? 1 : 0));
        dest.writeInt(roomStateIcon);
        dest.writeByte((byte) (isShow ? 1 : 0));
        dest.writeInt(nItem);
        dest.writeByte((byte) (isCheck ? 1 : 0));
        dest.writeString(usedTime);
        dest.writeString(limitTime);
        dest.writeString(userName);
        dest.writeString(userPhone);
        dest.writeString(orderTime);
    }


    /**
     * Must be public, static and named CREATOR for Parcel to find it when unmarshalling RoomBean.
     */
    public static final Creator<RoomBean> CREATOR = new Creator<RoomBean>() {//创建一个Creator对象
        @Override
        public RoomBean createFromParcel(Parcel in) {//在读取Parcel容器里的数据
            return new RoomBean(in);//返回实例化对象
        }

        @Override
        public RoomBean[] newArray(int size) {
            // Returns an array of nulls, which Parcel then fills element by element.
            return new RoomBean[size];
        }
    };
}
