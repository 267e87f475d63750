/*
 * Empty class; Api maps the register award response to it.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

public class RegisterAwardBean {
}
