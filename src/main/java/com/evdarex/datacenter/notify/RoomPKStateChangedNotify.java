/*
 * Payload of a BaseNotify for a PK round: an int state, start and end times as longs, an Integer
 * result and two long tallies named red and blue.
 */
package com.evdarex.datacenter.notify;

public class RoomPKStateChangedNotify extends BaseNotify<RoomPKStateChangedNotify.RoomPKStateChangedData> {
    public static class RoomPKStateChangedData {
        private int state;
        /**
         * startTime and endTime are stored as given, and nothing here checks that endTime comes
         * after startTime.
         */
        private long startTime;
        private long endTime;
        /**
         * This field is a boxed Integer, unlike the others, so it can hold null, and any code that
         * unboxes it into an int must check for null first.
         */
        private Integer result;
        /**
         * The tallies are longs, so a count such as 3000000000 fits without the overflow an int
         * would hit.
         */
        private long redNum;
        private long blueNum;

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return this.state;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public void setResult(Integer result) {
            this.result = result;
        }

        public Integer getResult() {
            return this.result;
        }

        public void setRedNum(long redNum) {
            this.redNum = redNum;
        }

        public long getRedNum() {
            return this.redNum;
        }

        public void setBlueNum(long blueNum) {
            this.blueNum = blueNum;
        }

        public long getBlueNum() {
            return this.blueNum;
        }
    }
}
