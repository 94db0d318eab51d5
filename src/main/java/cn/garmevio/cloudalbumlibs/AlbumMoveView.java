/*
 * Lists album templates so the user can either move a set of photos into another album or just
 * pick an album. initView takes the list from the subclass, drops the source album when moving,
 * and appends a blank entry that the adapter draws as a trailing create-album row. In move mode a
 * click records the position and opens a confirm dialog whose OK path calls startMove from
 * AlbumOperationView; in select mode the chosen template goes straight to onFolderSelected. The
 * style* and on*Ready hooks let subclasses restyle each view as it is built.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.evtaren.model.TemplateInfo;
import app.evtaren.ui.BackgroundUtils;
import app.evtaren.ui.ConfirmDialog;
import app.evtaren.ui.ImageLoader;
import app.evtaren.ui.SuccessToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动照片到图集或者选择图集
 */
public abstract class AlbumMoveView extends AlbumOperationView {
    /**
     * Mode decides both the title text and what an item click does; the constructor always starts
     * in move mode.
     */
    private static final int MODE_MOVE_TO_ALBUM = 1; //移动照片
    private static final int MODE_SELECT_ALBUM = 2;  //选择图集

    /**
     * Matched against each template's getPreviewPath(), the same value that is later sent as the
     * move target.
     */
    protected String sourceAlbumId;  //照片原图集ID
    /**
     * Comma-separated ids; AlbumOperationView counts the photos by splitting this string on
     * commas.
     */
    protected String photoIds; //要移动的照片的ID
    protected int mode;

    private RelativeLayout containerLayout;
    private RelativeLayout appBarLayout;
    private ImageView backButton;
    private TextView titleView;
    private ListView listView;

    private FolderAdapter folderAdapter;  //图集适配器
    /**
     * Filtered templates plus one trailing blank entry; the adapter holds this same list, so after
     * initView its last index is the create-album footer.
     */
    private List<TemplateInfo> folderList = new ArrayList<>();
    private PhotoViewListener albumListener;

    /**
     * Index into folderList picked in move mode, read again when the dialog's OK is pressed.
     */
    private int selectedPosition;

    public AlbumMoveView(Context context, PhotoViewListener albumListener, String sourceAlbumId, String photoIds) {
        super(context);
        this.albumListener= albumListener;
        this.sourceAlbumId = sourceAlbumId;
        this.photoIds = photoIds;
    	this.mode = MODE_MOVE_TO_ALBUM;
    }

    /**
     * Called once from initView and iterated directly, so the result must not be null.
     */
    protected abstract List<TemplateInfo> getFolderInfos();

    /**
     * Invoked from the footer row with the current mode.
     */
    protected abstract void startCreateAlbum(Context context, int mode);

    protected abstract void onFolderSelected(Context context, TemplateInfo template);

    protected void styleBackButton(ImageView btn) {

    }

    protected void styleCreateAlbumText(TextView textView) {

    }

    protected void styleAppBar(RelativeLayout appbar, ImageView backBtn, TextView titleView) {

    }

    protected void onContainerReady(RelativeLayout containerLayout) {

    }

    protected void styleAlbumItem(View parent, ImageView preview, TextView title, View divider) {

    }

    protected void onListReady(ListView listView) {

    }

    /**
     * Must run after mode is settled, since it both filters the list and chooses the title by
     * mode; the constructor does not call it.
     */
    protected void initView() {
        List<TemplateInfo> folderInfos = getFolderInfos();
        for (TemplateInfo templateInfo : folderInfos) {
            // In move mode the source album is left out so photos are not offered their own album;
            // select mode keeps every album.
            if (mode != MODE_SELECT_ALBUM && templateInfo.getPreviewPath().equals(sourceAlbumId)) {
                continue;
            }

            folderList.add(templateInfo);
        }

        LayoutInflater.from(context).inflate(R.layout.evtaren_album_move_frame, this, true);

        containerLayout = (RelativeLayout) this.findViewById(R.id.rl_container);
        // Hook runs right after inflation, before the app bar is looked up and styled.
        onContainerReady(containerLayout);

        appBarLayout = (RelativeLayout) this.findViewById(R.id.app_bar);
        backButton = (ImageView) this.findViewById(R.id.iv_back);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        if (mode == MODE_MOVE_TO_ALBUM) {
            titleView.setText(R.string.cloud_album_move_to_album);
        } else if (mode == MODE_SELECT_ALBUM) {
            titleView.setText(R.string.cloud_album_select_album);
        }

        styleAppBar(appBarLayout, backButton, titleView);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelMove();
            }
        });

        // 显示列表
        listView = (ListView) this.findViewById(R.id.listView);
        // Checked before the footer entry is appended, which would otherwise make the list
        // non-empty; padding is cleared only when no real album remains.
        if (folderList.isEmpty()) {
            listView.setPadding(0, 0, 0, 0);
        }
        // This blank entry takes the last index, which getItemViewType draws as the create-album
        // row; with 3 albums the list has 4 entries and position 3 is the footer.
        folderList.add(new TemplateInfo());
        folderAdapter = new FolderAdapter(context, folderList);
        listView.setAdapter(folderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode == MODE_MOVE_TO_ALBUM) {
                    selectedPosition = position;
                    showMoveConfirmDialog();
                } else if (mode == MODE_SELECT_ALBUM) {
                    onFolderSelected(context, folderList.get(position));
                }
            }
        });

        onListReady(listView);
    }

    private void showMoveConfirmDialog() {
        // The album name shown in the message comes from the entry at selectedPosition and is
        // formatted into the string resource.
        String folderName = folderList.get(selectedPosition).getName();
        String logo = getResources().getString(R.string.cloud_album_ensure_to_move, folderName);
        final ConfirmDialog dialog = new ConfirmDialog(context, -2, -2);

        // styleBackButton styles both the dialog's OK background and the footer icon, so one
        // override changes both.
        styleBackButton(dialog.getOkBackground());
        dialog
                .setCancelText(R.string.cloud_album_cancel)
                .setOkText(R.string.cloud_album_move_photo)
                .setMessageText(logo)
                .setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onOk() {
                        dialog.dismiss();
                        // The target id is the chosen template's preview path, the same value
                        // initView used to recognise the source album.
                        startMove(sourceAlbumId, folderList.get(selectedPosition).getPreviewPath(), photoIds);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onMoveSuccess(String sourceAlbumId, String targetAlbumId, int count) {
        // count comes from splitting photoIds on commas in AlbumOperationView and is passed on so
        // the listener can reload.
        albumListener.reload(count);
        SuccessToast.make(context, getResources().getString(R.string.cloud_album_move_success), 2000).show();
    }

    @Override
    protected void onMoveCancelled() {

    }

    /**
     * Backed by folderList itself, so adapter positions match the indexes onItemClick reads from
     * folderList.
     */
    private class FolderAdapter extends BaseAdapter {
        private Context context;
        private List<TemplateInfo> folders;

        public FolderAdapter(Context context, List<TemplateInfo> folders) {
            this.context = context;
            this.folders = folders;
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public TemplateInfo getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The last index is type 1, the footer; every other index is type 0, an album row. A
            // list holding only the blank entry therefore has just position 0, of type 1.
            if (position == (folders.size() - 1)) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);  //获取当前条目类型
            if (type == 1) {
                ImageView createIconView;
                TextView createTextView;
                View createAlbumContainer;
                // The footer is inflated fresh on each call rather than reusing convertView, and
                // its container gets its own click handler that calls startCreateAlbum.
                convertView = LayoutInflater.from(context).inflate(R.layout.evtaren_create_album_footer, parent, false);
                createIconView = (ImageView) convertView.findViewById(R.id.iv_create_album);
                styleBackButton(createIconView);

                createTextView = (TextView) convertView.findViewById(R.id.tv_create_album);
                styleCreateAlbumText(createTextView);

                createAlbumContainer = convertView.findViewById(R.id.fl_create_album);
                Drawable bg = BackgroundUtils.createStateDrawable(0xffffffff, 0xffe3e3e3);
                BackgroundUtils.setViewBackground(createAlbumContainer, bg);
                createAlbumContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startCreateAlbum(context, mode);
                    }
                });
            } else if (type == 0) {
                FolderViewHolder vh;
                // Album rows are recycled: the holder is built once per inflated view and kept as
                // its tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.evtaren_item_album, parent, false);
                    Drawable bg = BackgroundUtils.createStateDrawable(0xffffffff, 0xffe3e3e3);
                    BackgroundUtils.setViewBackground(convertView, bg);
                    vh = new FolderViewHolder(convertView);
                    styleAlbumItem(convertView, vh.coverView, vh.titleView, vh.divider);
                    convertView.setTag(vh);
                } else {
                    vh = (FolderViewHolder) convertView.getTag();
                }
                if (position == (folders.size() - 1)) {
                    vh.divider.setVisibility(View.INVISIBLE);
                } else {
                    vh.divider.setVisibility(View.VISIBLE);
                }
                TemplateInfo folder = getItem(position);
                vh.titleView.setText(folder.getName());
                // The cover image is loaded from the template's getMusicPath value.
                ImageLoader.loadImageDefault(context, folder.getMusicPath(), vh.coverView);
            }

            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two values getItemViewType returns, so ListView keeps footer and album
            // views in separate recycle pools.
            return 2;   //有2种类型的条目
        }
    }

    private static class FolderViewHolder {
        View divider;
        TextView titleView;
        ImageView coverView;

        FolderViewHolder(View view) {
            divider = view.findViewById(R.id.divider);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            coverView = (ImageView) view.findViewById(R.id.iv_cover);
        }
    }
}
