package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;

import io.reactivex.SingleEmitter;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Completes an RxJava Single from an MQTT action result. Success emits true, and failure emits an
 * error.
 */
class ExpressionSendListener implements IMqttActionListener {
    final VoiceRoomRepository repository;
    final SingleEmitter emitter;

    ExpressionSendListener(VoiceRoomRepository repository, SingleEmitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    @Override
    public void onFailure(IMqttToken token, Throwable e) {
        // Paho may report a failure without a throwable, and onError needs a non-null error. A
        // generic send-failure message is used in that case.
        if (e == null) {
            emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_mqtt_send_fail)));
        } else {
            emitter.onError(e);
        }
    }

    @Override
    public void onSuccess(IMqttToken token) {
        emitter.onSuccess(true);
    }
}
