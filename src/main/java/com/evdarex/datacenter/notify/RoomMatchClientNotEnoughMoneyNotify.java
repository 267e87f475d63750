/*
 * Declares a notification bound to an Object payload, so any value or null may be its data.
 */
package com.evdarex.datacenter.notify;

public class RoomMatchClientNotEnoughMoneyNotify extends BaseNotify<Object> {
}
