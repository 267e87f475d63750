/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.common.beans;

public class AccostBean {
}
