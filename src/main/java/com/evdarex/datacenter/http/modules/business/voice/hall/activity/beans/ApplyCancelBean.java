/*
 * Empty result type that Api.applyCancel passes to buildOptional.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

public class ApplyCancelBean {
}
