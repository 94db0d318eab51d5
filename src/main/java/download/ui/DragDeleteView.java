/*
 * A frame around a DragRecycleView that adds a hidden layer holding a centred grey square and a
 * delete icon, ahead of the superclass's own views. Both drag hooks answer false for every input,
 * so no item may be dragged and no point lies in the delete region. setCanDelete only records the
 * flag.
 */
package download.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.DragRecycleView;
import cn.garmevio.recycleview.DragRecycleViewFrame;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class DragDeleteView extends DragRecycleViewFrame {

    private boolean canDelete = true;
    private FrameLayout deleteLayout;
    private ImageView deleteIcon;
    private Rect deleteArea = new Rect(ScreenUtils.screenWidth / 2 - ScreenUtils.scale(100),
            ScreenUtils.screenHeight / 2 - ScreenUtils.scale(100),
            ScreenUtils.screenWidth / 2 + ScreenUtils.scale(100),
            ScreenUtils.screenHeight / 2 + ScreenUtils.scale(100));

    public DragDeleteView(@NonNull Context context, DragRecycleView dragRecycleView) {
        super(context, dragRecycleView);
    }

    @Override
    protected void initViews() {
        // Built before super.initViews(), so this layer is added first and is drawn beneath the
        // views the superclass adds.
        deleteLayout = new FrameLayout(getContext());
        deleteLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(deleteLayout, params);

        View v = new View(getContext());
        // The square is a scaled 100 on each side with a solid grey fill, centred in the full-size
        // layer; the icon is centred over it.
        params = new FrameLayout.LayoutParams(ScreenUtils.scale(100), ScreenUtils.scale(100));
        params.gravity = Gravity.CENTER;
        v.setBackgroundColor(0xFF888888);
        deleteLayout.addView(v, params);

        deleteIcon = new ImageView(getContext());
        deleteIcon.setImageResource(R.drawable.evtaren_delete);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        deleteLayout.addView(deleteIcon, params);

        super.initViews();
    }

    @Override
    public boolean isInDeleteRegion(int x, int y) {
        return false;
    }

    @Override
    public boolean canDragItem(AbsDragAdapter.ItemInfo itemInfo) {
        return false;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }
}
