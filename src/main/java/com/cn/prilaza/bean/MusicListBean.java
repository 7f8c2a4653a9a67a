package com.cn.prilaza.bean;

import java.util.List;

/**
 * Answer of the music search; data holds the tracks found.
 */
public class MusicListBean {
    private List<Object> data;

    public List<Object> getData() {
        return data;
    }
}
