/*
 * An empty result type with no fields or methods.
 */
package com.evdarex.datacenter.http.modules.base.user.sign.bean;

public class SignInBean
{
}
