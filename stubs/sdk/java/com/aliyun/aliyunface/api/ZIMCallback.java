// Stand-in for Aliyun face check's ZIMCallback.
package com.aliyun.aliyunface.api;

public interface ZIMCallback {

    boolean response(ZIMResponse response);
}
