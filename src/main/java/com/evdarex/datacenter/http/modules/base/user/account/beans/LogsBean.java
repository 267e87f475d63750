/*
 * Transaction log page. Each entry has a long id, a transaction name, a long time and a long num.
 */
package com.evdarex.datacenter.http.modules.base.user.account.beans;

public class LogsBean
{
    private LogBean[] logs;

    public LogBean[] getLogs()
    {
        return this.logs;
    }

    public static class LogBean
    {
        /**
         * This long id has the same type as getLogs' lastId parameter.
         */
        private long id;
        private String transactionName;
        private long time;
        private long num;

        public long getId()
        {
            return this.id;
        }

        public String getTransactionName()
        {
            return this.transactionName;
        }

        public long getTime()
        {
            return this.time;
        }

        public long getNum()
        {
            return this.num;
        }
    }
}
