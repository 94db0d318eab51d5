/*
 * Makeup panel that supplies its base class with StickerGroupView group views, StickerPagerAdapter
 * item views built from the config cast to SizeConfig, and a seek-bar container.
 */
package app.makeup.store;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import app.view.state.TouchStateExt;
import cn.garmevio.makeup.MySeekBar;
import cn.garmevio.makeup.base.BaseMakeupPanel;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.recycleview.BaseItem;

import app.util3.ScreenUtils;

public class MakeupPanel extends BaseMakeupPanel {
	public MakeupPanel(Context context, TouchStateExt config) {
		super(context, config);
	}

	@Override
	public BaseGroup createGroupView() {
		return new StickerGroupView(getContext(),config);
	}

	@Override
	public BaseItem createItemView() {
		// config must be a SizeConfig here, otherwise the cast throws.
		return new StickerPagerAdapter(getContext(),(SizeConfig) config);
	}

	@Override
	public FrameLayout createSeekBarLayout(Context context, TouchStateExt config, MySeekBar.ProgressListener progressListener) {
		// Wraps a 480 dp wide MySeekBar in a new FrameLayout, left-aligned with a 60 dp margin and
		// vertically centred. It has a translucent dark background and reports to
		// progressListener.
		FrameLayout frameLayout = new FrameLayout(getContext());
		MySeekBar seekBar = new MySeekBar(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.scale(480), FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		lp.leftMargin = ScreenUtils.scale(60);
		seekBar.setLayoutParams(lp);
		frameLayout.addView(seekBar);
		seekBar.setOnProgressChangeListener(progressListener);
		seekBar.setBackgroundColor(0x57000000);
		return frameLayout;
	}
}
