/*
 * Builds the ordered list of shape presets for ShapeExAdapter, each with a name, a logo, a numeric
 * id in m_uri and the ShapeInfo looked up by that id. The presets come from two lists. The
 * FontStore list adds a "none" entry and seven presets, and the LutStore list adds the id-288
 * entry, which is inserted second. Every preset except the "none" entry shares one list of
 * fine-tuning items from buildTailorItems.
 */
package shape;

import android.content.Context;

import jallatec.FontStore;
import jallatec.InfoUtils;
import jallatec.LutStore;

import cn.garmevio.camera3.beauty.data.ShapeInfo;
import cn.garmevio.camera3.beauty.recycler.ShapeExAdapter;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

public class ShapeItemFactory
{
	public static ArrayList<ShapeExAdapter.ShapeExItemInfo> buildShapeItems(Context context)
	{
		ArrayList<ShapeExAdapter.ShapeExItemInfo> ret = new ArrayList<>();

		// Raw list; each lookup below casts the element that InfoUtils.getById returns for an id
		// to ShapeInfo.
		ArrayList list = FontStore.getInstance().loadFonts(context, null);
		// Built once and assigned by reference to every preset, so a change to one preset's m_subs
		// list shows up in all of them.
		ArrayList<ShapeExAdapter.TailorItemInfo> tailorList = buildTailorItems(context);
		// A null or empty first list skips all eight entries, leaving ret empty until the second
		// list is checked.
		if(list != null && list.size() > 0)
		{
			ShapeInfo info;
			{
				ShapeExAdapter.ShapeExItemInfo item = new ShapeExAdapter.ShapeExItemInfo();
				item.m_name = context.getString(R.string.shape_cus_defaule_non);
				item.m_logo = R.drawable.ic_shape_non;
				// The "none" entry gets no m_subs, so it offers no fine-tuning items.
				item.m_uri = 16;
				info = (ShapeInfo)InfoUtils.getById(list, 16);
				item.m_data = info;
				ret.add(item);
			}

			{
				ShapeExAdapter.ShapeExItemInfo item = new ShapeExAdapter.ShapeExItemInfo();
				// The next seven blocks differ only in id, logo and name. Display order follows
				// the order of these blocks, with ids 1, 6, 4, 5, 2, 3, 8 rather than numeric
				// order.
				item.m_uri = 1;
				item.m_logo = R.drawable.ic_shape_1_ziranxiushi;
				item.m_name = context.getString(R.string.shape_cus_id_ziranxiushi);
				info = (ShapeInfo)InfoUtils.getById(list, 1);
				item.m_data = info;
				item.m_subs = tailorList;
				ret.add(item);
			}
			{
				ShapeExAdapter.ShapeExItemInfo item = new ShapeExAdapter.ShapeExItemInfo();
				item.m_uri = 6;
				item.m_logo = R.drawable.ic_shape_6_daimengtianxin;
				item.m_name = context.getString(R.string.shape_cus_id_daimengtianxin);
				info = (ShapeInfo)InfoUtils.getById(list, 6);
				item.m_data = info;
				item.m_subs = tailorList;
				ret.add(item);
			}
			{
				ShapeExAdapter.ShapeExItemInfo item = new ShapeExAdapter.ShapeExItemInfo();
				item.m_uri = 4;
				item.m_logo = R.drawable.ic_shape_4_jimengshaonv;
				item.m_name = context.getString(R.string.shape_cus_id_jimengshaonv);
				info = (ShapeInfo)InfoUtils.getById(list, 4);
				item.m_data = info;
				item.m_subs = tailorList;
				ret.add(item);
			}
			{
				ShapeExAdapter.ShapeExItemInfo item = new ShapeExAdapter.ShapeExItemInfo();
				item.m_uri = 5;
				item.m_logo = R.drawable.ic_shape_5_modengnvwang;
				item.m_name = context.getString(R.string.shape_cus_id_modengnvwang);
				info = (ShapeInfo)InfoUtils.getById(list, 5);
				item.m_data = info;
				item.m_subs = tailorList;
				ret.add(item);
			}
			// 芭比公主
			{
				ShapeExAdapter.ShapeExItemInfo item = new ShapeExAdapter.ShapeExItemInfo();
				item.m_uri = 2;
				item.m_logo = R.drawable.ic_shape_2_babiwawa;
				item.m_name = context.getString(R.string.shape_cus_id_babigongzhu);
				info = (ShapeInfo)InfoUtils.getById(list, 2);
				item.m_data = info;
				item.m_subs = tailorList;
				ret.add(item);
			}
			// 精致网红
			{
				ShapeExAdapter.ShapeExItemInfo item = new ShapeExAdapter.ShapeExItemInfo();
				item.m_uri = 3;
				item.m_logo = R.drawable.ic_shape_3_jingzhiwanghong;
				item.m_name = context.getString(R.string.shape_cus_id_jingzhiwanghong);
				info = (ShapeInfo)InfoUtils.getById(list, 3);
				item.m_data = info;
				item.m_subs = tailorList;
				ret.add(item);
			}
			{
				ShapeExAdapter.ShapeExItemInfo item = new ShapeExAdapter.ShapeExItemInfo();
				item.m_uri = 8;
				item.m_logo = R.drawable.ic_shape_8_xiaoliannvshen;
				item.m_name = context.getString(R.string.shape_cus_id_xiaoliannvshen);
				info = (ShapeInfo)InfoUtils.getById(list, 8);
				item.m_data = info;
				item.m_subs = tailorList;
				ret.add(item);
			}
		}
		// Checked independently of the first list, so the id-288 entry can appear even when the
		// first list was empty.
		ArrayList list2 = (ArrayList)LutStore.getInstance().loadLuts(context);
		if(list2 != null && list2.size() > 0)
		{
			{
				ShapeExAdapter.ShapeExItemInfo item = new ShapeExAdapter.ShapeExItemInfo();
				// 288 is also the default that ShapeConfig.getShapeId returns.
				item.m_uri = 288;
				item.m_logo = R.drawable.ic_shape_0_wo_sync;
				item.m_name = context.getString(R.string.shape_cus_mine_sync);
				ShapeInfo info = (ShapeInfo)InfoUtils.getById(list2, 288);
				item.m_data = info;
				// Inserting at index 1 places this entry right after the "none" entry. With both
				// lists filled, the ids run 16, 288, 1, 6, 4, 5, 2, 3, 8; with an empty first list
				// the result is just [288].
				item.m_subs = tailorList;
				// 同步项插在第二位
				if(ret.size() > 0)
					ret.add(1, item);
				else
					ret.add(item);
			}
		}

		// Empty when both lists are null or empty.
		return ret;
	}

	/**
	 * Returns fourteen fine-tuning entries, each with an m_type code, a label and an icon. The
	 * codes 0 to 13 are each used once, but in the order 0, 1, 2, 7, 8, 3, 9, 10, 4, 11, 12, 5, 6,
	 * 13, so list position does not equal the code.
	 */
	private static ArrayList<ShapeExAdapter.TailorItemInfo> buildTailorItems(Context context)
	{
		// A new list is made on each call, so each buildShapeItems call gets its own shared list.
		ArrayList<ShapeExAdapter.TailorItemInfo> items = new ArrayList<>();

		// 瘦脸
		ShapeExAdapter.TailorItemInfo item = new ShapeExAdapter.TailorItemInfo();
		// The item variable is reused, but a fresh instance is created before each add, so no two
		// entries are the same object.
		item.m_type = 0;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_thinface);
		item.m_icon = R.drawable.tailor_made_face;
		items.add(item);

		// 小脸
		item = new ShapeExAdapter.TailorItemInfo();
		item.m_type = 1;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_littleface);
		item.m_icon = R.drawable.tailor_made_littleface;
		items.add(item);

		// 削脸
		item = new ShapeExAdapter.TailorItemInfo();
		item.m_type = 2;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_shavedface);
		item.m_icon = R.drawable.tailor_made_shavedface;
		items.add(item);

		// 额头
		item = new ShapeExAdapter.TailorItemInfo();
		item.m_type = 7;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_forehead);
		item.m_icon = R.drawable.tailor_made_forehead;
		items.add(item);

		// 颧骨
		item = new ShapeExAdapter.TailorItemInfo();
		item.m_type = 8;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_cheekbones);
		item.m_icon = R.drawable.tailor_made_cheekbones;
		items.add(item);

		// 大眼
		item = new ShapeExAdapter.TailorItemInfo();
		item.m_type = 3;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_bigeye);
		item.m_icon = R.drawable.tailor_made_eye;
		items.add(item);

		// 眼角
		item = new ShapeExAdapter.TailorItemInfo();
		item.m_type = 9;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_canthus);
		item.m_icon = R.drawable.tailor_made_canthus;
		items.add(item);

		// 眼距
		item = new ShapeExAdapter.TailorItemInfo();
		item.m_type = 10;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_eyespan);
		item.m_icon = R.drawable.tailor_made_eyespan;
		items.add(item);

		// 瘦鼻
		item = new ShapeExAdapter.TailorItemInfo();
		item.m_type = 4;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_shrinknose);
		item.m_icon = R.drawable.tailor_made_nose;
		items.add(item);

		// 鼻翼
		item = new ShapeExAdapter.TailorItemInfo();
		item.m_type = 11;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_nosewing);
		item.m_icon = R.drawable.tailor_made_nosewing;
		items.add(item);

		// 鼻高
		item = new ShapeExAdapter.TailorItemInfo();
		item.m_type = 12;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_noseheight);
		item.m_icon = R.drawable.tailor_made_noseheight;
		items.add(item);

		// 下巴
		item = new ShapeExAdapter.TailorItemInfo();
		item.m_type = 5;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_chin);
		item.m_icon = R.drawable.tailor_made_chin;
		items.add(item);

		// 嘴巴
		item = new ShapeExAdapter.TailorItemInfo();
		item.m_type = 6;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_mouth);
		item.m_icon = R.drawable.tailor_made_mouth;
		items.add(item);

		item = new ShapeExAdapter.TailorItemInfo();
		item.m_type = 13;
		item.m_name = context.getString(R.string.beauty_selector_view_shape_overallheight);
		item.m_icon = R.drawable.tailor_made_overallheight;
		items.add(item);

		return items;
	}
}
