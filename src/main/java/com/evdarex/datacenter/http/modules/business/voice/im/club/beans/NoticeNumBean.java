/*
 * Response bean for Api.noticeNum, holding a single int count that is zero until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class NoticeNumBean {
    private int num;

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
