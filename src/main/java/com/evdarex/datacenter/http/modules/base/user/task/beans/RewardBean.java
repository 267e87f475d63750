/*
 * An empty result type. The nested RewardBean classes in ListBean and TaskLogBean are separate
 * types from this one.
 */
package com.evdarex.datacenter.http.modules.base.user.task.beans;

public class RewardBean
{
}
