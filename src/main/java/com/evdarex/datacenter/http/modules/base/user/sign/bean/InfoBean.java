/*
 * Read-only model of the sign info result: a sign count, two flags and an array of ConfigBean
 * entries, each pairing a count with its own RewardBean array. The nested types hold only getters,
 * so a new instance has zero, false and null defaults.
 */
package com.evdarex.datacenter.http.modules.base.user.sign.bean;

public class InfoBean
{
    private int signCount;
    private boolean isTodaySigned;
    private boolean isFuncOpen;
    private ConfigBean[] configs;

    public int getSignCount()
    {
        return this.signCount;
    }

    public boolean getIsTodaySigned()
    {
        return this.isTodaySigned;
    }

    public boolean getIsFuncOpen()
    {
        return this.isFuncOpen;
    }

    /**
     * Returns the array itself, not a copy, so changes a caller makes to its elements show through
     * the bean.
     */
    public ConfigBean[] getConfigs()
    {
        return this.configs;
    }

    public static class ConfigBean
    {
        private int count;
        private RewardBean[] reward;

        public int getCount()
        {
            return this.count;
        }

        public RewardBean[] getReward()
        {
            return this.reward;
        }

        /**
         * Nested inside ConfigBean, so it is a separate type from every other RewardBean in the
         * program, even those with similar fields.
         */
        public static class RewardBean
        {
            private int type;
            private long id;
            private String desc;

            public int getType()
            {
                return this.type;
            }

            public long getId()
            {
                return this.id;
            }

            public String getDesc()
            {
                return this.desc;
            }
        }
    }
}
