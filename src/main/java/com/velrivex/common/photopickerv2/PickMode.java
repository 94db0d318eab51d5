package com.velrivex.common.photopickerv2;

/**
 * What the picker's current choice allows a cell: anything (nothing chosen yet), images only
 * (images are being chosen), the chosen video only, or nothing more (the choice is full). The
 * adapter names them by the choice (EMPTY, SELECTING, VIDEO_SELECTED, FULL), the cells and the
 * browser by what they allow (ALL/ANY, IMAGE, VIDEO).
 */
public class PickMode {
    public static final int ALL = 0;
    public static final int ANY = ALL;
    public static final int EMPTY = ALL;
    public static final int IMAGE = 1;
    public static final int SELECTING = IMAGE;
    public static final int VIDEO = 2;
    public static final int VIDEO_SELECTED = VIDEO;
    public static final int FULL = 3;
}
