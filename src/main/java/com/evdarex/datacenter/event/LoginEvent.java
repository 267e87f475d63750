package com.evdarex.datacenter.event;

/**
 * Carries no data; subscribers react only to the event's arrival.
 */
public final class LoginEvent {


    public LoginEvent() {
    }



}
