package app.mosaic;

import app.util3.ScreenUtils;

import download.ui.DownloadCardConfig;

public class CenteredLayout extends DownloadCardConfig
{
	@Override
	public void onEnd()
	{
		super.onEnd();

		// Assigned after super.onEnd() so it is the final value; e.g. scale(104) of 200 and width
		// 1080 give 640.
		centerX = ScreenUtils.scale(104) + (ScreenUtils.screenWidth - ScreenUtils.scale(104)) / 2;
	}
}
