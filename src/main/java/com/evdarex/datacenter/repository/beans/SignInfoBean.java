/*
 * Holds sign-in state: a count, whether today is signed, a list of entries and a function-open
 * switch; each InfoBean entry has its own count, signed flag, type code, description and icon.
 * Nothing is derived, so signCount, todaySigned and the signed flags in infos are not kept in step
 * here.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class SignInfoBean {
    private int signCount;
    private boolean todaySigned;
    private List<InfoBean> infos;
    private boolean isFuncOpen;

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public boolean isTodaySigned() {
        return todaySigned;
    }

    public void setTodaySigned(boolean todaySigned) {
        this.todaySigned = todaySigned;
    }

    /**
     * Returns the stored list itself, which stays null until set.
     */
    public List<InfoBean> getInfos() {
        return infos;
    }

    public void setInfos(List<InfoBean> infos) {
        this.infos = infos;
    }

    public boolean getIsFuncOpen() {
        return isFuncOpen;
    }

    public void setIsFuncOpen(boolean isFuncOpen) {
        this.isFuncOpen = isFuncOpen;
    }

    public static class InfoBean {
        private int count;
        private boolean signed;
        /**
         * An int code with no values defined in this class.
         */
        private int type;
        private String desc;
        private String icon;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isSigned() {
            return signed;
        }

        public void setSigned(boolean signed) {
            this.signed = signed;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
