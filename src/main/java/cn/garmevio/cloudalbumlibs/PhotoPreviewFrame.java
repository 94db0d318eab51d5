/*
 * Shows album photos full screen in a ViewPager, with an index/total title and delete, move and
 * download buttons. The frame keeps its own copy of the photos and the index of the current page,
 * and the buttons act on the photo at that index. A delete goes through BaseAlbumFrame's
 * background task and comes back in onDeleted. When the frame closes, the list view is told how
 * many photos were deleted so it can reload; subclasses supply move and download and may restyle
 * views through the on...Ready hooks.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.evtaren.model.MaterialInfo;
import app.evtaren.ui.ConfirmDialog;
import app.evtaren.ui.ImageLoader;
import app.evtaren.ui.SuccessToast;
import cn.garmevio.cloudalbumlibs.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class PhotoPreviewFrame extends BaseAlbumFrame {

    /**
     * The pager adapter holds this same list object, so removals here change what the pager shows
     * after notifyDataSetChanged.
     */
    protected List<MaterialInfo> photos = new ArrayList<>();

    /**
     * Counts only deletions the server confirmed; removeCurrentPhoto does not add to it.
     */
    private int deletedCount = 0;

    private AlbumActionListener operator;

    private RelativeLayout container;
    private RelativeLayout appBar;
    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout bottomBar;
    private ImageView deleteButton;
    private TextView moveButton;
    private ImageView downloadButton;

    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;


    private AlbumListView callback;
    /**
     * Index of the page on screen, updated by pageListener; the title and every button action read
     * it.
     */
    private int position;

    public PhotoPreviewFrame(Context context, AlbumListView frame, List<MaterialInfo> list, int position,
                             AlbumActionListener operator) {
        super(context);
        this.callback = frame;
        // Copies the entries, so removals here leave the caller's list unchanged.
        photos.addAll(list);
        this.position = position;
        this.operator = operator;
        initViews();
    }

    private void updateTitle(int pos) {
        // Pages are counted from 0 but shown from 1: page 0 of 5 photos reads 1/5.
        int p = pos + 1;
        String title = p + "/" + photos.size();
        titleView.setText(title);
    }

    private void showDeleteDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(context, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The hook is handed the dialog's OK background, so subclasses can restyle it.
        onBackButtonReady(dialog.getOkBackground());
        dialog.setCancelText(R.string.cloud_album_cancel)
                .setOkText(R.string.cloud_album_delete_photo)
                .setMessage(R.string.cloud_album_ensure_to_delete_this_photo)
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onOk() {
                        dialog.dismiss();
                        // Reads position when OK is tapped, so it deletes the page on screen at
                        // that moment; the description is sent as the folder id and the file path
                        // as the photo id.
                        MaterialInfo info = photos.get(position);
                        startDelete(position, info.getDescription(), info.getFilePath());
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void initViews() {
        // The layout must contain every id looked up below, or the listener setup throws.
        LayoutInflater.from(context).inflate(R.layout.evtaren_big_img_frame, this, true);
        container = (RelativeLayout) findViewById(R.id.rl_container);
        // Each hook runs right after its views are found and before their listeners are attached.
        onContainerReady(container);
        appBar = (RelativeLayout) findViewById(R.id.app_bar);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        onAppBarReady(appBar, backButton, titleView);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDelete();
            }
        });

        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        moveButton = (TextView) findViewById(R.id.tv_move);
        downloadButton = (ImageView) findViewById(R.id.iv_download);
        onBottomBarReady(bottomBar, deleteButton, moveButton, downloadButton);

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bottom button first notifies the operator listener, then acts on the
                // current photo; this one deletes only after the dialog is confirmed.
                operator.onMove(context);
                showDeleteDialog();
            }
        });
        moveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                operator.onSync(context);
                MaterialInfo info = photos.get(position);
                onMovePhoto(info.getDescription(), info.getFilePath());
            }
        });
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                operator.onSort(context);
                MaterialInfo info = photos.get(position);
                onDownloadPhoto(info);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        onViewPagerReady(viewPager);

        adapter = new PhotoPagerAdapter(context, photos);
        viewPager.setAdapter(adapter);
        // The page listener is added after jumping to the start page, so it does not set the title
        // for that page; the direct updateTitle call below does.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(pageListener);
        updateTitle(position);
    }

    protected void onContainerReady(View container) {
    }

    protected void onAppBarReady(RelativeLayout appBar, ImageView backButton, TextView titleView) {
    }

    protected void onBottomBarReady(RelativeLayout bottomBar, ImageView deleteButton, TextView moveButton,
                                    ImageView downloadButton) {
    }

    protected void onViewPagerReady(ViewPager viewPager) {
    }

    protected void onBackButtonReady(ImageView backButton) {
    }

    /**
     * Drops the current photo locally without a server request; an empty list closes the frame.
     */
    protected void removeCurrentPhoto() {
        photos.remove(position);
        if (photos.isEmpty()) {
            cancelDelete();
        } else {
            adapter.notifyDataSetChanged();
            updateTitle(position);
        }
    }

    protected abstract void onMovePhoto(String folderId, String photoId);

    protected abstract void onDownloadPhoto(MaterialInfo info);

    @Override
    protected void onDeleted(int position) {
        // Removes the entry at the position captured when the delete started, while the title uses
        // the page on screen now.
        photos.remove(position);
        deletedCount++;
        // Deleting the last photo closes the frame, and onClosed passes deletedCount to the list
        // view; the success toast still shows.
        if (photos.isEmpty()) {
            cancelDelete();
        } else {
            adapter.notifyDataSetChanged();
            updateTitle(this.position);
        }
        String text = getResources().getString(R.string.cloud_album_delete_success);
        SuccessToast.make(context, text, 2000).show();
    }

    @Override
    protected void onClosed() {
        viewPager.removeOnPageChangeListener(pageListener);
        // Reloads the list only if at least one deletion went through.
        if (deletedCount != 0) {
            callback.reload(deletedCount);
        }
    }

    /**
     * Field initializers run before the constructor body, so this is already set when initViews
     * registers it.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTitle(position);
            PhotoPreviewFrame.this.position = position;
        }

    };

    private static class PhotoPagerAdapter extends PagerAdapter {

        private Context context;

        private List<MaterialInfo> photos;

        public PhotoPagerAdapter(Context context, List<MaterialInfo> photos) {
            this.context = context;
            this.photos = photos;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Drops any leftover removal animations of the destroyed page.
            container.clearDisappearingChildren();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView imgView = new ZoomImageView(context);
            String path = photos.get(position).getDownloadUrl();
            ImageLoader.loadImageDefault(context, path, imgView);
            // -1 is MATCH_PARENT, so each image fills its page.
            container.addView(imgView, -1, -1);
            return imgView;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a
            // removed photo's page does not stay on screen.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
