/*
 * Has no fields or methods, so it carries no data and serves only as a type.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

public class TaskRewardBean {
}
