/*
 * Mutable data holder for an item: title, text labels, order, timestamp and x/y position.
 */
package app.model2;

import java.util.ArrayList;

public class ItemRecord {
    public String title;
    public ArrayList<Label> labels;
    public int order;
    public long timestamp;
    public float positionX;
    public float positionY;

    public static class Label {
        public String text;
    }
}
