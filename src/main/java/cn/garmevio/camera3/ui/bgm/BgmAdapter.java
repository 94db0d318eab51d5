/*
 * Builds background-music rows from the shared ItemList singleton, using the same fixed-width
 * BgmItemView as BaseBgmAdapter but showing only the thumbnail, name and selected state. A tap
 * selects its row through ItemList and refreshes the whole list when the selection changed. Click
 * handling also depends on the clickEnabled flag.
 */
package cn.garmevio.camera3.ui.bgm;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.dynamicsticker.newSticker.MyHolder;
import app.camera.layout.ScreenScale;
import app.media.MediaItem2;
import app.options.ItemList;
import widget.BgmItemView;

import com.elnenor.zaldeZo.R;

@Deprecated
public class BgmAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private boolean clickEnabled;
    private RecyclerView recyclerView;

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = new BgmItemView(viewGroup.getContext());
        final int id = R.id.bgm_item_view;
        view.setId(id);
        // Each row has a fixed width scaled from 128 on the 720 basis and fills the parent's
        // height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ScreenScale.scaleBy720(128),
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);

        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MyHolder) {
            BgmItemView rootView = (BgmItemView) ((MyHolder) viewHolder).getRootView();
            // onClick reads the position back from this tag.
            rootView.setTag(i);
            rootView.setOnClickListener(this);
            // the row of the shared BGM list, as BaseBgmAdapter shows it
            MediaItem2 item = ItemList.getInstance().getItemAt(rootView.getContext(), i);
            if (item != null) {
                rootView.setThumb(item.getThumb());
                rootView.setText(item.getName());
                rootView.setIsSelected(item.isLoaded());
            }
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (!clickEnabled) {
            return;
        }

        if (v instanceof BgmItemView) {
            final BgmItemView rootView = (BgmItemView) v;
            final int position = (int) rootView.getTag();
            // the tapped row becomes the selected BGM
            if (ItemList.getInstance().select(rootView.getContext(), position) != position) {
                notifyDataSetChanged();
            }
        }
    }
}
