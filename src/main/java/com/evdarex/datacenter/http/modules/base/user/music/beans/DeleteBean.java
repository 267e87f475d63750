/*
 * Declares no fields; Api.musicDelete passes this class to buildOptional.
 */
package com.evdarex.datacenter.http.modules.base.user.music.beans;

public class DeleteBean
{
}
