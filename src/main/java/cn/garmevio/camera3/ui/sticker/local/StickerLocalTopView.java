package cn.garmevio.camera3.ui.sticker.local;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;

import app.evtaren.util.BitmapTintUtils;
import app.options.StickerSelector;
import app.resource.ResourceCatalog;
import app.camera.layout.ScreenScale;
import poco.callback.ValueListener;
import sticker.StickerLocalLabel;

/**
 * The local sticker manager's row of group tabs (StickerSelector's groups): the active group is
 * underlined in the theme colour; a tap on another group tells the helper (onSelected).
 */
public class StickerLocalTopView extends HorizontalScrollView implements View.OnClickListener {

    private final LinearLayout tabRow;
    private ValueListener helper;

    public StickerLocalTopView(@NonNull Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenScale.scaleBy720(88)));
        ArrayList<ResourceCatalog> groups = StickerSelector.getInstance().getGroups();
        int count = groups != null ? groups.size() : 0;
        for (int i = 0; i < count; i++) {
            StickerLocalLabel label = new StickerLocalLabel(context);
            label.setTag(i);
            label.setOnClickListener(this);
            tabRow.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            refreshItem(i);
        }
    }

    public void setStickerLocalDataHelper(ValueListener helper) {
        this.helper = helper;
    }

    /** Shows the group's title and whether it is the active one. */
    public void refreshItem(int position) {
        View label = tabRow.getChildAt(position);
        ResourceCatalog group = StickerSelector.getInstance().getGroup(position);
        if (label == null || group == null) {
            return;
        }
        TextView text = label.findViewById(R.id.sticker_local_label_text);
        text.setText(group.title);
        text.setTextColor(group.active ? BitmapTintUtils.getDefaultColor() : Color.BLACK);
        label.findViewById(R.id.sticker_local_label_bottom_line).setAlpha(group.active ? 1F : 0F);
    }

    public void scrollToItem(int position) {
        View label = tabRow.getChildAt(position);
        if (label != null) {
            smoothScrollTo(label.getLeft() - (getWidth() - label.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        ResourceCatalog group = StickerSelector.getInstance().getGroup(position);
        if ((group == null || !group.active) && helper != null) {
            helper.onSelected(position);
        }
    }

    public void release() {
        helper = null;
        tabRow.removeAllViews();
    }
}
