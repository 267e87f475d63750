package com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans;

public class VideoPriceBean {
}
