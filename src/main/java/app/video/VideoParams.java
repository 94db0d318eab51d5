package app.video;

/** What a TextureVideoPlayer plays: the clip's path, and whether it starts again at its end. */
public class VideoParams
{
	public String path;
	public boolean loop;
}
