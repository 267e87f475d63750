/*
 * Holds an array of nested EggBean results, each with a boolean isWin and a GiftBean carrying a
 * long id and an int num. GiftBean is nested inside EggBean, so outside code names it
 * SmashBean.EggBean.GiftBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.egg.beans;

public class SmashBean {
    private EggBean[] eggs;

    public EggBean[] getEggs() {
        return eggs;
    }

    public void setEggs(EggBean[] eggs) {
        this.eggs = eggs;
    }

    public static class EggBean {
        private boolean isWin;
        /**
         * gift is a reference and stays null until set; setting isWin to true does not create or
         * require a gift.
         */
        private GiftBean gift;

        public boolean getIsWin() {
            return isWin;
        }

        public void setIsWin(boolean isWin) {
            this.isWin = isWin;
        }

        public GiftBean getGift() {
            return gift;
        }

        public void setGift(GiftBean gift) {
            this.gift = gift;
        }

        public static class GiftBean {
            private long id;
            private int num;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }
}
