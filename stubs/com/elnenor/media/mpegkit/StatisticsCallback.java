/*
 * Stand-in for the statistics callback of the maker's FFmpegKit build; the stand-in runner sends
 * no statistics.
 */
package com.elnenor.media.mpegkit;

@FunctionalInterface
public interface StatisticsCallback {
    void apply(Object statistics);
}
