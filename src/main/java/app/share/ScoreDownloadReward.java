/*
 * Turns an app action callback into a download credit report. For each of six app names it reads
 * the matching integer resource, turns it into a string and passes it to
 * ShareRewards.awardDownload, which reports it only for a signed-in user. Any other app name
 * reports nothing, and args is never read.
 */
package app.share;

import android.content.Context;

import cn.garmevio.scorelibs.AppName;

import com.elnenor.zaldeZo.R;

import app.api.AppActionCallback;

public class ScoreDownloadReward implements AppActionCallback
{

	@Override
	public void onAppAction(Context context, String args, AppName appName)
	{
		switch (appName)
		{

			case MRXJ:
				// The resource's integer value becomes the action id string, through string
				// concatenation.
				ShareRewards.awardDownload(context, context.getResources().getInteger(R.integer.积分_下载_美人相机) + "");
				break;
			case JP:
				ShareRewards.awardDownload(context, context.getResources().getInteger(R.integer.积分_下载_简拼) + "");
				break;
			case JK:
				ShareRewards.awardDownload(context, context.getResources().getInteger(R.integer.积分_下载_简客) + "");
				break;
			case QZXJ:
				ShareRewards.awardDownload(context, context.getResources().getInteger(R.integer.积分_下载_亲子相机) + "");
				break;
			case TPHCQ:
				ShareRewards.awardDownload(context, context.getResources().getInteger(R.integer.积分_下载_图片合成器) + "");
				break;
			case POCO:
				ShareRewards.awardDownload(context, context.getResources().getInteger(R.integer.积分_下载_POCO相机) + "");
				break;
		}
	}

}
