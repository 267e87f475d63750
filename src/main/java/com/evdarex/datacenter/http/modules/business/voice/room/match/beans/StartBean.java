/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.match.beans;

public class StartBean {
}
