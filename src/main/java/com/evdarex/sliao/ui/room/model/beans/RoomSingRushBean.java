package com.evdarex.sliao.ui.room.model.beans;

import java.util.Objects;

/**
 * 房间抢唱bean
 */

public class RoomSingRushBean {
    /**
     * 抢唱持续时长
     */
    private final long duration;
    /**
     * 已经花费数
     */
    private final long spend;

    /**
     * Immutable value: both fields are final, so equals and hashCode stay stable and two beans can
     * be compared to detect a change.
     */
    public RoomSingRushBean(long duration, long spend) {
        this.duration = duration;
        this.spend = spend;
    }

    public long getDuration() {
        return duration;
    }

    public long getSpend() {
        return spend;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoomSingRushBean that = (RoomSingRushBean) o;
        return duration == that.duration &&
                spend == that.spend;
    }

    @Override
    public int hashCode() {
        return Objects.hash(duration, spend);
    }
}
