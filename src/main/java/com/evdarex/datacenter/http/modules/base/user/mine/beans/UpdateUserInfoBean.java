/*
 * Declares no fields; Api.updateUserInfo passes this class to buildOptional.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

public class UpdateUserInfoBean
{
}
