/*
 * Response type with no fields and no methods.
 */
package com.evdarex.datacenter.http.modules.base.user.baseinfo.beans;

public class SetRemarkBean
{
}
