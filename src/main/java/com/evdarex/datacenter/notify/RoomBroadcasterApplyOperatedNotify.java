/*
 * Declares a notification bound to an Object payload, so any value or null fits.
 */
package com.evdarex.datacenter.notify;

public class RoomBroadcasterApplyOperatedNotify extends BaseNotify<Object> {
}
