/*
 * Declares a notification whose payload type is Object, accepting any value or null.
 */
package com.evdarex.datacenter.notify;

public class RoomMatchCountStartedNotify extends BaseNotify<Object> {
}
