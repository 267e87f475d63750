/*
 * An empty result type with no fields or methods.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.call.beans;

public class CancelBean {
}
