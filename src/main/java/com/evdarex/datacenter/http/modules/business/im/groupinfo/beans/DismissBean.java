/*
 * An empty result type with no fields or methods.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

public class DismissBean {
}
