/*
 * Response type with no fields, passed to buildOptional by feedback.
 */
package com.evdarex.datacenter.http.modules.base.user.common.beans;

public class FeedbackBean
{
}
