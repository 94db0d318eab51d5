package cn.garmevio.evtaren.frame;

import android.content.Context;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.config.AlbumActionHandler;
import app.evtaren.adapter.DownloadAdapter;
import app.evtaren.adapter.UploadAdapter;
import app.evtaren.manager.AlbumFrameCallback;
import app.evtaren.manager.AlbumFrameDelegate;
import app.evtaren.manager.TransportManager;
import app.evtaren.model.ItemConfig;
import app.evtaren.model.ItemGroup;
import app.util3.ScreenUtils;

import cn.garmevio.cloudalbumlibs.view.TitleBar;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输列表 (the storage settings' "Transfer list"): the uploads above, the downloads below, each
 * list in groups (running, failed, waiting for Wi-Fi) as TransportManager holds them, shown by
 * UploadAdapter and DownloadAdapter and kept up to date as the transfers go on. Back closes it.
 */
public class TransportListFrame extends LinearLayout implements AlbumFrameCallback.BackHandler, TransportManager.ProgressListener {

    private final AlbumFrameDelegate dataSource;
    private final TransportManager transports;
    private final List<ItemGroup> uploadGroups = new ArrayList<>();
    private final List<ItemGroup> downloadGroups = new ArrayList<>();
    private final UploadAdapter uploadAdapter;
    private final DownloadAdapter downloadAdapter;

    public TransportListFrame(Context context, AlbumFrameDelegate delegate, AlbumActionHandler helper) {
        super(context);
        dataSource = delegate;
        transports = TransportManager.getInstance(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#f0f0f0"));
        setClickable(true);
        TitleBar titleBar = new TitleBar(context);
        titleBar.setBackgroundColor(Color.parseColor("#f5ffffff"));
        titleBar.setUpTitle(getResources().getString(R.string.cloud_album_setting_transportList), Color.parseColor("#E6000000"), 18);
        titleBar.setUpLeftImageBtn(R.drawable.evtaren_navitation_icon_bg);
        titleBar.setOnActionbarMenuItemClick(new TitleBar.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int index) {
                onBackPressed();
            }
        });
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(90)));
        uploadAdapter = new UploadAdapter(context, uploadGroups, helper);
        downloadAdapter = new DownloadAdapter(context, downloadGroups, helper);
        for (BaseAdapter adapter : new BaseAdapter[]{uploadAdapter, downloadAdapter}) {
            ListView list = new ListView(context);
            list.setAdapter(adapter);
            addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        fillGroups();
        transports.addProgressListener(this);
    }

    /** The groups that hold transfers, by the adapters' group index (0 uploading, 1 downloading, 2 failed, 3 waiting). */
    private void fillGroups() {
        uploadGroups.clear();
        addGroup(uploadGroups, 0, R.string.uploading_tip, transports.uploadingTasks);
        addGroup(uploadGroups, 2, R.string.upload_error_title, transports.uploadErrorTasks);
        addGroup(uploadGroups, 3, R.string.wait_to_upload_title, transports.getWaitingUploads());
        downloadGroups.clear();
        addGroup(downloadGroups, 1, R.string.downloading_tip, transports.downloadingTasks);
        addGroup(downloadGroups, 2, R.string.download_error_title, transports.downloadErrorTasks);
        addGroup(downloadGroups, 3, R.string.wait_to_download_title, transports.waitingDownloads);
        uploadAdapter.notifyDataSetChanged();
        downloadAdapter.notifyDataSetChanged();
    }

    private void addGroup(List<ItemGroup> groups, int index, int title, List<ItemConfig> items) {
        if (!items.isEmpty()) {
            ItemGroup group = new ItemGroup();
            group.setSelectedIndex(index);
            group.setTitle(getResources().getString(title, items.size()));
            group.setItems(items);
            groups.add(group);
        }
    }

    /**
     * A transfer was sent, finished, queued or failed (told on the main thread, as the lists
     * change): the lists show where each one is now.
     */
    @Override
    public void onProgress(int finished, boolean isDownload) {
        fillGroups();
    }

    @Override
    public boolean onBackPressed() {
        transports.removeProgressListener(this);
        dataSource.setCallback(this);
        return true;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onResume() {
    }
}
