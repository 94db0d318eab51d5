package cn.garmevio.camera3.beauty.recycler;

import java.util.ArrayList;

import cn.garmevio.camera3.beauty.data.ShapeInfo;

/**
 * The list of face-shape presets (shape.ShapeItemFactory builds it): each preset with its name,
 * icon, id and shape data, and the tailor-made items it offers.
 */
public class ShapeExAdapter
{
	public static class ShapeExItemInfo
	{
		public String m_name;
		public int m_logo;
		public int m_uri;
		public ShapeInfo m_data;
		public ArrayList<TailorItemInfo> m_subs;
	}

	/** One adjustable part of a tailor-made shape (face, eyes, nose …). */
	public static class TailorItemInfo
	{
		public int m_type;
		public String m_name;
		public int m_icon;
	}
}
