/*
 * Declares no fields or methods, so an instance carries no response data.
 */
package com.evdarex.datacenter.http.modules.base.user.dress.beans;

public class PutOnBean
{
}
