/*
 * Stand-in for FaceShapeType of the maker's GL filter library, which can't be had: it numbers the
 * face-shape names that stickers ask for; an empty name is 0 (no shape).
 */
package com.elnenor.gl.filter.shape;

import java.util.ArrayList;

public final class FaceShapeType {
    private static final ArrayList<String> NAMES = new ArrayList<>();

    private FaceShapeType() {
    }

    public static synchronized int getShapeIdByName(String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        int index = NAMES.indexOf(name);
        if (index < 0) {
            NAMES.add(name);
            index = NAMES.size() - 1;
        }
        return index + 1;
    }
}
