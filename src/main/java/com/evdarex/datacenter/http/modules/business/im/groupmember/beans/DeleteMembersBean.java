/*
 * An empty result type with no fields or methods.
 */
package com.evdarex.datacenter.http.modules.business.im.groupmember.beans;

public class DeleteMembersBean {
}
