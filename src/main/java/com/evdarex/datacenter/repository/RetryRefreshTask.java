package com.evdarex.datacenter.repository;

import java.util.TimerTask;

class RetryRefreshTask extends TimerTask {
    final VoiceRoomRepository repository;

    RetryRefreshTask(VoiceRoomRepository repository) {
        super();
        this.repository = repository;
    }

    @Override
    public void run() {
        // The field is cleared before refreshing, because this task has already fired.
        repository.mRefreshTask = null;
        repository.refreshRoomDetail();
    }
}
