package com.velrivex.common.photopickerv2;

/**
 * Whether a medium is in the picker's choice, and its place there from 1.
 */
public class SelectionState {
    public boolean selected;
    public int number;
}
