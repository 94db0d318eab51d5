package app.beauty.nose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import app.beauty.widget.EditBar;
import app.makeup2.FaceState;
import app.makeup2.MakeupState;
import app.patch.PatchInfo;
import app.util3.ScreenUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.imagecore.Utils;
import makeup.BeautyFilters;

/**
 * One face effect with a strength slider (0-100) per face, over the native engine: the photo from
 * "imgs", the effect of the page's type on every detected face at that face's strength (kept in
 * MakeupState), confirm (onSave), cancel (onCancel) and the points button (onFixPoint), which the
 * subclass sends to its site. Coming back from the face points re-applies the effect.
 */
public abstract class BeautyPage extends ModalPage
{
	/** Type 18 is the smile, 19 the high nose. */
	public interface PageConfig
	{
		int getType();

		int getIcon();

		int getTitle();
	}

	protected PageConfig mConfig;
	protected Bitmap mOrgImg;
	protected Bitmap mOutImg;
	protected int mAlpha;
	protected ImageView mImageView;
	protected SeekBar mSeekBar;

	public BeautyPage(Context context, BaseSite site, PageConfig config)
	{
		super(context, site);
		mConfig = config;
		setBackgroundColor(Color.BLACK);
		int bar = ScreenUtils.scale(96);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fl.bottomMargin = bar * 2;
		addView(mImageView, fl);

		TextView title = new TextView(context);
		title.setText(config.getTitle());
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setCompoundDrawablesWithIntrinsicBounds(config.getIcon(), 0, 0, 0);
		addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, bar, Gravity.LEFT | Gravity.BOTTOM));
		((FrameLayout.LayoutParams)title.getLayoutParams()).bottomMargin = bar;

		mSeekBar = new SeekBar(context);
		mSeekBar.setId(R.id.beautypage_seek);
		mSeekBar.setMax(100);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if(fromUser) setAlpha(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
		fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.BOTTOM);
		fl.bottomMargin = bar;
		fl.leftMargin = bar * 2;
		addView(mSeekBar, fl);

		EditBar.addButton(this, R.id.beautypage_cancel, R.string.slim_cancel, Gravity.LEFT | Gravity.BOTTOM, bar, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				cancel();
			}
		});
		EditBar.addButton(this, R.id.beautypage_points, R.string.slim_points, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bar, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onFixPoint(Math.max(FaceState.selectedFace, 0));
			}
		});
		EditBar.addButton(this, R.id.beautypage_ok, R.string.slim_ok, Gravity.RIGHT | Gravity.BOTTOM, bar, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onSave(new HashMap<String, Object>());
			}
		});
	}

	/** "imgs": the photo, a Bitmap or a PatchInfo[] whose first tag is its path. */
	@Override
	public void onPageData(HashMap<String, Object> data)
	{
		Object imgs = data != null ? data.get("imgs") : null;
		if(imgs instanceof Bitmap) mOrgImg = (Bitmap)imgs;
		else if(imgs instanceof PatchInfo[] && ((PatchInfo[])imgs).length > 0) mOrgImg = Utils.DecodeFinalImage(getContext(), ((PatchInfo[])imgs)[0].tag, Utils.MAX_SHOW_SIZE, Utils.MAX_SHOW_SIZE);
		if(mOrgImg == null) return;
		FaceState.detectFaces(getContext(), mOrgImg);
		int face = Math.max(FaceState.selectedFace, 0);
		MakeupState state = getState();
		mAlpha = state != null && face < state.count ? getFaceAlpha(state, face) : 0;
		mSeekBar.setProgress(mAlpha);
		process();
	}

	/** Back from the face points: the moved points give a new result. */
	@Override
	public void onPageShown(int direction, HashMap<String, Object> states)
	{
		super.onPageShown(direction, states);
		if(mOrgImg != null) process();
	}

	protected MakeupState getState()
	{
		return FaceState.faces != null ? MakeupState.obtain(FaceState.faces.length) : MakeupState.getInstance();
	}

	/** The selected face (the first when none is) takes the strength, and the result is redone. */
	public void setAlpha(int alpha)
	{
		setFaceAlpha(getState(), Math.max(FaceState.selectedFace, 0), alpha);
		process();
	}

	/** Every face's effect at its own strength, on a copy of the photo. */
	protected void process()
	{
		if(mOrgImg == null) return;
		Bitmap out = mOrgImg.copy(Bitmap.Config.ARGB_8888, true);
		MakeupState state = getState();
		if(FaceState.faces != null && state != null)
		{
			for(int i = 0; i < FaceState.faces.length && i < state.count; i++)
			{
				out = applyEffect(out, FaceState.faces[i], getFaceAlpha(state, i));
			}
		}
		mOutImg = out;
		mImageView.setImageBitmap(mOutImg);
	}

	protected Bitmap applyEffect(Bitmap img, PocoFaceInfo face, int alpha)
	{
		switch(mConfig.getType())
		{
			case 18:
				return BeautyFilters.smile(img, face, alpha);
			case 19:
				return BeautyFilters.applyHnoFilter(img, face, alpha);
		}
		return img;
	}

	public Bitmap getResult()
	{
		return mOutImg;
	}

	public void cancel()
	{
		onCancel(new HashMap<String, Object>());
	}

	protected abstract void onCancel(HashMap<String, Object> data);

	protected abstract int getFaceAlpha(MakeupState data, int alpha);

	protected abstract void setFaceAlpha(MakeupState data, int alpha, int target);

	protected abstract void onFixPoint(int index);

	protected abstract void onSave(HashMap<String, Object> extra);
}
