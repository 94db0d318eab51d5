package app.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import app.beauty.widget.EditBar;
import app.makeup2.FaceState;
import app.util3.ScreenUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.makeup.FixBar;
import cn.garmevio.makeup.PhotoViewListener;
import cn.garmevio.view.beauty.FaceBeautyView;
import cn.garmevio.view.beauty.MakeupRegionView;

/**
 * A face page driven by the Presenter its subclass makes (createPanel): the photo ("imgs") in a
 * FaceBeautyView; faces are found by the worker's save, then the selected face's level (0-100
 * slider) is applied to every face. Cancel and confirm go to the presenter; the points button
 * opens manual point fixing (onManualPoint) with the fix bar, whose confirm keeps the moved points
 * and processes again.
 */
public abstract class ImagingPage extends ModalPage implements ViewCallback, MakeupRegionView.MakeupListener
{
	protected FaceBeautyView view;
	protected Presenter presenter;
	protected SeekBar seekBar;
	protected View menu;
	protected FixBar.BottomBar fixBar;
	protected boolean editing;

	public ImagingPage(Context context, BaseSite site)
	{
		super(context, site);
		setBackgroundColor(Color.BLACK);
		int bar = ScreenUtils.scale(96);
		view = new FaceBeautyView(context, this);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fl.bottomMargin = bar * 2;
		addView(view, fl);

		FrameLayout panel = new FrameLayout(context);
		menu = panel;
		addView(panel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, bar * 2, Gravity.BOTTOM));
		seekBar = new SeekBar(context);
		seekBar.setId(R.id.imagingpage_seek);
		seekBar.setMax(100);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar s, int progress, boolean fromUser)
			{
				if(fromUser) presenter.setProgress(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar s)
			{
			}

			@Override
			public void onStopTrackingTouch(SeekBar s)
			{
				presenter.processImage();
			}
		});
		panel.addView(seekBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.TOP));
		EditBar.addButton(panel, R.id.imagingpage_cancel, R.string.slim_cancel, Gravity.LEFT | Gravity.BOTTOM, bar, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				presenter.onCancel();
			}
		});
		EditBar.addButton(panel, R.id.imagingpage_points, R.string.slim_points, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bar, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editing = true;
				menu.setVisibility(GONE);
				fixBar.setVisibility(VISIBLE);
				view.selectedIndex = Math.max(FaceState.selectedFace, 0);
				onManualPoint(fixBar);
			}
		});
		EditBar.addButton(panel, R.id.imagingpage_ok, R.string.slim_ok, Gravity.RIGHT | Gravity.BOTTOM, bar, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				presenter.onConfirm();
			}
		});

		fixBar = FixBar.create(this, new FixBar.BottomBar.Listener()
		{
			@Override
			public void onShowPointsChange(boolean show, boolean fromUser)
			{
			}

			@Override
			public void onClick(View v)
			{
				if(v == fixBar.confirmBtn || v == fixBar.confirmAllBtn)
				{
					view.syncPointsToStore();
					FaceState.applyFeatures();
					exitEditing();
					presenter.processImage();
				}
				else if(v == fixBar.backBtn || v == fixBar.skipBtn)
				{
					exitEditing();
				}
			}
		});
		fixBar.setVisibility(GONE);
		presenter = createPanel(context, site);
	}

	public abstract Presenter createPanel(Context context, BaseSite site);

	/** Sets the fix bar and the view up for moving the points of one part; the pages say which. */
	public void onManualPoint(PhotoViewListener.CameraSetupCallback obj)
	{
	}

	/** "imgs": the photo (a Bitmap); the worker's save finds its faces. */
	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		presenter.setImage(params != null ? params.get("imgs") : null);
		if(presenter.getSource() != null) presenter.saveImage();
	}

	public Presenter getPresenter()
	{
		return presenter;
	}

	@Override
	public void onBackPressed()
	{
		presenter.handleBack();
	}

	@Override
	public void onDestroy()
	{
		presenter.release();
		super.onDestroy();
	}

	@Override
	public void hideMenu()
	{
		menu.setEnabled(false);
	}

	@Override
	public boolean isEditing()
	{
		return editing;
	}

	/** Faces are known: a single face is selected, and the levels are applied. */
	@Override
	public void onSaved()
	{
		if(FaceState.selectedFace < 0 && presenter.getFaceCount() > 0) FaceState.selectedFace = 0;
		seekBar.setProgress(presenter.getProgress());
		presenter.processImage();
	}

	@Override
	public HashMap<String, Object> getBackAnimParams()
	{
		return new HashMap<>();
	}

	@Override
	public void onProcessed(Bitmap result)
	{
		menu.setEnabled(true);
		if(result != null) view.setImage(result);
	}

	@Override
	public void exitEditing()
	{
		editing = false;
		view.setMode(-1);
		view.selectedGroups = 0;
		fixBar.setVisibility(GONE);
		menu.setVisibility(VISIBLE);
	}

	@Override
	public void setViewImage(Bitmap source)
	{
		if(source != null) view.setImage(source);
	}

	@Override
	public void onFaceSelected(int index)
	{
		FaceState.selectedFace = index;
		seekBar.setProgress(presenter.getProgress());
	}

	@Override
	public void onImageUpdated()
	{
	}

	@Override
	public void onLipSelected()
	{
	}

	@Override
	public void onFoundationSelected()
	{
	}

	@Override
	public void onEyebrowSelected(boolean isLeft)
	{
	}

	@Override
	public void onEyeSelected(boolean isLeft)
	{
	}

	@Override
	public void onCheekSelected(boolean isLeft)
	{
	}

	@Override
	public void onReset()
	{
	}

	@Override
	public void onRefresh()
	{
	}

	@Override
	public void onDone()
	{
	}

	@Override
	public void onTouchUpdated()
	{
	}

	@Override
	public void onBitmapChanged(Bitmap bitmap, float backH, float foreH)
	{
	}
}
