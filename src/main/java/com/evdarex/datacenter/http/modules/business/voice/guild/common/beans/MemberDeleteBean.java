/*
 * Empty result type that Api.memberDelete passes to buildOptional.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common.beans;

public class MemberDeleteBean {
}
