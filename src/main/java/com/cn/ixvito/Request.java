package com.cn.ixvito;

/**
 * One request sent over the socket; CallbackWrapper keeps it so a timeout or an error can hand it
 * back to the caller.
 */
public class Request {
    private final String text;

    public Request(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
