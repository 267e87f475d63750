/*
 * Gift goods response. Each gift pairs a long id with a full GoodsInfoBean.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class GiftGoodsBean
{
    private GiftBean[] gifts;

    public GiftBean[] getGifts()
    {
        return this.gifts;
    }

    public static class GiftBean
    {
        private long id;
        private GoodsInfoBean goods;

        public long getId()
        {
            return this.id;
        }

        public GoodsInfoBean getGoods()
        {
            return this.goods;
        }
    }
}
