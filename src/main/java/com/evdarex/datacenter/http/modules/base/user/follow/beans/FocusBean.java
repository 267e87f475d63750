/*
 * Declares no fields or methods; Api.focus passes it to buildOptional.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class FocusBean
{
}
