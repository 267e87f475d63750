/*
 * Holds an array of entries, each pairing its own long id with a full BoxInfoBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class MyOpenedBean {
    private BoxBean[] boxes;

    public BoxBean[] getBoxes() {
        return boxes;
    }

    public void setBoxes(BoxBean[] boxes) {
        this.boxes = boxes;
    }

    /**
     * This id belongs to the entry itself and is separate from the id held inside box.
     */
    public static class BoxBean {
        private long id;
        private BoxInfoBean box;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public BoxInfoBean getBox() {
            return box;
        }

        public void setBox(BoxInfoBean box) {
            this.box = box;
        }
    }
}
