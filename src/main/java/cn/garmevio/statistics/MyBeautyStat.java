package cn.garmevio.statistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import cn.garmevio.statisticlibs.StatAgent;

/**
 * The app's own statistics events (share, download, use and save of materials and effects),
 * each sent through StatAgent as an event with its values. onAppStart gives it the context the
 * others report with.
 */
public class MyBeautyStat
{
	public enum BlogType
	{
		朋友圈, 微信好友, 微博, QQ空间, QQ好友, Facebook, Twitter
	}

	public enum DownloadType
	{
		全部, 滤镜, 相框, 简约边框, 贴图, 马赛克, 毛玻璃, 彩妆, 指尖魔法
	}

	public enum MakeupType
	{
		组合, 粉底, 腮红, 唇彩, 眉毛, 眼影, 眼线, 睫毛, 美瞳
	}

	public enum EffectType
	{
		none, ziran, qingwei, nenbai, liangbai, jingbai, menglong, xijie, zidingyi
	}

	public static class MakeupStatInfo
	{
		public MakeupType type;
		public int alpha;
		public String tjId;
		public String cheekShape;
		public String lipTexture;
	}

	protected static Context sContext;

	protected static void event(String name, Object... keyValues)
	{
		HashMap<String, String> map = new HashMap<>();
		for(int i = 0; i + 1 < keyValues.length; i += 2)
		{
			map.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
		}
		StatAgent.onEventMap(sContext, name, map);
	}

	public static void onAppStart(Context context)
	{
		sContext = context != null ? context.getApplicationContext() : null;
		event("app_start");
	}

	public static void onLogin(Context context)
	{
		if(sContext == null && context != null)
		{
			sContext = context.getApplicationContext();
		}
		event("login");
	}

	public static void onShareSuccess(BlogType type, int pageId)
	{
		event("share_success", "channel", type, "page", pageId);
	}

	public static void onShareCompleted(BlogType type, int pageId)
	{
		event("share_completed", "channel", type, "page", pageId);
	}

	public static void onDownload(DownloadType type, boolean unlock, String id)
	{
		event("download", "type", type, "unlock", unlock, "id", id);
	}

	public static void onDownloadRes(DownloadType type, boolean unlock, String id)
	{
		event("download_res", "type", type, "unlock", unlock, "id", id);
	}

	public static void reportEffect(EffectType type, int alpha)
	{
		event("effect", "type", type, "alpha", alpha);
	}

	public static void onWhiteTeethConfirm(int progress)
	{
		event("white_teeth", "value", progress);
	}

	public static void onShrinkNoseConfirm(int progress)
	{
		event("shrink_nose", "value", progress);
	}

	public static void onSaveSmile(int alpha)
	{
		event("save_smile", "alpha", alpha);
	}

	public static void onVelvaTroSave(int model)
	{
		event("velvatro_save", "model", model);
	}

	public static void onUseFrame(String id)
	{
		event("use_frame", "id", id);
	}

	public static void onUseSimpleFrame(String id, int color)
	{
		event("use_simple_frame", "id", id, "color", color);
	}

	public static void onUseMosaic(String[] ids)
	{
		event("use_mosaic", "ids", ids != null ? String.join(",", ids) : null);
	}

	public static void onSaveGlass(String[] ids)
	{
		event("save_glass", "ids", ids != null ? String.join(",", ids) : null);
	}

	public static void onSaveMakeup(ArrayList<MakeupStatInfo> list)
	{
		if(list != null)
		{
			for(MakeupStatInfo info : list)
			{
				event("save_makeup", "type", info.type, "id", info.tjId, "alpha", info.alpha, "cheek_shape", info.cheekShape, "lip_texture", info.lipTexture);
			}
		}
	}

	public static void onClickAd(String id)
	{
		event("click_ad", "id", id);
	}

	public static void onChangeThemeSkin(String name)
	{
		event("theme_skin", "name", name);
	}
}
