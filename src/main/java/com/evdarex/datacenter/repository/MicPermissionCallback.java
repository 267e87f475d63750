package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;

// Stores the permission result and releases the thread waiting on the latch.
class MicPermissionCallback implements PermissionUtils.SimpleCallback {
    final VoiceRoomRepository repository;
    final List results;
    final CountDownLatch latch;

    MicPermissionCallback(VoiceRoomRepository repository, List list, CountDownLatch latch) {
        this.repository = repository;
        this.results = list;
        this.latch = latch;
    }

    @Override
    public void onGranted() {
        // The result is added before countDown, so the waiting thread finds it in the list as soon
        // as await returns.
        results.add(true);
        latch.countDown();
    }

    @Override
    public void onDenied() {
        results.add(false);
        latch.countDown();
    }
}
