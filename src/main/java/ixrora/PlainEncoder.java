/*
 * Abstract AbstractMuxer subclass that passes its track count, MIME type, segment list and output
 * path to its superclass.
 */
package ixrora;

import cn.garmevio.video.encoder2.AbstractMuxer;
import cn.garmevio.video.encoder2.SegmentFileList;

public abstract class PlainEncoder extends AbstractMuxer {
	
	public PlainEncoder(int expectedTrackCount, String outMime, SegmentFileList list, String outputPath) {
		super(expectedTrackCount, outMime, list, outputPath);
	}
}
