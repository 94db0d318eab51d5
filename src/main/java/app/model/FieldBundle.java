/*
 * Plain mutable holder pairing a count and an index with a timestamp.
 */
package app.model;

public class FieldBundle {
    public int count;
    public long timestamp;
    public int index;
}
