package com.evdarex.datacenter.repository.beans;

public class LiaoBi2DiamondExchangeItemBean {
}
