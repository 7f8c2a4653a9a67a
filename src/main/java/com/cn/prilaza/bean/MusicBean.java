package com.cn.prilaza.bean;

import java.util.List;

/**
 * Body of the play request: the device to play on and the list of tracks.
 */
public class MusicBean {
    private String userId;
    private String deviceId;
    private ParametersBean parameters;
    private List<UrlListBean> urlList;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setParameters(ParametersBean parameters) {
        this.parameters = parameters;
    }

    public void setUrlList(List<UrlListBean> urlList) {
        this.urlList = urlList;
    }

    /**
     * Play options; no caller sets one, so it is sent as {}.
     */
    public static class ParametersBean {
    }

    /**
     * One track of urlList; the caller adds none yet.
     */
    public static class UrlListBean {
    }
}
