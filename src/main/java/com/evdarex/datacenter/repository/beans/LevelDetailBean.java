/*
 * Holds a level snapshot of current and next level, a long lack amount and a float progress, the
 * same fields as CharmLevelDetailBean; nothing is derived here, so any combination can be set.
 */
package com.evdarex.datacenter.repository.beans;

public class LevelDetailBean {
    private int level;
    private int nextLevel;
    private long lack;
    private float progress;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getNextLevel() {
        return nextLevel;
    }

    public void setNextLevel(int nextLevel) {
        this.nextLevel = nextLevel;
    }

    public long getLack() {
        return lack;
    }

    public void setLack(long lack) {
        this.lack = lack;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
