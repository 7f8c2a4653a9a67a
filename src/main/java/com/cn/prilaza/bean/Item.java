package com.cn.prilaza.bean;

/**
 * Gson record with public fields: a user (name, pass, image, type, userdevice) or a learned
 * infrared key (name, devcode, deviceid, devip, devmac, devport, sendtime...).
 */
public class Item {
    public long id;
    public String name;
    public int drawable;//图标
    public String pass;
    public String image;
    public String type;
    public String userdevice;
    public boolean blnew;
    public String devcode;
    public String deviceid;
    public String devip;
    public String devmac;
    public String devport;
    public String devregcode;
    public String sendtime;

    public Item(long id, String name, int drawable) {
        this.id = id;
        this.name = name;
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }
}
