package com.evdarex.datacenter.exception;

/**
 * A failed MQTT connect, with the code passed to MQTTClient.MQTTConnectListener.onFailed.
 */
public class MQTTConnectException extends Exception {
    private final int mCode;

    public MQTTConnectException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
