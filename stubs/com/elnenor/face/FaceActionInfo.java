/*
 * Stand-in for FaceActionInfo of the maker's face library, which can't be had: the actions (mouth
 * open, blink …) seen on a tracked face, as flags.
 */
package com.elnenor.face;

public class FaceActionInfo {
    public int actions;

    public FaceActionInfo() {
    }

    public FaceActionInfo(FaceActionInfo other) {
        if (other != null) {
            actions = other.actions;
        }
    }
}
