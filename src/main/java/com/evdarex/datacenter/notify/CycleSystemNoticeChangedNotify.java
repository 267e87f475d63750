/*
 * Declares a notification with an Object payload, so any value or null may serve as its data.
 */
package com.evdarex.datacenter.notify;

public class CycleSystemNoticeChangedNotify extends BaseNotify<Object> {
}
