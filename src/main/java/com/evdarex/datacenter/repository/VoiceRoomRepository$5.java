package com.evdarex.datacenter.repository;

import java.util.TimerTask;

class VoiceRoomRepository$5 extends TimerTask {
    final VoiceRoomRepository this$0;

    VoiceRoomRepository$5(VoiceRoomRepository repository) {
        super();
        this$0 = repository;
    }

    @Override
    public void run() {
        // The field is cleared before refreshing, because this task has already fired.
        this$0.mRefreshTask = null;
        this$0.refreshRoomDetail();
    }
}
