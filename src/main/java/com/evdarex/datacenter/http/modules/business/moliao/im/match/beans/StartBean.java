package com.evdarex.datacenter.http.modules.business.moliao.im.match.beans;

/**
 * Has no fields, so a parsed start response carries no data.
 */
public class StartBean {
	
}
