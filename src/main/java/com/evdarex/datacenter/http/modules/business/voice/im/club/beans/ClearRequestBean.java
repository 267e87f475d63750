/*
 * Empty response type that Api.clearRequest returns inside Optional; it has no fields.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class ClearRequestBean {
}
