/*
 * Empty class; Api maps the nearby users response to it.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

public class UserNearbyBean {
}
