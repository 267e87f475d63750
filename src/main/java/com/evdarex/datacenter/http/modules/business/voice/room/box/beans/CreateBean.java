/*
 * Declares nothing, so an instance carries no data and serves only as a type.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class CreateBean {
}
