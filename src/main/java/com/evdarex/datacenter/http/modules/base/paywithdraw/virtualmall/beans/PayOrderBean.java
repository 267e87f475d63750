/*
 * Payment response. It wraps one PayInfoBean whose only content is a data string.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class PayOrderBean
{
    private PayInfoBean payInfo;

    public PayInfoBean getPayInfo()
    {
        return this.payInfo;
    }

    public static class PayInfoBean
    {
        private String data;

        public String getData()
        {
            return this.data;
        }
    }
}
