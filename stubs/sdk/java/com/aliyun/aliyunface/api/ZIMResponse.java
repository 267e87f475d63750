// Stand-in for Aliyun face check's ZIMResponse: the result code of a check (1000 passed).
package com.aliyun.aliyunface.api;

public class ZIMResponse {
    public int code;
}
