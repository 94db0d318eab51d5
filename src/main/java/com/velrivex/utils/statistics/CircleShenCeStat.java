/*
 * Reports share events to the statistics agent under the event "bbs_share", with the share channel
 * sent as a numeric code.
 */
package com.velrivex.utils.statistics;

import android.content.Context;

import cn.garmevio.statisticlibs.StatAgent;

import java.util.HashMap;
import java.util.Map;

public class CircleShenCeStat extends StatAgent
{
	public enum BlogType
	{
		朋友圈,
		微信好友,
		微博,
		QQ空间,
		QQ好友,
	}

	/**
	 * 上报分享事件及其分享渠道
	 */
	public static void reportShare(Context c, BlogType type, int stickerId) {
		if (c == null || type == null) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// Codes follow this switch, not enum order: 微博 is declared third but sends "4", while QQ空间
		// sends "3". A null context or type has already returned without reporting.
		switch(type) {
		case 朋友圈:
			map.put("sharechannel", "1");
			break;
		case 微信好友:
			map.put("sharechannel", "2");
			break;
		case QQ空间:
			map.put("sharechannel", "3");
			break;
		case 微博:
			map.put("sharechannel", "4");
			break;
		case QQ好友:
			map.put("sharechannel", "5");
			break;

		default:

			break;

		}
		StatAgent.onEventMap(c, "bbs_share", map);
	}
}
