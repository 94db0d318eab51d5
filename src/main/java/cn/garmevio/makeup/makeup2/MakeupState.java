/*
 * Holds makeup state for each face in parallel arrays of length count, all indexed by face.
 * applyRes, setScrollIndex, setItems and setSelectedIndex write only to the slot at
 * FaceState.selectedFace. applyRes rebuilds that face's resource list in the order given by
 * MakeupResHelper.findInsertIndex. It also copies each resource type's alpha into one named field
 * of that face's BrushParams.
 */
package cn.garmevio.makeup.makeup2;

import android.view.Gravity;

import app.makeup2.BrushParams;
import app.makeup2.FaceState;
import cn.garmevio.beautify.MakeupResHelper;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MakeupType;

import java.util.ArrayList;

public class MakeupState
{
	public int count;
	public int currentIndex = -1;
	public int[] gravity;
	public int[] selectedIndex;
	public int[] scrollIndex;
	public ArrayList<Makeup2Page.MakeupItem>[] itemLists;
	public ArrayList<MakeupRes.MakeupData>[] resLists;
	public BrushParams[] alphaSettings;

	public MakeupState(int count)
	{
		this.count = count;
		initArrays();
	}

	private void initArrays()
	{
		// With a count of zero or less the arrays stay null, and every method below then throws
		// NullPointerException.
		if(count > 0)
		{
			itemLists = new ArrayList[count];
			resLists = new ArrayList[count];
			selectedIndex = new int[count];
			alphaSettings = new BrushParams[count];
			gravity = new int[count];
			scrollIndex = new int[count];
			for(int i = 0; i < count; ++i)
			{
				itemLists[i] = new ArrayList<>();
				resLists[i] = new ArrayList<>();
				// -1 means no item has been selected or scrolled to for that face yet.
				selectedIndex[i] = -1;
				alphaSettings[i] = new BrushParams();
				gravity[i] = Gravity.BOTTOM;
				scrollIndex[i] = -1;
			}
		}
	}

	public void applyRes(MakeupRes res)
	{
		// applyRes is the only method that checks for -1. The setters index directly, so
		// FaceState.selectedFace must be between 0 and count - 1 when they are called.
		if(res != null && (FaceState.selectedFace != -1))
		{
			if(resLists[FaceState.selectedFace] != null)
			{
				resLists[FaceState.selectedFace].clear();
			}

			if(res.m_groupRes != null)
			{
				for(int i = 0; i < res.m_groupRes.length; ++i)
				{
					MakeupRes.MakeupData makeupData = res.m_groupRes[i];
					// A negative index leaves the resource out of the list, but its alpha below is
					// still applied.
					int index = MakeupResHelper.findInsertIndex(resLists[FaceState.selectedFace], MakeupType.GetType(makeupData.m_makeupType));
					if(index >= 0)
					{
						resLists[FaceState.selectedFace].add(index, makeupData);
					}

					int makeupType = makeupData.m_makeupType;
					int alpha = makeupData.m_defAlpha;
					// Any non-empty m_groupAlphas switches every type to GetComboAlpha in place of
					// the resource's own m_defAlpha.
					if(res.m_groupAlphas != null && res.m_groupAlphas.length > 0)
					{
						alpha = res.GetComboAlpha(makeupType);
					}

					// Only these ten types set a field. Other types are added to the list but
					// leave alphaSettings unchanged.
					if(makeupType == MakeupType.KOHL_L.GetValue())
					{
						alphaSettings[FaceState.selectedFace].brightness = alpha;
					}
					if(makeupType == MakeupType.EYELINER_DOWN_L.GetValue())
					{
						alphaSettings[FaceState.selectedFace].smooth = alpha;
					}
					if(makeupType == MakeupType.EYELINER_UP_L.GetValue())
					{
						alphaSettings[FaceState.selectedFace].blur = alpha;
					}
					if(makeupType == MakeupType.EYE_L.GetValue())
					{
						alphaSettings[FaceState.selectedFace].saturation = alpha;
					}
					if(makeupType == MakeupType.EYELASH_DOWN_L.GetValue())
					{
						alphaSettings[FaceState.selectedFace].sharpness = alpha;
					}
					if(makeupType == MakeupType.EYELASH_UP_L.GetValue())
					{
						alphaSettings[FaceState.selectedFace].contrast = alpha;
					}
					if(makeupType == MakeupType.EYEBROW_L.GetValue())
					{
						alphaSettings[FaceState.selectedFace].hue = alpha;
					}
					if(makeupType == MakeupType.LIP.GetValue())
					{
						alphaSettings[FaceState.selectedFace].softness = alpha;
					}
					if(makeupType == MakeupType.CHEEK_L.GetValue())
					{
						alphaSettings[FaceState.selectedFace].opacity = alpha;
					}
					if(makeupType == MakeupType.FOUNDATION.GetValue())
					{
						alphaSettings[FaceState.selectedFace].threshold = alpha;
					}
				}
			}
		}
	}

	public void setScrollIndex(int value)
	{
		scrollIndex[FaceState.selectedFace] = value;
	}

	public void setItems(ArrayList<Makeup2Page.MakeupItem> itemList)
	{
		if(itemLists[FaceState.selectedFace] != null)
		{
			itemLists[FaceState.selectedFace].clear();
		}
		// Copies the references into this face's own list, so later changes to the caller's list
		// are not seen here. A null or empty argument leaves the slot empty.
		if(itemList != null && itemList.size() > 0)
		{
			for(int i = 0; i < itemList.size(); ++i)
			{
				itemLists[FaceState.selectedFace].add(itemList.get(i));
			}
		}
	}

	public void setSelectedIndex(int value)
	{
		selectedIndex[FaceState.selectedFace] = value;
	}
}
