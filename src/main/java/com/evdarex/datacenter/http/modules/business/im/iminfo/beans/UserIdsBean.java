/*
 * An empty result type with no fields or methods.
 */
package com.evdarex.datacenter.http.modules.business.im.iminfo.beans;

public class UserIdsBean {
}
