/*
 * Turns share outcomes into toasts on the page; on success it also grants the share reward and
 * records a statistics event for the channel.
 */
package app.beauty.preview;

import app.share.ShareRewards;

import cn.garmevio.statistics.MyBeautyStat;

import com.elnenor.zaldeZo.R;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;

class ShareCallback implements ShareListener
{
	/**
	 * Used both for toasts and, on success, for the context passed to the reward.
	 */
	final FilterBeautyPage page;

	ShareCallback(FilterBeautyPage page) {this.page = page;}

	@Override
	public void onFail(Channel channel, ErrorInfo errorInfo)
	{
		// A null errorInfo falls through to the general failure toast.
		if(errorInfo != null)
		{
			// 5: 客户端未安装
			if(errorInfo.getCode() == 5)
			{
				// Code 5 on a channel not listed here goes on to the cancel check and then to the
				// general failure toast.
				if(channel == Channel.QQ_FRIEND || channel == Channel.QQ_ZONE)
				{
					FilterBeautyPage.showToastStatic( page, R.string.share_qq_error_clinet_no_install);
					return;
				}
				else if(channel == Channel.WX_MOMENTS || channel == Channel.WX_FRIEND)
				{
					FilterBeautyPage.showToastStatic( page, R.string.share_weixin_error_client_no_install);
					return;
				}
				else if(channel == Channel.SINA)
				{
					FilterBeautyPage.showToastStatic( page, R.string.share_sina_error_clinet_no_install);
					return;
				}
				else if(channel == Channel.INS)
				{
					FilterBeautyPage.showToastStatic( page, R.string.share_instagram_client_no_install);
					return;
				}
				else if(channel == Channel.TWITTER)
				{
					FilterBeautyPage.showToastStatic( page, R.string.share_twitter_client_no_install);
					return;
				}
				else if(channel == Channel.FACEBOOK)
				{
					FilterBeautyPage.showToastStatic( page, R.string.share_facebook_client_no_install);
					return;
				}
			}

			// 4097: 取消分享
			if(errorInfo.getCode() == 4097)
			{
				FilterBeautyPage.showToastStatic( page, R.string.share_send_cancel);
				return;
			}
		}
		FilterBeautyPage.showToastStatic( page, R.string.share_send_fail);
	}

	@Override
	public void onSuccess(Channel channel, ResultInfo resultInfo)
	{
		FilterBeautyPage.showToastStatic( page, R.string.share_send_success);
		// Every successful share grants the reward, but only the seven channels below record a
		// statistics event; any other channel records nothing.
		ShareRewards.awardShare(page.getContext());
		if(channel == Channel.SINA)
		{
			MyBeautyStat.onShareCompleted(MyBeautyStat.BlogType.微博, R.string.拍照_拍照保存页_主页面);
		}
		else if(channel == Channel.WX_FRIEND)
		{
			MyBeautyStat.onShareCompleted( MyBeautyStat.BlogType.微信好友, R.string.拍照_拍照保存页_主页面);
		}
		else if(channel == Channel.WX_MOMENTS)
		{
			MyBeautyStat.onShareCompleted( MyBeautyStat.BlogType.朋友圈, R.string.拍照_拍照保存页_主页面);
		}
		else if(channel == Channel.QQ_ZONE)
		{
			MyBeautyStat.onShareCompleted( MyBeautyStat.BlogType.QQ空间, R.string.拍照_拍照保存页_主页面);
		}
		else if(channel == Channel.QQ_FRIEND)
		{
			MyBeautyStat.onShareCompleted( MyBeautyStat.BlogType.QQ好友, R.string.拍照_拍照保存页_主页面);
		}
		else if(channel == Channel.TWITTER)
		{
			MyBeautyStat.onShareCompleted( MyBeautyStat.BlogType.Twitter, R.string.拍照_拍照保存页_主页面);
		}
		else if(channel == Channel.FACEBOOK)
		{
			MyBeautyStat.onShareCompleted( MyBeautyStat.BlogType.Facebook, R.string.拍照_拍照保存页_主页面);
		}
	}
}
