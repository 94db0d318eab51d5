package app.sticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.options.VideoStickerManager;
import poco.callback.EditCallback;

/** The sticker pager's pages: one grid of stickers a group of VideoStickerManager. */
class StickerPagerAdapter extends PagerAdapter {
    private int groupCount;
    private EditCallback stickerDataHelper;

    void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
        notifyDataSetChanged();
    }

    void setStickerDataHelper(EditCallback helper) {
        this.stickerDataHelper = helper;
    }

    @Override
    public int getCount() {
        return groupCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GroupPage page = new GroupPage(container.getContext(), position, stickerDataHelper);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((GroupPage) object).release();
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /** One group's stickers, five a row. */
    static class GroupPage extends RecyclerView implements ScaleChangeListener {
        private final int labelIndex;
        private final VideoStickerAdapter adapter;

        GroupPage(Context context, int labelIndex, EditCallback helper) {
            super(context);
            this.labelIndex = labelIndex;
            setLayoutManager(new GridLayoutManager(context, 5));
            adapter = new VideoStickerAdapter();
            adapter.setListener(helper);
            adapter.setItems(VideoStickerManager.getInstance().getStickers(labelIndex));
            setAdapter(adapter);
        }

        @Override
        public void resume() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void pause() {
        }

        @Override
        public void release() {
            adapter.release();
        }

        @Override
        public int getLabelIndex() {
            return labelIndex;
        }

        @Override
        public void setSelectedItem(int index) {
            scrollToPosition(index);
            adapter.notifyDataSetChanged();
        }
    }
}
