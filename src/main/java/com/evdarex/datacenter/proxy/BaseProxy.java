package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.base.EventDispatcher;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

public class BaseProxy extends EventDispatcher {

    /**
     * One thread shared by every proxy, so tasks on it run one at a time in submit order.
     */
    private static Scheduler mScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    protected Scheduler getLocalScheduler(){
        return mScheduler;
    }
}
