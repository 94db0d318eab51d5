/*
 * Maps a shape-adjustment code to a fixed Chinese display name, hardcoded rather than loaded from
 * string resources.
 */
package shape;

public class ShapeNames
{
	public static String getShapeName(int shapeType)
	{
		// Codes outside 0–25, 37 and 65, such as 26 or -1, fall through the switch and return this
		// empty string rather than null.
		String ret = "";
		// Codes 0 to 13 cover every m_type that ShapeItemFactory.buildTailorItems assigns; the
		// higher codes have no entry there.
		switch(shapeType)
		{
			//脸型
			case 0:
				ret = "瘦脸";
				break;
			case 1:
				ret = "小脸";
				break;
			case 2:
				ret = "削脸";
				break;
			case 3:
				ret = "椭眼";
				break;
			case 4:
				ret = "瘦鼻";
				break;
			case 5:
				ret = "下巴";
				break;
			case 6:
				ret = "嘴巴";
				break;
			case 7:
				ret = "额头";
				break;
			case 8:
				ret = "颧骨";
				break;
			case 9:
				ret = "眼角";
				break;
			case 10:
				ret = "眼距";
				break;
			case 11:
				ret = "鼻翼";
				break;
			case 12:
				ret = "鼻高";
				break;
			case 13:
				ret = "嘴巴整体高度";
				break;
			case 14:
				ret = "微笑";
				break;
			case 15:
				ret = "美肤";
				break;
			case 16:
				ret = "美牙";
				break;
			case 17:
				ret = "肤色";
				break;
			case 18:
				ret = "锐化";
				break;
			case 19:
				ret = "亮眼";
				break;
			case 20:
				ret = "祛眼袋";
				break;
			case 21:
				ret = "鼻尖";
				break;
			case 22:
				ret = "鼻子立体";
				break;
			case 23:
				ret = "丰唇";
				break;
			case 24:
				ret = "嘴宽";
				break;
			case 25:
				ret = "鼻梁";
				break;
			case 37:
				ret = "整体瘦脸";
				break;
			case 65:
				ret = "下颌骨";
				break;
		}
		return ret;
	}
}
