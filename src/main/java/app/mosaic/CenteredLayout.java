package app.mosaic;

import app.util3.ScreenUtils;

import download.ui.DownloadCardConfig;

public class CenteredLayout extends DownloadCardConfig
{
	@Override
	public void init()
	{
		super.init();

		// Assigned after super.init() so it is the final value; e.g. scale(104) of 200 and width
		// 1080 give 640.
		mBtnLeft = ScreenUtils.scale(104) + (ScreenUtils.screenWidth - ScreenUtils.scale(104)) / 2;
	}
}
