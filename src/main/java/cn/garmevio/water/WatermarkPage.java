/*
 * Modal page with a white top bar (back, title, save) over a dark grid of watermark cells. Back
 * closes the page through the presenter. Save reads the adapter's selected id, stores it in
 * AccountManager, saves, then closes, so only save keeps a new choice. Everything is built in the
 * constructor. The click listener must exist before initViews attaches it to the buttons. The
 * adapter is attached last, after the layout manager and decoration. onPause clears Glide loads
 * and child views from the cells currently attached.
 */
package cn.garmevio.water;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.framework.ModalPage;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import app.camera.layout.ScreenScale;
import app.util3.ScreenUtils;
import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import ui.settings.AccountManager;
import pages.ContentPage;

public class WatermarkPage extends ModalPage
{
	private RecyclerView recyclerView;
	private WatermarkAdapter adapter;
	private int topHeight;
	private int spanCount;
	private PressFeedbackListener clickListener;
	private ImageView backButton;
	private ImageView saveButton;
	private ContentPage presenter;

	public WatermarkPage(Context context, ContentPage presenter){
		super(context, presenter);
		this.presenter = presenter;
		// The same span count drives both the GridLayoutManager and the adapter's column-based
		// view types, so the two agree.
		spanCount = 2;
		// A base of 90 scaled units, later increased by the status bar height; it is used for both
		// the bar height and the list's top margin.
		topHeight = ScreenScale.scaleBy720(90);
		initClickListener();
		initViews(context);
	}

	/**
	 * This page takes no incoming data.
	 */
	@Override
	public void onPageData(HashMap<String, Object> data){

	}


	private void initClickListener(){
		clickListener = new PressFeedbackListener()
		{
			@Override
			public void onClick2(View v){
				if(v == backButton){
					onBackPressed();
				} else if(v == saveButton){
					// The id is read from the adapter only here, so pressing back discards any
					// change made in the grid.
					int selectedId = adapter.getSelectedId();
					AccountManager.getInstance(v.getContext()).setWatermarkId(selectedId);
					// Called after setWatermarkId so that the saved state includes the new id.
					AccountManager.peekInstance().save(v.getContext());
					onBackPressed();
				}
			}
		};
	}

	@Override
	public void onBackPressed(){
		presenter.closePage(getContext());
	}


	private void initRecycler(Context context){
		adapter = new WatermarkAdapter(context, spanCount);
		recyclerView.setAdapter(adapter);
	}

	private void initViews(Context context){
		FrameLayout topBar = new FrameLayout(context);
		topBar.setBackgroundColor(0xffffffff);
		// With a translucent status bar, the bar grows by the status bar height and is padded by
		// the same amount, so its icons sit below the status bar.
		if(ScreenUtils.translucentStatusBar){
			topHeight += ScreenUtils.statusBarHeight;
			topBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topHeight);
		addView(topBar, params);
		//返回按钮
		backButton = new ImageView(context);
		backButton.setOnTouchListener(clickListener);
		backButton.setImageResource(R.drawable.framework_back_btn);
		FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		topBar.addView(backButton, iconParams);
		BitmapTintUtils.applySkinTint(context, backButton);
		//标题
		TextView titleTxt = new TextView(context);
		titleTxt.setText(getContext().getString(R.string.setting_topbar_title));
		titleTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
		titleTxt.setTextColor(0xff333333);
		FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.CENTER;
		topBar.addView(titleTxt, titleParams);
		//保存按钮
		saveButton = new ImageView(context);
		saveButton.setOnTouchListener(clickListener);
		saveButton.setImageResource(R.drawable.watermark_page_save_logo);
		iconParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		iconParams.rightMargin = ScreenScale.scaleBy720(10);
		topBar.addView(saveButton, iconParams);
		BitmapTintUtils.applySkinTint(context, saveButton);
		//列表
		recyclerView = new RecyclerView(context);
		recyclerView.setBackgroundColor(0xff262626);
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		// Together with the disabled change animations, a zero duration makes the selection badge
		// switch at once when notifyItemChanged runs.
		recyclerView.getItemAnimator().setChangeDuration(0);
		recyclerView.addItemDecoration(new WatermarkDecoration());
		recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Matches topHeight, including any status bar extra, so the grid starts right below the
		// top bar.
		params.topMargin = topHeight;
		addView(recyclerView, params);
		// The adapter is created last because it needs spanCount and a recyclerView that is
		// already configured.
		initRecycler(context);
	}

	@Override
	public void onPause(){
		super.onPause();
		if(recyclerView != null){
			// getChildCount counts only attached children, so cells held in RecyclerView's cache
			// or pool are not visited.
			int count = recyclerView.getChildCount();
			for(int i = 0; i < count; i++){
				View child = recyclerView.getChildAt(i);
				if(child != null && child instanceof WatermarkCell){
					((WatermarkCell) child).recycle();
					((WatermarkCell) child).removeAllViews();
				}
			}
			// Detaches every remaining child after its Glide request has been cleared.
			recyclerView.removeAllViews();
		}
	}
}
