/*
 * Payment channel list. Each channel has an int id and a channelType string.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans;

public class ChannelsBean
{
    private ChannelBean[] channels;

    public ChannelBean[] getChannels()
    {
        return this.channels;
    }

    public static class ChannelBean
    {
        /**
         * The id is an int, the same type as the channelId parameter of payOrder.
         */
        private int id;
        private String channelType;

        public int getId()
        {
            return this.id;
        }

        public String getChannelType()
        {
            return this.channelType;
        }
    }
}
