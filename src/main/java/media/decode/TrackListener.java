/*
 * Generic over the track type: parseTracks builds tracks from raw info bytes, onTracks receives
 * them, onSize the dimensions.
 */
package media.decode;

import java.util.ArrayList;

public interface TrackListener<TRACK_DATA>
{
	ArrayList<TRACK_DATA> parseTracks(byte[] info_data, int color_format, int type, int total_track_count, boolean has_alpha, int width, int height);

	void onTracks(ArrayList<TRACK_DATA> tracks, int width, int height);

	void onSize(int width, int height);
}
