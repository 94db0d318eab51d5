/*
 * Builds a horizontal bar: a fixed tap target at the left, holding an icon and the text "无",
 * followed by a scrolling RecyclerView of sticker labels driven by StickerLabelAdapter. Tapping
 * the fixed target clears the current sticker in VideoStickerManager and reports a null material
 * to the EditCallback. The same callback is handed to the adapter for label taps. reloadStickers
 * pulls label groups from VideoStickerManager, and scrollToPosition centers a label, retrying
 * while its view is not yet laid out. After reset the adapter and list are gone, so most public
 * calls do nothing.
 */
package app.sticker;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.elnenor.zaldeZo.R;

import app.camera.layout.ScreenScale;
import app.options.VideoStickerManager;
import app.resource.ResourceGroup2;
import poco.callback.EditCallback;

import java.util.ArrayList;

public class StickerLabelBar extends LinearLayout implements View.OnClickListener
{
	/**
	 * Kept so scrollToPositionInternal can find a laid-out item view by position.
	 */
	private LinearLayoutManager layoutManager;
	private RecyclerView recyclerView;
	private StickerLabelAdapter adapter;
	private FrameLayout container;
	private ImageView iconView;
	private TextView textView;
	/**
	 * Also passed to the adapter in setStickerDataHelper, so both the fixed target and label taps
	 * report to it.
	 */
	private EditCallback stickerListener;

	public StickerLabelBar(Context context) {
		super(context);
		// setOrientation is overridden below, so HORIZONTAL is forced whatever value is passed.
		setOrientation(HORIZONTAL);
		initViews(context);
	}

	private void setupAdapter()
	{
		adapter = new StickerLabelAdapter();
		recyclerView.setAdapter(adapter);
	}

	private void initViews(Context context)
	{
		container = new FrameLayout(getContext());
		container.setOnClickListener(this);
		// The width is 132 units on a 720-wide base; the 80-unit height matches the
		// RecyclerView's.
		LayoutParams containerLp = new LayoutParams(ScreenScale.scaleBy720(132), ScreenScale.scaleAdaptive(80));
		addView(container, containerLp);

		iconView = new ImageView(getContext());
		FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		iconLp.gravity = Gravity.CENTER_VERTICAL;
		iconLp.leftMargin = ScreenScale.scaleBy720(32);
		container.addView(iconView, iconLp);

		textView = new TextView(getContext());
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		// The icon gets no image until setNightMode picks one, and the text color is also set
		// there.
		textView.setText("无");
		FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLp.gravity = Gravity.CENTER_VERTICAL;
		textLp.leftMargin = ScreenScale.scaleBy720(74);
		container.addView(textView, textLp);

		recyclerView = new RecyclerView(context);
		recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
		((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		recyclerView.getItemAnimator().setChangeDuration(0);
		layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		// A MATCH_PARENT width in this horizontal layout lets the list take the space left after
		// the fixed container.
		LayoutParams recyclerLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenScale.scaleAdaptive(80));
		recyclerLp.gravity = Gravity.CENTER_VERTICAL;
		addView(recyclerView, recyclerLp);
		// The adapter is created last because setupAdapter attaches it to the RecyclerView built
		// just above.
		setupAdapter();
	}

	private void scrollToPositionInternal(final int position, final int retry)
	{
		// The adapter's count is only read after recyclerView passes the null check, and reset
		// clears recyclerView together with the adapter.
		if(layoutManager != null && recyclerView != null && position < adapter.getItemCount()) {
			View view = layoutManager.findViewByPosition(position);
			float center = recyclerView.getWidth() / 2.0f;

			if(view != null) {
                float left = view.getX();
                // Example: a list 720 wide has its center at 360; an item at x 500 with width 108
                // gives 500 + 54 - 360 = 194, and scrolling by 194 puts the item's center at 360.
                int scrollSize = (int) (left + view.getWidth() / 2.0f - center);
                recyclerView.smoothScrollBy(scrollSize, 0);
            } else {
                // 尝试下一次
                if(retry < 2) {
                    recyclerView.smoothScrollToPosition(position);
                    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler()
                    {
                        @Override
                        public boolean queueIdle() {
                            // Removing the handler and returning false both make sure it runs only
                            // once, on the next idle of this thread's looper.
                            Looper.myQueue().removeIdleHandler(this);
                            scrollToPositionInternal(position, retry + 1);
                            return false;
                        }
                    });
                }
            }
		}
	}

	public void reset()
	{
		stickerListener = null;
		if(recyclerView != null)
		{
			// The layout is frozen before the view is dropped, and removeAllViews then detaches it
			// along with the fixed container.
			recyclerView.setLayoutFrozen(true);
			recyclerView = null;
		}
		if(adapter != null)
		{
			adapter.release();
			adapter = null;
		}
		removeAllViews();
	}

	public void refreshItem(int position) {
	    if(adapter != null) {
	        // A position of -1 means refresh every row.
	        if(position != -1)
	            adapter.notifyItemChanged(position);
	        else
	            adapter.notifyDataSetChanged();
        }
    }

	public void scrollToPosition(int position)
	{
	    scrollToPositionInternal(position, 0);
	}
	
	public void setNightMode(boolean isNightMode)
	{
		if(adapter != null)
		{
			// applyTheme takes a light flag, so the night flag is inverted here.
			adapter.applyTheme(!isNightMode);
		}
		if(iconView != null)
		{
			iconView.setImageResource(isNightMode ? R.drawable.sticker_non_black : R.drawable.sticker_non_white);
		}
		if(textView != null)
		{
			textView.setTextColor(isNightMode ? 0xff000000 : 0xffffffff);
		}
	}

	public void reloadStickers() {
		if(adapter != null) {
			// The manager's type-id flag is passed as the "all" argument to getGroups; a null
			// result leaves the current labels unchanged.
			boolean all = VideoStickerManager.getInstance().hasTypeIdsFlag();
			ArrayList<ResourceGroup2> groups = VideoStickerManager.getInstance().getGroups(getContext(), all);
			if(groups != null) {
				adapter.setLabels(groups);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v == container) {
			// The manager's selection is cleared before the callback hears of it, so the listener
			// sees the sticker already deselected.
			VideoStickerManager.getInstance().deselectSticker();
			if(stickerListener != null) {
				stickerListener.onMaterialSelected(null);
			}
		}
	}
	
	@Override
	public void setOrientation(int orientation) {
		// The argument is ignored so the bar always stays horizontal.
		super.setOrientation(HORIZONTAL);
	}

	public void setStickerDataHelper(EditCallback helper)
	{
		stickerListener = helper;
		// adapter exists from construction until reset, so this check only fails after reset.
		if(adapter != null)
		{
			adapter.setListener(helper);
		}
	}
}
