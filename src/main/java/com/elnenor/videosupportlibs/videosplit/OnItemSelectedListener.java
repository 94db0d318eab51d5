/*
 * Tracks the horizontal scroll of a RecyclerView as a pixel offset, turns it into a clamped long
 * position, and reports that position and a selection state to subclasses. Each FieldBundle in
 * segments is a span from count to index in scroll pixels, and carries a timestamp in position
 * units. onScrolled adds dx to scrollX, then either reports that the offset lies inside a span or
 * recomputes the position with the spans already passed removed. Subclasses must set segments
 * before the first scroll, since every path iterates it.
 */
package com.elnenor.videosupportlibs.videosplit;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.model.FieldBundle;

import java.util.List;

public abstract class OnItemSelectedListener extends RecyclerView.OnScrollListener {
    protected List<FieldBundle> segments;
    protected int tolerance;
    protected int maxScrollX;
    private int scrollX;
    protected float scaleFactor;
    private long position;
    protected long maxScroll;

    private void updatePosition() {
        // Adding 0.5 before the cast rounds non-negative values to the nearest whole number; e.g.
        // an adjusted offset of 152 at scale 0.4 gives 60.8 + 0.5, which casts to 61.
        position = (long) (computeAdjustedScroll() * scaleFactor + 0.5f);

        if (position < 0) {
            position = 0;
        } else if (position > maxScroll) {
            position = maxScroll;
        }
    }

    /**
     * 移除相应片段后的实际坐标
     */
    private int computeAdjustedScroll() {
        int totalGapSize = 0;
        for (FieldBundle interval : segments) {
            // Only spans ending at or before scrollX are removed; e.g. a span from 100 to 150 with
            // scrollX at 200 subtracts 50, which gives 150.
            if (interval.index <= scrollX) {
                totalGapSize += (interval.index - interval.count);
            }
        }

        return scrollX - totalGapSize;
    }

    private FieldBundle currentSegment;
    /**
     * 获得当前坐标所在片段的结束坐标
     */
    public int findCurrentSegmentEnd() {
        int currentSegment = -1;

        for (FieldBundle segment : segments) {
            if (segment.count > scrollX) {
                continue;
            }
            final int startPos = segment.count;
            final int endPos = segment.index;

            // A span matches when count <= scrollX < index, so its end offset itself counts as
            // outside the span.
            if (scrollX >= startPos && scrollX < endPos) {
                currentSegment = endPos;
                this.currentSegment = segment;
                break;
            }
        }

        return currentSegment;
    }

    /**
     * 检查当前坐标是否被“吸附”
     */
    public boolean isSnapped(boolean needUpdate) {
        if (needUpdate) {
            updatePosition();
        }

        boolean intervalSnapped = true;

        for (FieldBundle segment : segments) {
            if (position <= segment.timestamp - tolerance ||
                    position >= segment.timestamp + tolerance) {
                continue;
            }

            intervalSnapped = false;
        }

        // Snapped means at least tolerance away from both ends of 0..maxScroll, and not strictly
        // within tolerance of any segment timestamp.
        return position >= tolerance && position <= maxScroll - tolerance && intervalSnapped;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dx == 0) {
            return;
        }

        scrollX += dx;
        if (scrollX < 0) {
            scrollX = 0;
        } else if (scrollX > maxScrollX) {
            scrollX = maxScrollX;
        }

        Log.i("scrollX", scrollX + "");
        // Inside a span the position is not recomputed, so the last value computed outside a span
        // is reported with isSegment true.
        if(findCurrentSegmentEnd() == -1){
            updatePosition();
            onPositionChanged(false, position);

            if (isSnapped(false)) {
                onSelectionChanged(true);
            } else {
                onSelectionChanged(false);
            }
        }else{
            onSelectionChanged(false);
            onPositionChanged(true, position);
        }
    }

    protected abstract void onSelectionChanged(boolean selected);

    protected abstract void onPositionChanged(boolean isSegment, long position);
}
