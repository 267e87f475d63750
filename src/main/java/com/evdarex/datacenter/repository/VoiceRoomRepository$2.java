package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;

// Stores the permission result and releases the thread waiting on the latch.
class VoiceRoomRepository$2 implements PermissionUtils.SimpleCallback {
    final VoiceRoomRepository this$0;
    final List val$countdownRet;
    final CountDownLatch val$countdown;

    VoiceRoomRepository$2(VoiceRoomRepository repository, List list, CountDownLatch latch) {
        this$0 = repository;
        val$countdownRet = list;
        val$countdown = latch;
    }

    @Override
    public void onGranted() {
        // The result is added before countDown, so the waiting thread finds it in the list as soon
        // as await returns.
        val$countdownRet.add(true);
        val$countdown.countDown();
    }

    @Override
    public void onDenied() {
        val$countdownRet.add(false);
        val$countdown.countDown();
    }
}
