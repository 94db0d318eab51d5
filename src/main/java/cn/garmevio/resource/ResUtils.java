package cn.garmevio.resource;

import android.content.Context;

import java.util.ArrayList;

import cn.garmevio.velvatro.bean.DeepFaceWrapper;

/**
 * The face templates of the face-swap page (DeepFaceResManager), wrapped as its list wants them.
 */
public class ResUtils
{
	/** The templates, built in and served, each in a wrapper that keeps its id as the frame index. */
	public static ArrayList<DeepFaceWrapper> getDeepFaceList(Context context)
	{
		ArrayList<DeepFaceWrapper> list = new ArrayList<>();
		ArrayList<DeepFaceRes> all = new ArrayList<>();
		ArrayList<DeepFaceRes> local = DeepFaceResManager.getInstance().loadLocal(context, null);
		if(local != null) all.addAll(local);
		ArrayList<DeepFaceRes> served = DeepFaceResManager.getInstance().loadWithDefault(context, null);
		if(served != null)
		{
			for(DeepFaceRes res : served)
			{
				if(ListUtils.getResById(all, res.m_id) == null) all.add(res);
			}
		}
		for(DeepFaceRes res : all)
		{
			DeepFaceWrapper wrapper = new DeepFaceWrapper();
			wrapper.setResource(res);
			wrapper.setFrameIndex(res.m_id);
			list.add(wrapper);
		}
		return list;
	}

	/** The first template whose files are on the device, or 0. */
	public static int getDefaultIndex(ArrayList<DeepFaceWrapper> list)
	{
		for(int i = 0; i < list.size(); i++)
		{
			if(DeepFaceResManager.getInstance().isItemReady(list.get(i).getFrameIndex())) return i;
		}
		return 0;
	}

	public static BaseRes getResById(int id)
	{
		return DeepFaceResManager.getInstance().getRes(id);
	}

	/** The index of the template with the id, or -1. */
	public static int findIndexById(ArrayList<DeepFaceWrapper> list, int id)
	{
		for(int i = 0; i < list.size(); i++)
		{
			if(list.get(i).getFrameIndex() == id) return i;
		}
		return -1;
	}

	/** The template was used: it goes first in the list kept on the device. */
	public static void markUsed(Context context, DeepFaceWrapper wrapper)
	{
		BaseResource res = wrapper.getResource();
		if(!(res instanceof DeepFaceRes)) return;
		ArrayList<DeepFaceRes> saved = DeepFaceResManager.getInstance().load(context, null);
		ArrayList<DeepFaceRes> list = saved != null ? new ArrayList<>(saved) : new ArrayList<>();
		ListUtils.removeResById(list, ((DeepFaceRes)res).m_id);
		list.add(0, (DeepFaceRes)res);
		DeepFaceResManager.getInstance().saveData(context, list);
	}
}
