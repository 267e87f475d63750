package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;

import io.reactivex.SingleEmitter;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Completes an RxJava Single from an MQTT action result. Success always emits true.
 */
class TextSendListener implements IMqttActionListener {
    final VoiceRoomRepository repository;
    final SingleEmitter emitter;

    TextSendListener(VoiceRoomRepository repository, SingleEmitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    @Override
    public void onFailure(IMqttToken token, Throwable e) {
        // When the failure carries no throwable, a localized send-failure exception is built,
        // because the emitter cannot take a null error.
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
