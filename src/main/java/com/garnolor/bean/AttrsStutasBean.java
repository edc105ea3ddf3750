/*
 * Holds a chip's state for a colour or size picker. Only selected can change after construction,
 * so index keeps the chip's original position even if the chips are rearranged.
 */
package com.garnolor.bean;

/**
 * One selectable colour/size chip: its text, whether it is selected, and its position in the
 * source list.
 */
public class AttrsStutasBean {

    private String name;
    private boolean selected;
    private int index;

    public AttrsStutasBean(String name, boolean selected, int index) {
        this.name = name;
        this.selected = selected;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }
}
