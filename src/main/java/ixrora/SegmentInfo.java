package ixrora;

/**
 * Where one recorded segment lies in its track's file: the track, its start offset and length in
 * bytes.
 */
public class SegmentInfo {
    public int track;
    public long offset;
    public long length;
}
