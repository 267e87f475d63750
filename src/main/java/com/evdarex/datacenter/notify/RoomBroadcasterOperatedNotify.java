/*
 * Declares a notification with an Object payload, accepting any value or null as data.
 */
package com.evdarex.datacenter.notify;

public class RoomBroadcasterOperatedNotify extends BaseNotify<Object> {
}
