/*
 * Wraps a BoxInfoBean array, the same shape as AllBean and MyCreatedBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class OpenableBean {
    private BoxInfoBean[] boxes;

    public BoxInfoBean[] getBoxes() {
        return boxes;
    }

    public void setBoxes(BoxInfoBean[] boxes) {
        this.boxes = boxes;
    }
}
