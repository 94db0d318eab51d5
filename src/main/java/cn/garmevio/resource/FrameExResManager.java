package cn.garmevio.resource;

import org.json.JSONObject;

import cn.garmevio.framework.DefaultFramework;

import com.elnenor.zaldeZo.R;

/**
 * The simple frames (ResType.FRAME2).
 */
public class FrameExResManager extends ThemeMaterialCache<FrameExRes>
{
	private static FrameExResManager instance;

	public static synchronized FrameExResManager getInstance()
	{
		if(instance == null) instance = new FrameExResManager();
		return instance;
	}

	/** The id of the built-in plain frame, which the frame page recolours with the palette. */
	public static final int WHITE_FRAME_ID = -16775928;

	/**
	 * The built-in plain white frame that leads the simple frames: a border per picture ratio
	 * with the picture in its middle, tinted by the chosen colour.
	 */
	public static FrameExRes getWhiteFrame()
	{
		FrameExRes res = new FrameExRes();
		res.m_id = WHITE_FRAME_ID;
		res.m_type = BaseRes.TYPE_LOCAL_RES;
		res.m_thumb = R.drawable.frame_white_thumb;
		res.mMaskColor = 0xffffffff;
		res.m1_1 = R.drawable.frame_white_1_1;
		res.m3_4 = R.drawable.frame_white_3_4;
		res.m4_3 = R.drawable.frame_white_4_3;
		res.m1_1_x = res.m1_1_y = 0.08f;
		res.m1_1_w = res.m1_1_h = 0.84f;
		res.m3_4_x = res.m4_3_y = 0.08f;
		res.m3_4_y = res.m4_3_x = 0.06f;
		res.m3_4_w = res.m4_3_h = 0.84f;
		res.m3_4_h = res.m4_3_w = 0.88f;
		return res;
	}

	private FrameExResManager()
	{
		super("frame2");
	}

	@Override
	protected int[] getThemeIds(ThemeRes theme)
	{
		return theme.m_sFrameIDArr;
	}

	@Override
	protected FrameExRes newRes()
	{
		return new FrameExRes();
	}

	@Override
	protected void parseFields(FrameExRes res, JSONObject json) throws Exception
	{
		res.mMaskColor = (int)json.optLong("maskColor");
		res.f1_1 = optUrl(json, "f1_1");
		res.f3_4 = optUrl(json, "f3_4");
		res.f4_3 = optUrl(json, "f4_3");
		res.m1_1 = optUrl(json, "m1_1");
		res.m3_4 = optUrl(json, "m3_4");
		res.m4_3 = optUrl(json, "m4_3");
		float[] r = rect(json, "m1_1_rect");
		res.m1_1_x = r[0]; res.m1_1_y = r[1]; res.m1_1_w = r[2]; res.m1_1_h = r[3];
		r = rect(json, "m3_4_rect");
		res.m3_4_x = r[0]; res.m3_4_y = r[1]; res.m3_4_w = r[2]; res.m3_4_h = r[3];
		r = rect(json, "m4_3_rect");
		res.m4_3_x = r[0]; res.m4_3_y = r[1]; res.m4_3_w = r[2]; res.m4_3_h = r[3];
	}

	/** x, y, w, h of the picture in the frame, as fractions; the whole frame when absent. */
	private static float[] rect(JSONObject json, String key)
	{
		org.json.JSONArray arr = json.optJSONArray(key);
		if(arr == null || arr.length() < 4) return new float[]{0, 0, 1, 1};
		return new float[]{(float)arr.optDouble(0), (float)arr.optDouble(1), (float)arr.optDouble(2), (float)arr.optDouble(3)};
	}

	public FrameExRes getFrameExRes(int id)
	{
		return getRes(id);
	}

	public void save()
	{
		commitCount(DefaultFramework.create().getContext());
	}
}
