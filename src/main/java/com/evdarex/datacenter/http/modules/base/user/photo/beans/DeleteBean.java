/*
 * Declares no fields; Api.delete passes this class to buildOptional.
 */
package com.evdarex.datacenter.http.modules.base.user.photo.beans;

public class DeleteBean
{
}
