/*
 * Response type with no fields, passed to build by getVerify.
 */
package com.evdarex.datacenter.http.modules.base.base.common.beans;

public class VerifyBean
{
}
