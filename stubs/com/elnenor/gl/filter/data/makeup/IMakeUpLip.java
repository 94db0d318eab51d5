/*
 * Stand-in for IMakeUpLip of the maker's GL filter library, which can't be had: the data the camera's
 * filters read, as the project's own classes implement it.
 */
package com.elnenor.gl.filter.data.makeup;

public interface IMakeUpLip {
}
