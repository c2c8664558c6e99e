/*
 * Delivers either a typed success result or an error message.
 */
package com.selsaria.face.network;

public interface ReqCallBack<T> {
    void onReqSuccess(T result);
    void onReqFailed(String errorMsg);
}
