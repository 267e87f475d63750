/*
 * Goods list response: an array of GoodsInfoBean.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class GoodsBean
{
    private GoodsInfoBean[] goods;

    public GoodsInfoBean[] getGoods()
    {
        return this.goods;
    }
}
