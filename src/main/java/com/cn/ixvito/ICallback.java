/*
 * Generic result callback: onSuccess gets the typed response, onFail an error message.
 */
package com.cn.ixvito;

public interface ICallback<T> {

    void onSuccess(T response);              // 请求回调成功

    void onFail(String error);               // 请求回调失败
}
