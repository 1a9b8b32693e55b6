/*
 * Holds a request id and its parsed Response, null until filled.
 */
package com.ixraren.jixue.parser;

/**
 * 请求返回数据
 */
public class Result {
    public int requestId;
    public Models.Response data;

    public Result(int r) {
        requestId = r;
        data = null;
    }
}
