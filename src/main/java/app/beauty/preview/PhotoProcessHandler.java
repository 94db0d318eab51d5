/*
 * Runs image-editing jobs on the looper given to it: the message's what code picks a job, the job
 * reads its params object from msg.obj, and the result goes back to the callback handler under the
 * same what code. Jobs share state across messages: sourceBitmap (the shaped base image), the
 * detected face infos and the IFace list built from them, and a background thread that finishes
 * saving a PhotoItem. Shape and full-process jobs build sourceBitmap, and filter and apply-only
 * jobs reuse it, copying it before each effect so it is never drawn on. Decode, save and release
 * jobs first wait for the save thread to end. Face detection runs once per handler unless a decode
 * with recycleOld forces it again.
 */
package app.beauty.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.common.BitmapWatermark;
import app.common.MediaStoreUtils;
import app.makeup2.FaceState;
import app.patch.PatchInfo;
import app.patch.PhotoItem;
import app.util3.BitmapUtils2;

import cn.garmevio.camera3.beauty.data.BeautyData2;
import cn.garmevio.filter4.WatermarkItem;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ListUtils;
import cn.garmevio.resource.WatermarkResManager;

import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.shape.IShapeData;

import java.util.ArrayList;

import makeup.BeautyFilters;
import makeup.FaceEffects;

import ui.settings.AccountManager;

@Deprecated
public class PhotoProcessHandler extends Handler
{
	/**
	 * Built by handleShape or handleFullProcess; handleRelease recycles it but keeps the
	 * reference, so isBitmapInvalid then reports it as missing and the next full process rebuilds
	 * it.
	 */
	private Bitmap sourceBitmap;
	/**
	 * Set by the save thread when its run ends, successful or not; once true, startSaveThread
	 * starts nothing more.
	 */
	private boolean saveFinished;
	/**
	 * Makes initFaceInfo a no-op after its first call until reloadFaces clears it.
	 */
	private boolean faceInitialized = false;
	private PocoFaceInfo[] faceInfos;
	/**
	 * Built lazily from faceInfos by getFaces and kept until reloadFaces clears it.
	 */
	private ArrayList<IFace> faces;
	private Context context;
	private SaveImageThread saveThread;
	/**
	 * May be null, in which case sendResult drops every result.
	 */
	private Handler callback;

	public PhotoProcessHandler(Looper looper, Context context, Handler callback)
	{
		super(looper);
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Detects faces once and caches FaceState's result; with a null or recycled bitmap detection
	 * is skipped, yet the current FaceState.detected value is still read and the flag is still
	 * set.
	 */
	private void initFaceInfo(Context context, Bitmap baseBitmap)
	{
		if(!faceInitialized)
		{
			if(baseBitmap != null && !baseBitmap.isRecycled())
			{
				FaceState.detectFaces(context, baseBitmap);
			}
			if(FaceState.detected)
			{
				faceInfos = FaceState.faces;
			}
			else
			{
				faceInfos = null;
			}
			faceInitialized = true;
		}
	}

	/**
	 * Returns the input unchanged unless params carries a BeautyData2; blemish removal then runs
	 * on the beautified bitmap only when applyFinalFilter is true, using the cached faceInfos.
	 */
	private Bitmap applyBeauty(Context context, ArrayList<IFace> faces, Bitmap baseBitmap, EditParams params)
	{
		if(params != null)
		{
			IBeautyData data = params.beautyData;
			if(data instanceof BeautyData2)
			{
				BeautyData2 bd2 = (BeautyData2) data;
				baseBitmap = FaceEffects.applyBeautyOnly(context, faces, baseBitmap, bd2);
				if(params.applyFinalFilter)
				{
					BeautyFilters.autoRemoveBlemish(baseBitmap, faceInfos);
				}
			}
		}
		return baseBitmap;
	}

	private Bitmap applyFilter(Context context, ArrayList<IFace> faces, Bitmap baseBitmap, boolean filterEnabled, boolean makeupEnabled, boolean flip)
	{
		// Takes the resource with id 0 from the full filter list and applies it at strength 100,
		// whatever params.filterRes holds.
		FilterRes res = (FilterRes) ListUtils.getResById((ArrayList) FilterResManager.getInstance().getResList(context, null), 0);
		return FaceEffects.applyFilter(context, baseBitmap, faces, res, 100, filterEnabled, makeupEnabled, flip);
	}

	private Bitmap applyEffect(Context context, Bitmap baseBitmap, boolean fromCache)
	{
		return FaceEffects.applyFlagEffect(context, baseBitmap, fromCache);
	}

	private Bitmap applyTransform(Context context, Bitmap baseBitmap, float rotateY, float scale)
	{
		return FaceEffects.applyAdjust(context, baseBitmap, rotateY, scale);
	}

	private Bitmap applyShape(Context context, ArrayList<IFace> faces, Bitmap baseBitmap, IShapeData shapeData, boolean flag)
	{
		return FaceEffects.applyShape(context, baseBitmap, faces, shapeData, flag);
	}

	/**
	 * Wraps each cached PocoFaceInfo in a PocoFace; returns null when no face was found, and
	 * returns the same list on later calls.
	 */
	private ArrayList<IFace> getFaces()
	{
		if(faces == null && faceInfos != null && faceInfos.length > 0)
		{
			faces = new ArrayList<>();
			int faceCount = faceInfos.length;
			PocoFace[] detectFaces = new PocoFace[faceCount];
			for(int i = 0; i < faceCount; i++)
			{
				PocoFace pf = new PocoFace();
				detectFaces[i] = pf;
				pf.faceInfo = faceInfos[i];
				faces.add(pf);
			}
		}

		return faces;
	}

	private void sendResult(int what, Object obj)
	{
		if(callback != null)
		{
			callback.obtainMessage(what, obj).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		// 结果以相同的what值回传给callback
		switch(msg.what)
		{
		// Codes are distinct bits (2, 4, 8 up to 128); any other what value is ignored and gets no
		// reply.
		case 4:
			handleRelease(msg);
			break;
		case 2:
			handleDecode(msg);
			break;
		case 8:
			handleShape(msg);
			break;
		case 64:
			handleSaveFile(msg);
			break;
		case 16:
			handleFilter(msg);
			break;
		case 32:
			handleApplyOnly(msg);
			break;
		case 128:
			handleFullProcess(msg);
			break;
		}
	}

	public void handleApplyOnly(Message msg)
	{
		EditParams params = (EditParams) msg.obj;
		// Clearing msg.obj drops the message's reference to params once it has been read.
		msg.obj = null;

		if(!isBitmapInvalid(sourceBitmap))
		{
			Bitmap beautyBitmap = applyBeauty(context, getFaces(), sourceBitmap.copy(Bitmap.Config.ARGB_8888, true), params);
			params.beautyResult = applyFilter(context, getFaces(), beautyBitmap.copy(Bitmap.Config.ARGB_8888, true), params.enableFilter, params.enableMakeup, params.flipOutput);
			// beautyBitmap itself is passed here, so when params.filterRes is null filterResult is
			// that same bitmap.
			params.filterResult = applyFilterRes(context, getFaces(), beautyBitmap, params);
		}
		sendResult(32, params);
	}

	/**
	 * Does the whole pipeline in one message: starts the background save for a PhotoItem source,
	 * detects faces, builds sourceBitmap only if none is valid, then produces the beauty and
	 * filter outputs from it.
	 */
	private void handleFullProcess(Message msg)
	{
		EditParams params = (EditParams) msg.obj;
		msg.obj = null;

		startSaveThread(params.source);

		Bitmap baseBitmap = params.pendingBitmap;
		// pendingBitmap is taken out of params so the reply does not carry the input back.
		params.pendingBitmap = null;
		if(isBitmapInvalid(baseBitmap))
		{
			sendResult(128, params);
			return;
		}

		initFaceInfo(context, baseBitmap);
		// The shape step runs only while sourceBitmap is missing or recycled; later calls keep the
		// old shaped image and ignore a new shapeData.
		if(isBitmapInvalid(sourceBitmap))
		{
			Bitmap tmpBitmap = baseBitmap;
			if(params.flipOutput)
			{
				// flipOutput gates the adjust step, and filterStrength is passed as its rotateY
				// argument.
				tmpBitmap = applyTransform(context, baseBitmap, params.filterStrength, params.scale);
			}
			IShapeData shapeData = params.shapeData;
			boolean flag = params.fromCache;
			sourceBitmap = applyShape(context, getFaces(), tmpBitmap.copy(Bitmap.Config.ARGB_8888, true), shapeData, flag);
			// shapeResult comes from the adjusted but unshaped image.
			params.shapeResult = applyEffect(context, tmpBitmap.copy(Bitmap.Config.ARGB_8888, true), params.fromCache);
		}
		Bitmap beautyBitmap = applyBeauty(context, getFaces(), sourceBitmap.copy(Bitmap.Config.ARGB_8888, true), params);
		params.beautyResult = applyFilter(context, getFaces(), beautyBitmap.copy(Bitmap.Config.ARGB_8888, true), params.enableFilter, params.enableMakeup, params.flipOutput);
		params.filterResult = applyFilterRes(context, getFaces(), beautyBitmap, params);
		sendResult(128, params);
	}

	/**
	 * Replaces the input with params.filterRes applied at strength 100; returns the input as-is
	 * when params or its filterRes is null.
	 */
	private Bitmap applyFilterRes(Context context, ArrayList<IFace> faces, Bitmap baseBitmap, EditParams params)
	{
		if(params != null)
		{
			FilterRes res = params.filterRes;
			if(res != null)
			{
				baseBitmap = FaceEffects.applyFilter(context, baseBitmap, faces, res, 100, params.enableFilter, params.enableMakeup, params.flipOutput);
			}
		}

		return baseBitmap;
	}

	private void handleFilter(Message msg)
	{
		EditParams params = (EditParams) msg.obj;
		msg.obj = null;

		// Without a shaped base there is nothing to filter, so params goes back with its results
		// unset.
		if(isBitmapInvalid(sourceBitmap))
		{
			sendResult(16, params);
			return;
		}

		Bitmap beautyBitmap = applyBeauty(context, getFaces(), sourceBitmap.copy(Bitmap.Config.ARGB_8888, true), params);
		params.beautyResult = applyFilter(context, getFaces(), beautyBitmap.copy(Bitmap.Config.ARGB_8888, true), params.enableFilter, params.enableMakeup, params.flipOutput);
		params.filterResult = applyFilterRes(context, getFaces(), beautyBitmap, params);
		sendResult(16, params);
	}

	/**
	 * Waits for the PhotoItem save first, so getInfoAfterSave has run before decodeImage reads the
	 * source.
	 */
	private void handleSaveFile(Message msg)
	{
		// 等待保存线程结束
		if(saveThread != null)
		{
			try
			{
				saveThread.join();
			}
			catch(InterruptedException e)
			{
				// An interrupt is only logged; the save continues anyway.
				e.printStackTrace();
			}
		}

		SaveParams params = (SaveParams) msg.obj;
		msg.obj = null;
		Bitmap bmp = decodeImage(context, params);
		if(!isBitmapInvalid(bmp))
		{
			final String saveDir = TempFileManager.getFrameworkPath(context);
			// Saves at quality 100 into the framework temp path; a null return means the save
			// failed.
			final String saveFile = MediaStoreUtils.saveBitmapToFile(context, bmp, saveDir, 100, false);
			if(saveFile != null)
			{
				params.savedPath = saveFile;
				PatchInfo newInfo = MediaStoreUtils.getImageInfo(saveFile);
				if(newInfo != null)
				{
					// The saved file's info replaces the source only when it can be read back.
					params.source = newInfo;
				}
				bmp.recycle();
			}
		}
		// The reply is sent on failure too, with savedPath left null.
		sendResult(64, params);
	}

	private void handleRelease(Message msg)
	{
		// Face caches are kept, so a later job reuses the faces found before.
		recycleBitmap(sourceBitmap);
		if(saveThread != null)
		{
			try
			{
				saveThread.join();
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		sendResult(4, null);
	}

	private void handleDecode(Message msg)
	{
		// 等待保存线程结束
		if(saveThread != null)
		{
			try
			{
				saveThread.join();
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		Bitmap bmp = null;
		DecodeParams params = (DecodeParams) msg.obj;
		msg.obj = null;
		bmp = decodeImage(context, params);

		if(AccountManager.getInstance(context).isAddDateEnabled())
		{
			BitmapWatermark.drawDate(bmp);
		}

		if(isBitmapInvalid(bmp))
		{
			// On failure the reply carries params instead of a bitmap, so the callback must check
			// the object type.
			sendResult(2, params);
			return;
		}

		// Holds the Bitmap, or when outputEnabled (true by default) whatever saveBitmapToFile
		// returns.
		Object result = bmp; // 解码结果传递对象
		if(params.outputEnabled)
		{
			// Width over height picks the file path, e.g. 4000 by 3000 gives about 1.33.
			final String outPath = MediaStoreUtils.getNewFilePath(context, (float) bmp.getWidth() / bmp.getHeight());
			result = MediaStoreUtils.saveBitmapToFile(context, bmp, outPath, 100, true);
		}

		if(params.notify && callback != null)
		{
			// arg1 of 1 marks a notify reply; sendResult leaves arg1 at 0.
			callback.obtainMessage(2, 1, 0, result).sendToTarget();
		}
		else
		{
			sendResult(2, result);
		}
	}

	/**
	 * Runs the flag effect and shape on a new base and replaces sourceBitmap on every call, then
	 * adds beauty and filter outputs unless stopAfterShape is set.
	 */
	private void handleShape(Message msg)
	{
		ShapeParams params = (ShapeParams) msg.obj;
		msg.obj = null;

		Bitmap baseBitmap = params.pendingBitmap;
		params.pendingBitmap = null;
		if(isBitmapInvalid(baseBitmap))
		{
			sendResult(8, params);
			return;
		}

		if(params.flipOutput)
		{
			applyTransform(context, baseBitmap, params.filterStrength, params.scale);
		}
		// shapeResult comes from an unshaped copy, made before faces are detected.
		params.shapeResult = applyEffect(context, baseBitmap.copy(Bitmap.Config.ARGB_8888, true), params.fromCache);

		// Faces come from baseBitmap, so the shape step below can use them.
		initFaceInfo(context, baseBitmap);
		IShapeData shapeData = params.shapeData;
		boolean flag = params.fromCache;
		sourceBitmap = applyShape(context, getFaces(), baseBitmap.copy(Bitmap.Config.ARGB_8888, true), shapeData, flag);
		// Stops with only shapeResult and sourceBitmap set; the beauty and filter results stay
		// unset.
		if(params.stopAfterShape)
		{
			sendResult(8, params);
			return;
		}

		Bitmap beautyBitmap = applyBeauty(context, getFaces(), sourceBitmap.copy(Bitmap.Config.ARGB_8888, true), params);
		if(beautyBitmap != null)
		{
			params.beautyResult = applyFilter(context, getFaces(), beautyBitmap.copy(Bitmap.Config.ARGB_8888, true), params.enableFilter, params.enableMakeup, params.flipOutput);
			params.filterResult = applyFilterRes(context, getFaces(), beautyBitmap, params);
		}
		sendResult(8, params);
	}

	/**
	 * Carries a job's inputs and, on the way back, its bitmap outputs; the handler fills
	 * beautyResult, filterResult and shapeResult and clears pendingBitmap.
	 */
	public static class EditParams
	{
		public float scale = 1f;
		public boolean flipOutput;
		public boolean enableFilter;
		public boolean enableMakeup;
		/**
		 * Used as rotateY in the adjust step and also passed to FaceEffects.applyBeauty on decode.
		 */
		public float filterStrength;
		public boolean applyFinalFilter = true;

		/**
		 * 对象说明，依据调用的来源决定，比如bitmap，PatchInfo等
		 */
		public Object source;
		protected int quality = 5;
		public int beautyLevel;
		public int shapeLevel;
		public int filterAlpha;
		public FilterRes filterRes;
		public IShapeData shapeData;
		public IBeautyData beautyData;
		public boolean fromCache;
		public Bitmap beautyResult;
		public Bitmap filterResult;
		public Bitmap shapeResult;
		/**
		 * Input for shape and full-process jobs; the handler reads it once and sets it to null.
		 */
		public Bitmap pendingBitmap;

		/**
		 * flipOutput starts equal to fromCache, so cached jobs run the adjust step unless a caller
		 * changes it.
		 */
		public EditParams(boolean fromCache)
		{
			super();
			this.fromCache = fromCache;
			this.flipOutput = fromCache;
		}
	}

	/**
	 * stopAfterShape has package access, so only code in this package can end a shape job early.
	 */
	public static class ShapeParams extends EditParams
	{
		boolean stopAfterShape;

		protected ShapeParams()
		{
			super(false);
		}
	}

	public static class DecodeParams extends EditParams
	{
		/**
		 * Passed as both size arguments to the decoder.
		 */
		public int sampleSize;
		public boolean keepOriginal;
		/**
		 * A logo is drawn only when useCache is true and this id differs from the none id.
		 */
		public int watermarkId;
		public boolean useCache;
		public boolean notify = false;
		/**
		 * Clears the face caches and detects faces again on the newly decoded bitmap.
		 */
		public boolean recycleOld;
		public boolean outputEnabled = true;
		public DecodeParams(boolean fromCache)
		{
			super(fromCache);
		}
	}

	/**
	 * savedPath is set only when handleSaveFile writes the file.
	 */
	public static class SaveParams extends DecodeParams
	{
		public String savedPath;

		protected SaveParams()
		{
			super(false);
		}
	}

	/**
	 * Bitmap解码，params.source可以传入PatchInfo[], PhotoItem, PatchInfo, Bitmap
	 *
	 * @return 解码失败返回null
	 */
	public Bitmap decodeImage(Context context, DecodeParams params)
	{
		Object obj = params.source;

		PatchInfo info = null;
		Bitmap bmp = null;

		if(obj instanceof PatchInfo[])
		{
			PatchInfo[] temp = (PatchInfo[]) obj;
			// Only the first element is used, and an empty array throws here.
			info = temp[0];
		}
		else if(obj instanceof PhotoItem)
		{
			info = ((PhotoItem) obj).toSavedInfo()[0];
		}
		else if(obj instanceof PatchInfo)
		{
			info = (PatchInfo) obj;
		}
		else if(obj instanceof Bitmap)
		{
			// A Bitmap source is used as-is, with no decode.
			bmp = (Bitmap) obj;
			info = null;
		}
		// Source is cleared after it is read; handleSaveFile may set it again to the saved file's
		// info.
		params.source = null;
		if(info != null)
		{
			Object tag = info.tag;
			int mode = info.mode;
			int flag = info.flags;
			bmp = Utils.DecodeFinalImage(context, tag, mode, -1f, flag, params.sampleSize, params.sampleSize);
		}

		// Unknown source types and failed decodes both end here with null.
		if(bmp == null)
		{
			return null;
		}

		if(params.recycleOld)
		{
			reloadFaces(this.context, bmp);
		}
		else
		{
			initFaceInfo(this.context, bmp);
		}
		// Face infos may still be null here when no face was found.
		Bitmap out = applyFinalEffects(this.context, faceInfos, bmp, params);

		if(params.useCache && params.watermarkId != WatermarkResManager.getInstance().getNoneResId(this.context))
		{
			try
			{
				WatermarkItem item = WatermarkResManager.getInstance().findById(params.watermarkId);
				if(item != null)
				{
					// The item's own id is checked against the none id again before its resource
					// is decoded.
					if(item.res != null && item.mID != WatermarkResManager.getInstance().getNoneResId(this.context))
					{
						Bitmap watermark = BitmapUtils2.decode(context, item.res, 0, -1f, -1, -1, Bitmap.Config.ARGB_8888);
						BitmapWatermark.drawLogo(out, watermark, params.keepOriginal);
					}
				}
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
		}

		return out;
	}

	private void reloadFaces(Context context, Bitmap bmp)
	{
		// These are reset so that initFaceInfo detects again instead of returning early, and
		// getFaces rebuilds its list from the new faceInfos.
		FaceState.reset();
		this.faceInfos = null;
		this.faces = null;
		this.faceInitialized = false;
		initFaceInfo(context, bmp);
	}

	public Bitmap applyFinalEffects(Context context, PocoFaceInfo[] faceInfos, Bitmap baseBitmap, DecodeParams params)
	{
		// Every setting goes into one call that takes the raw face info array rather than the
		// IFace list.
		return FaceEffects.applyBeauty(context, faceInfos, baseBitmap, params.filterRes, params.beautyLevel, params.enableFilter, params.enableMakeup, params.shapeData, params.beautyData, params.filterStrength, params.flipOutput, params.applyFinalFilter, params.fromCache, params.scale);
	}

	public boolean isBitmapInvalid(Bitmap bmp)
	{
		return bmp == null || bmp.isRecycled();
	}

	public void recycleBitmap(Bitmap bmp)
	{
		if(!isBitmapInvalid(bmp))
		{
			bmp.recycle();
		}
	}

	/**
	 * Starts one background save at most: only for a PhotoItem, never after a save has finished
	 * and not while one is running. Starting a thread that has already ended throws
	 * IllegalThreadStateException, which the catch logs.
	 */
	private void startSaveThread(Object data)
	{
		if(!(data instanceof PhotoItem)) return;
		if(saveFinished) return;
		if(saveThread == null)
		{
			saveThread = new SaveImageThread();
		}
		if(saveThread.isAlive())
		{
			return;
		}
		try
		{
			saveThread.context = this.context;
			saveThread.data = data;
			saveThread.start();
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}

	protected final class SaveImageThread extends Thread
	{
		Context context;
		Object data;

		@Override
		public void run()
		{
			Thread.currentThread().setName("save_img_file_thread");
			if(data != null && context != null)
			{
				try
				{
					if(data instanceof PhotoItem)
					{
						((PhotoItem) data).getInfoAfterSave(context);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Set in finally so a failed save also counts as finished and is never
					// retried.
					saveFinished = true;
				}
			}
		}
	}

}
