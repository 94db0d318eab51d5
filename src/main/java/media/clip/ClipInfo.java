/*
 * Describes a clip: path, rotation, start, end and durations, and a thumbnail frame count.
 */
package media.clip;

public interface ClipInfo
{
	String getPath();

	int getRotation();

	int getClipStartTime();

	int getClipEndTime();

	int getClipDuration();

	int getMaxClipDuration();

	void setThumbFrameCount(int thumb_frame_count);

	int getThumbFrameCount();
}
