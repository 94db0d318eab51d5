/*
 * Hosts a media picker screen: a three-column grid of photos or videos, a pop-up folder list for
 * switching albums, and a bottom bar that sends the chosen items. init builds two MediaCenter
 * instances for the given MIME pattern. loadAlbums fills the folder list through albumListener,
 * which then loads the album with id "-1" into the grid through mediaListener and the paging
 * adapter. setMode must be called before the grid is used, because it creates the PhotosAdapter
 * that clicks, setSelectedItems and the count callback rely on. folderHidden tracks whether the
 * folder overlay is open and flips with each show or hide, and release detaches listeners and
 * frees both centers.
 */
package com.velrivex.common.photopickerv2;

import cn.garmevio.communitylib.R;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.elnenor.mediastore.MediaCenter;
import com.elnenor.mediastore.MediaLifecycleObserver;
import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.model.Media;

import java.util.ArrayList;
import java.util.List;

import app.util2.CommonUtils;

public class PhotoPickerLayout extends RelativeLayout implements View.OnClickListener {
    public interface OnPhotoActionListener {
        void onSend();

        void onOriginalChanged(boolean readAfterDestroy);

        void onSendMedia(ArrayList<Media> medias, boolean isReadAfterDestroy);
    }

    /**
     * Loads the album list only; mediaCenter loads the items of one album at a time.
     */
    private MediaCenter<Album, Media> albumCenter;
    private MediaCenter<Album, Media> mediaCenter;
    private FolderAdapter folderAdapter;
    private RecyclerView photoGrid;
    private PhotosAdapter photosAdapter;
    private MediaCenter.DefaultCallback defaultCallback;
    private ArrayList<Album> albums = new ArrayList<>();
    private TextView titleView;

    private LinearLayout originalContainer;
    private TextView sendText;
    private ImageView backButton;
    private LinearLayout folderButton;
    private TextView folderNameText;
    private ImageView folderIcon;
    /**
     * Tracks the read-after-destroy toggle; it is passed to the adapter and the listener, and sent
     * along with every send.
     */
    private boolean originalChecked = false;

    private ImageView checkIcon;
    private TextView dirText;

    private RelativeLayout folderContainer;
    private ListView folderList;
    private RelativeLayout folderPanel;
    private RelativeLayout chatBottom;
    private RelativeLayout avatarBottom;

    private OnPhotoActionListener actionListener;

    /**
     * 0 selects the chat layout with the send bar and sliding panel; any other value selects the
     * avatar layout with a rotating folder icon.
     */
    private int mode = 0;
    private boolean folderHidden = true;
    /**
     * Starts at 0, so tapping the first folder before choosing another changes nothing.
     */
    private int selectedFolder = 0; //已选文件夹index

    /**
     * Title for folder index 0; init resets it on each call and switches it for video.
     */
    private String allAlbumName = "所有图片";

    private MediaCenter.OnAlbumUpdateListener<Album> albumListener = new MediaCenter.OnAlbumUpdateListener<Album>() {
        private Album findAlbumById(List<Album> albums, String id) {
            if (albums != null && !TextUtils.isEmpty(id)) {
                for (Album album : albums) {
                    if (album.getId().equals(id)) {
                        return album;
                    }
                }
            }
            return null;
        }

        @Override
        public void onUpdated(@NonNull List<Album> albumList) {
            // The list is cleared and refilled in place because FolderAdapter is built on this
            // same list object.
            albums.clear();
            if (albumList != null) {
                albums.addAll(albumList);
            }
            if (folderAdapter != null) {
                folderAdapter.notifyDataSetChanged();
            }

            // findAlbumById returns null when no album has this id, and that null is handed on to
            // loadMediaOfAlbum.
            Album defaultSelect = findAlbumById(albumList, "-1");
            loadMediaOfAlbum(defaultSelect);
        }
    };

    /**
     * Does nothing before init has created mediaCenter or after release has cleared it.
     */
    private void loadMediaOfAlbum(Album album) {
        if (mediaCenter != null) {
            mediaCenter.setInitPosition(0);//切换专辑后滑回初始位置
            mediaCenter.loadMedia(album);
        }
    }


    private MediaCenter.OnMediaUpdateListener<Media> mediaListener = new MediaCenter.OnMediaUpdateListener<Media>() {
        @Override
        public void onUpdated(Lifecycle lifecycle, PagingData<Media> medias) {
            if (photosAdapter != null) {
                // Before setMode there is no adapter, and the page is dropped.
                photosAdapter.submitPagingData(lifecycle, medias);
            }
        }
    };

    public PhotoPickerLayout(Context context) {
        this(context, null);
    }

    public PhotoPickerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public PhotoPickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must come before setupFolderList, which attaches to the folder list that
        // initViews looks up.
        initViews(context);
        setupFolderList();
    }

    private void showFolderAnimated() {
        folderContainer.setVisibility(VISIBLE);
        Animation listAnim;
        // The list starts one full height below its place and slides up over 300 ms.
        listAnim = new TranslateAnimation(0, 0, folderList.getHeight(), 0);
        listAnim.setDuration(300);
        listAnim.setInterpolator(new DecelerateInterpolator());
        folderList.startAnimation(listAnim);

        if (mode == 0) {
            // In chat mode the read-after-destroy control and the send button slide up by the
            // scaled 100 and stay there (fillAfter). At the same time the folder panel slides up
            // from that same distance into view.
            Animation panelAnim = new TranslateAnimation(0, 0, 0, -CommonUtils.scaleByScreenWidth(100));
            panelAnim.setDuration(300);
            panelAnim.setInterpolator(new DecelerateInterpolator());
            panelAnim.setFillAfter(true);
            originalContainer.startAnimation(panelAnim);
            sendText.startAnimation(panelAnim);

            folderPanel.setVisibility(VISIBLE);
            Animation folderAnim = new TranslateAnimation(0, 0, CommonUtils.scaleByScreenWidth(100), 0);
            folderAnim.setDuration(300);
            folderAnim.setFillAfter(true);
            folderAnim.setInterpolator(new DecelerateInterpolator());
            folderPanel.startAnimation(folderAnim);
        } else {
            // In other modes only the folder icon turns 180 degrees, and it keeps that angle until
            // hidden.
            Animation rotateAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(300);
            rotateAnim.setFillAfter(true);
            folderIcon.startAnimation(rotateAnim);
        }
    }

    private void hideFolderAnimated() {
        Animation listAnim;
        listAnim = new TranslateAnimation(0, 0, 0, folderList.getHeight());
        listAnim.setDuration(300);
        listAnim.setInterpolator(new DecelerateInterpolator());
        folderList.startAnimation(listAnim);
        // The container stays visible while the list slides down. Only when the slide ends does it
        // become invisible and the panel gone.
        listAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderContainer.setVisibility(INVISIBLE);
                folderPanel.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (mode == 0) {
            // Reverses the show animation: the bar controls return from 100 up to their layout
            // place and the panel slides 100 down. Without fillAfter, both end at their layout
            // positions.
            Animation panelAnim = new TranslateAnimation(0, 0, -CommonUtils.scaleByScreenWidth(100), 0);
            panelAnim.setDuration(300);
            panelAnim.setInterpolator(new DecelerateInterpolator());
            originalContainer.startAnimation(panelAnim);
            sendText.startAnimation(panelAnim);

            Animation folderAnim = new TranslateAnimation(0, 0, 0, CommonUtils.scaleByScreenWidth(100));
            folderAnim.setDuration(300);
            folderAnim.setInterpolator(new DecelerateInterpolator());
            folderPanel.startAnimation(folderAnim);
        } else {
            // Turns the icon the remaining half turn, from 180 to 360, so it ends upright; this
            // one lasts 400 ms.
            Animation rotateAnim = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(400);
            rotateAnim.setFillAfter(true);
            folderIcon.startAnimation(rotateAnim);
        }
    }

    private void setupFolderList() {
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The overlay closes on every pick, even when the same folder is chosen again.
                hideFolderAnimated();
                folderHidden = true;
                if (selectedFolder == position) {
                    return;
                }
                selectedFolder = position;

                Album album = albums.get(selectedFolder);
                // Index 0 is titled with allAlbumName rather than the album's own name.
                if (selectedFolder == 0) {
                    titleView.setText(allAlbumName);
                } else {
                    titleView.setText(album.getName());
                }

                loadMediaOfAlbum(album);
            }
        });
    }

    private void setupGrid() {
        // Each call builds a fresh adapter for the current mode and shows the matching bottom bar.
        if (mode == 0) {
            chatBottom.setVisibility(VISIBLE);
            avatarBottom.setVisibility(INVISIBLE);
        } else {
            chatBottom.setVisibility(INVISIBLE);
            avatarBottom.setVisibility(VISIBLE);
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        photosAdapter = new PhotosAdapter(gridLayoutManager, mode);
        photoGrid.setLayoutManager(gridLayoutManager);
        // Three columns with a width-scaled gap of 4 between them.
        photoGrid.addItemDecoration(new GridItemDivider(3, CommonUtils.scaleByScreenWidth(4), false));
        photoGrid.setAdapter(photosAdapter);
        photosAdapter.setOnCountChangeListener(new PhotosAdapter.OnCountChangeListener() {
            @Override
            public void onCountChanged(int count) {
                // Keeps the send label in step with the selection; for example, a count of 3 gives
                // full opacity and a label ending in (3).
                updateSendButton(count);
            }
        });
    }

    private void initViews(Context context) {
        setBackgroundColor(0xffffffff);
        // Inflated without a root and then added, so this view's findViewById and the layout's
        // both reach the same children.
        View layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.photo_picker, null);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(layout, layoutParams);

        //顶部栏
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this);

        titleView = findViewById(R.id.tvTitle);
        titleView.getPaint().setFakeBoldText(true);

        photoGrid = layout.findViewById(R.id.photopickergrid);

        //folderhidden
        folderContainer = findViewById(R.id.rlFloderContainer);
        folderContainer.setOnClickListener(this);
        folderList = findViewById(R.id.lvFloder);
        originalContainer = findViewById(R.id.llReadAfterDestroy);
        originalContainer.setOnClickListener(this);
        folderPanel = findViewById(R.id.rlFloderDown);
        folderPanel.setOnClickListener(this);

        //底部栏
        chatBottom = findViewById(R.id.rlChatBottom);

        dirText = layout.findViewById(R.id.tvPhotoDir);
        dirText.setOnClickListener(this);

        checkIcon = layout.findViewById(R.id.ivCheck);

        sendText = layout.findViewById(R.id.tvSend);
        sendText.setOnClickListener(this);
        sendText.getPaint().setFakeBoldText(true);
        // Half opacity matches the empty-selection state that updateSendButton sets for a count of
        // 0.
        sendText.setAlpha(0.5f);
        // The send background must be a GradientDrawable; only its fill color is changed, to the
        // main app color.
        GradientDrawable shape = (GradientDrawable) sendText.getBackground();
        shape.setColor(getResources().getColor(R.color.social_app_main_color));

        //底栏
        avatarBottom = findViewById(R.id.rlAvatarBottom);

        folderButton = findViewById(R.id.llFloder);
        folderButton.setOnClickListener(this);
        folderNameText = findViewById(R.id.tvFloderName);
        folderIcon = findViewById(R.id.ivFloderIcon);
    }

    public void release() {
        ThumbnailCache.getInstance(getContext()).release();

        // The centers drop their listeners before release. Fields are nulled so that a later
        // loadAlbums or folder open starts over instead of reusing released objects.
        if (folderAdapter != null) {
            folderAdapter.release();
            folderAdapter = null;
        }

        if (albumCenter != null) {
            albumCenter.removeAlbumListener(albumListener);
            albumCenter.release();
            albumCenter = null;
        }

        if (mediaCenter != null) {
            mediaCenter.removeMediaListener(mediaListener);
            mediaCenter.release();
            mediaCenter = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The adapter and the listener are used directly in this method, so setMode and
        // setOnPhotoActionListener must come first.
        if (view == originalContainer) {
            originalChecked = !originalChecked;
            photosAdapter.setDestroyAfterRead(originalChecked);
            actionListener.onOriginalChanged(originalChecked);
        } else if (view == sendText) {
            actionListener.onSendMedia(photosAdapter.selectedList, originalChecked);
        } else if (view == dirText) {
            // The folder adapter is created on first open and shares the albums list that
            // albumListener fills.
            if (folderAdapter == null) {
                folderAdapter = new FolderAdapter(getContext(), albums);
                folderList.setAdapter(folderAdapter);
            }

            if (folderHidden) {
                showFolderAnimated();
            } else {
                hideFolderAnimated();
            }
            folderHidden = !folderHidden;
        } else if (view == folderButton) {
            if (folderAdapter == null) {
                folderAdapter = new FolderAdapter(getContext(), albums);
                folderList.setAdapter(folderAdapter);
            }

            if (folderHidden) {
                showFolderAnimated();
            } else {
                hideFolderAnimated();
            }
            folderHidden = !folderHidden;
        } else if (view == backButton) {
            // The back button reports through onSend.
            actionListener.onSend();
        } else if (view == folderContainer) {
            hideFolderAnimated();
            folderHidden = true;
        } else if (view == folderPanel) {
            hideFolderAnimated();
            folderHidden = true;
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
        setupGrid();
    }

    public void setOnPhotoActionListener(OnPhotoActionListener listener) {
        actionListener = listener;
    }

    public void loadAlbums() {
        if (albumCenter != null) {
            albumCenter.loadAlbum();
        }
    }

    private void updateSendButton(int count) {

        if (count > 0) {
            sendText.setAlpha(1.0f);
            sendText.setText("发送" + "(" + count + ")");
        } else {
            sendText.setAlpha(0.5f);
            sendText.setText("发送");
        }
    }

    /**
     * Returns false when the press closed an open folder list, so the caller should stop there,
     * and true when nothing was open.
     */
    public boolean handleBack() {
        if (!folderHidden) {
            hideFolderAnimated();
            folderHidden = true;
            return false;
        }
        return true;
    }

    public void init(String path, MediaLifecycleObserver lifecycleOwner) {
        if (defaultCallback == null) {
            defaultCallback = new MediaCenter.DefaultCallback(getContext());
        }
        int mediaType;
        allAlbumName = "所有图片";
        if ("image/*".equals(path)) {
            mediaType = 1;
        } else if ("video/*".equals(path)) {
            mediaType = 2;
            allAlbumName = "所有视频";
        } else {
            mediaType = 3;
        }

        // albumCenter is built only on the first call, so its type and title are fixed then;
        // mediaCenter is rebuilt on every call.
        if (albumCenter == null) {
            albumCenter = new MediaCenter<>(getContext(), defaultCallback, lifecycleOwner);
            albumCenter.addAlbumListener(albumListener);
            albumCenter.setMediaType(mediaType);
            albumCenter.setOnlyMp4(true);
            albumCenter.setExcludeGifAndWebp(true);
            albumCenter.setAllAlbumName(allAlbumName);
        }
        mediaCenter = new MediaCenter<>(getContext(), defaultCallback, lifecycleOwner);
        mediaCenter.setMediaType(mediaType);
        mediaCenter.addMediaListener(mediaListener);
        mediaCenter.setOnlyMp4(true);
        mediaCenter.setExcludeGifAndWebp(true);
    }

    /**
     * Needs setMode first for the adapter; medias must be non-null, and its size sets the send
     * label.
     */
    public void setSelectedItems(ArrayList<Media> medias, boolean readAfterDestroy) {
        photosAdapter.setSelectedList(medias);
        photosAdapter.setDestroyAfterRead(readAfterDestroy);
        this.originalChecked = readAfterDestroy;
        updateSendButton(medias.size());
    }
}
