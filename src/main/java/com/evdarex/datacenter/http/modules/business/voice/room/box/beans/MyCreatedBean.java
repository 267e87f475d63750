/*
 * Wraps a BoxInfoBean array, sharing its shape with AllBean and OpenableBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class MyCreatedBean {
    private BoxInfoBean[] boxes;

    public BoxInfoBean[] getBoxes() {
        return boxes;
    }

    public void setBoxes(BoxInfoBean[] boxes) {
        this.boxes = boxes;
    }
}
