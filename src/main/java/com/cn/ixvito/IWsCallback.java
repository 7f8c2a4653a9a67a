/*
 * Callback with three outcomes: a typed response, an error with its request, or a timeout.
 */
package com.cn.ixvito;

public interface IWsCallback<T> {

    void onSuccess(T response);              // 服务器回复响应信号

    void onError(String error, Request request);           // 请求出错

    void onTimeout(Request request);                // 指定时间内未收到响应信号
}
