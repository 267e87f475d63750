/*
 * Holds one option of a choice list, with a mutable selection flag for its checked state.
 */
package com.evdarex.sliao.ui.widget.bean;

/**
 * One choice of a radio or multi-choice list built from a dictionary entry.
 */
public class RadioListBean {
    private long id;
    private int type;
    /**
     * Text shown for the option.
     */
    private String name;
    /**
     * Value to order options by.
     */
    private int sort;
    /**
     * True while the option is checked; callers flip it as the user taps.
     */
    private boolean selection;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }
}
