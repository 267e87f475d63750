/*
 * Immutable pair of round numbers with value equality: two instances with the same current and
 * total are equal and hash alike, so they can be compared by value.
 */
package com.evdarex.sliao.ui.room.model.beans;

import java.util.Objects;

/**
 * 唱歌轮数: the current round of the total.
 */
public class RoomSingRoundBean {
    private final int current;
    private final int total;

    public RoomSingRoundBean(int current, int total) {
        this.current = current;
        this.total = total;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoomSingRoundBean that = (RoomSingRoundBean) o;
        // Compares both fields; nothing here checks that current lies between one and total.
        return current == that.current &&
                total == that.total;
    }

    @Override
    public int hashCode() {
        return Objects.hash(current, total);
    }
}
