package cn.garmevio.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.beauty.BeautyEffects;
import app.makeup2.FaceState;
import app.makeup2.MakeupState;
import cn.garmevio.makeup.makeup2.Makeup2Page;

/**
 * The makeup page's worker, on its own looper. what 1 (obj the photo): finds the faces and answers
 * what 1. what 2 (obj a MakeupCmd): draws each face's makeup on a copy of the photo, each part at
 * its alpha scaled by the face's strength, and answers what 2 with the result.
 */
public class MakeupHandler extends Handler
{
	public static class MakeupCmd
	{
		public Bitmap orgBmp;
		public MakeupState makeupParams;
	}

	protected Handler uiHandler;
	protected Context context;

	public MakeupHandler(Handler uiHandler, Looper looper, Context context)
	{
		super(looper);
		this.uiHandler = uiHandler;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if(msg.what == 1)
		{
			if(msg.obj instanceof Bitmap) FaceState.detectFaces(context, (Bitmap)msg.obj);
			uiHandler.sendEmptyMessage(1);
		}
		else if(msg.what == 2)
		{
			MakeupCmd cmd = (MakeupCmd)msg.obj;
			Bitmap out = null;
			if(cmd.orgBmp != null)
			{
				out = cmd.orgBmp.copy(Bitmap.Config.ARGB_8888, true);
				MakeupState state = cmd.makeupParams;
				for(int face = 0; state != null && state.makeupData != null && face < state.makeupData.length; face++)
				{
					if(state.makeupData[face] == null || state.makeupData[face].isEmpty()) continue;
					out = BeautyEffects.applyMakeup(context, face, out, state.makeupData[face], Makeup2Page.getAlphas(state.overlays[face], state.strength[face]));
				}
			}
			Message reply = Message.obtain(uiHandler, 2, out);
			reply.arg1 = msg.arg1;
			uiHandler.sendMessage(reply);
		}
	}
}
