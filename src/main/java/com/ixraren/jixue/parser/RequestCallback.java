/*
 * Receives RequestTask state, results and failures; onDataLoaded alone runs on the background
 * thread.
 */
package com.ixraren.jixue.parser;

/**
 * 请求返回结果
 */
public interface RequestCallback {
    public void onSuccess(Result r);

    public void onFailure(int requestId, int errorCode, String errorMessage);

    public void onDataLoaded(Result r);

    public void onStateChanged(int state);
}
