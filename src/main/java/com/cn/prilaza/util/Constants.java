/*
 * Holds the HTTPS endpoint addresses of the backend, each built by appending a path to one of two
 * hosts, plus four short key strings. As interface fields they are implicitly public static final
 * and computed once, so changing HOST or HOSTNew shifts every address built on it. Addresses
 * containing %s are format templates whose placeholders must be filled, for example with
 * String.format, before use.
 */
package com.cn.prilaza.util;

public interface Constants {
     String HOST = "https://api-fat-azero.soundai.cn";
     String HOSTNew = "https://api-azero.soundai.cn";

    /*  登录所需地址*/
     String Url_Register = HOST + "/v1/surrogate/users"; // 注册
     String Url_Detail = HOST + "/v1/surrogate/device/detail"; // 设备详情
     /**
      * One %s placeholder; the other templates here take two.
      */
     String Url_Bind_List = HOST + "/v1/surrogate/users/%s/bindlist"; // 绑定列表
     String Url_Bind = HOST + "/v1/surrogate/users/device/bind"; // 绑定
     /**
      * Two %s placeholders, filled in order.
      */
     String Url_UnBind = HOST + "/v1/surrogate/users/%s/%s/unbind"; // 解绑
     String Url_Verification = HOST + "/v1/surrogate/users/verification"; // 验证码
     String Url_Login = HOST + "/v1/surrogate/users/login"; // 密码登录
     String Url_Logout = HOST + "/v1/surrogate/users/logout"; // 退出登录
     String Url_device_detail = HOST + "/v1/surrogate/users/%s/%s/detail"; // 设备详情
    // 播放控制所需地址
     String Url_Play = HOST + "/v1/surrogate/audioplayer/play";
     String Url_Continue = HOST + "/v1/surrogate/audioplayer/continue";
     String Url_Stop = HOST + "/v1/surrogate/audioplayer/stop";
     String Url_Next = HOST + "/v1/surrogate/audioplayer/next";
     String Url_Previous = HOST + "/v1/surrogate/audioplayer/previous";
     String Url_Volume = HOST + "/v1/surrogate/audioplayer/volume";
     String Url_mute = HOST + "/v1/surrogate/audioplayer/mute";
     String Url_Search = HOST + "/v1/surrogate/search";

     /**
      * The *New addresses are built on HOSTNew, the others on HOST, both over HTTPS.
      */
     String Url_StopNew  = HOSTNew + "/v1/surrogate/audioplayer/stop";
     String Url_NextNew  = HOSTNew + "/v1/surrogate/audioplayer/next";
     String Url_LogoutNew  = HOSTNew + "/v1/surrogate/users/logout";

    // 播放控制所需地址
    String Url_VolumeNew = HOSTNew + "/v1/surrogate/audioplayer/volume";
    String Url_muteNew = HOSTNew + "/v1/surrogate/audioplayer/mute";
    String Url_ContinueNew = HOSTNew + "/v1/surrogate/audioplayer/continue";
    String Url_PreviousNew = HOSTNew + "/v1/surrogate/audioplayer/previous";
    String Url_lightNew = HOSTNew + "/v1/surrogate/iot/light/modify";
    String Url_BindNew = HOSTNew + "/v1/surrogate/users/device/bind"; // 绑定
    /**
     * Same path and two placeholders as Url_device_detail, only on the other host.
     */
    String Url_device_detailNew = HOSTNew + "/v1/surrogate/users/%s/%s/detail"; // 设备详情
     /**
      * From here on the values are plain key strings, not addresses, so no host is prefixed.
      */
     String UserId = "userId";
     String Token = "token";
     String DeviceSN = "deviceSN";
     String ProductId = "productId";
}
