/*
 * Response type with no fields, passed to buildOptional by verify.
 */
package com.evdarex.datacenter.http.modules.base.user.certify.beans;

public class VerifyBean
{
}
