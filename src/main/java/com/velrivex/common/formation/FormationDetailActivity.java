/*
 * Shows one formation's detail screen: a sized cover with a blurred backdrop, title and text
 * fields, a join button and a two-column staggered grid of works. setParams reads the mid from the
 * intent and asks FormationDetailPresenter to load it. The presenter answers through
 * getFormationDetailSuccess or loadFail, and a pull-to-refresh repeats the load. The join button
 * opens a PublishPopup and dispatches an event with the template URI. Upload progress from
 * PostOpusManagerV2 is re-posted to the main thread, and a finished upload hides the bar and
 * starts a refresh.
 */
package com.velrivex.common.formation;

import account.PermissionChecker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util2.CommonUtils;
import app.util2.PublishLauncher;
import app.util2.ShareCardRenderer;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.formation.FormationDetailInfo;
import com.velrivex.common.minepage.adapter.StaggerGridLayoutAdapter;
import com.velrivex.common.publishpage.PostOpusManagerV2;
import com.velrivex.ctrls.OpusProgressBar;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import publish.ChooseImageCallback;
import publish.PublishPopup;

/**
 * 落图列表页
 */
public class FormationDetailActivity extends BaseActivity implements FormationDetailView {

    /**
     * Created in initView, so initView must run before setParams or the pull listener call
     * loadFormationDetail.
     */
    FormationDetailPresenter presenter;

    public static final String KEY_MID = "mid";
    /**
     * Formation id taken from the KEY_MID extra and reused by every reload.
     */
    String mid;

    /**
     * Null until the first successful load, and the join button does nothing until it is set.
     */
    FormationDetailInfo formationDetail;

    FrameLayout topBar;
    ImageView backButton;
    PullRefreshLayout refreshLayout;
    AppBarLayout appBar;
    FrameLayout coverBackground;
    ImageView coverImage;
    TextView topBarTitle;
    TextView titleText;
    TextView contentText;
    TextView describeText;
    FrameLayout joinNowButton;
    TextView joinNowText;
    OpusProgressBar progressBar;

    RecyclerView opusListView;
    StaggerGridLayoutAdapter opusAdapter;
    /**
     * Handed to the adapter and later cleared and refilled in place by getFormationDetailSuccess
     * before notifyDataSetChanged.
     */
    public List<ArticleDetailInfo> opusList = new ArrayList<>();

    /**
     * Kept so onActivityResult can pass results it does not handle on to the popup opened by the
     * last join tap.
     */
    private PublishPopup publishHelper;
    public static final int REQUEST_CODE_PUBLISH = 10001;

    /**
     * Built with no looper argument while the activity is constructed, so posts to it run on the
     * main thread.
     */
    Handler handler = new Handler();

    /**
     * The last upload entry checkUpload attached to, and onDestroy detaches the listener from this
     * entry only.
     */
    private PostOpusManagerV2.PostOpusInfo pendingOpus;

    @Override
    public Object getContentView() {
        return R.layout.activity_formation_detail;
    }

    @Override
    public void initView() {
        presenter = new FormationDetailPresenter(getContext());
        presenter.attachView(this);

        topBar = (FrameLayout) findViewById(R.id.formation_detail_top_bar);
        topBar.setBackgroundColor(CommonUtils.getThemeColor());

        backButton = (ImageView) findViewById(R.id.formation_detail_back);
        CommonUtils.applyThemeTint(getContext(), backButton);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.formation_detail_pullfresh);
        appBar = (AppBarLayout) findViewById(R.id.formation_detail_appbar);
        coverBackground = (FrameLayout) findViewById(R.id.formation_detail_cover_bg);
        coverImage = (ImageView) findViewById(R.id.formation_detail_cover);
        topBarTitle = (TextView) findViewById(R.id.formation_detail_top_bar_title);
        titleText = (TextView) findViewById(R.id.formation_detail_title);
        contentText = (TextView) findViewById(R.id.formation_detail_content);
        describeText = (TextView) findViewById(R.id.formation_detail_describe);

        joinNowButton = (FrameLayout) findViewById(R.id.formation_detail_join_now);
        CommonUtils.tintBackground(joinNowButton);
        joinNowText = (TextView) findViewById(R.id.formation_detail_join_now_text);

        //上传进度条
        progressBar = (OpusProgressBar) findViewById(R.id.formation_detail_opus_progress);

        opusListView = (RecyclerView) findViewById(R.id.formation_detail_opus_list);
        opusListView.setItemAnimator(new DefaultItemAnimator());
        // Two spans, and the spacing below assumes exactly two columns.
        WrapperStaggeredGridLayoutManager layoutManager = new WrapperStaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        opusListView.setLayoutManager(layoutManager);
        opusListView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // One margin unit scaled to screen width, split between neighbouring items by
                // column.
                int margin = CommonUtils.scaleByScreenWidth(24);
                int position = parent.getChildAdapterPosition(view);
                int column = 0;
                if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                    column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                }
                int spanCount = 0;
                if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
                }
                // two columns: outer edges and the middle gap all get a full margin
                outRect.left = (2 - column) * margin / 2;
                // For example, with a margin of 20, column 0 gets left 20 and right 10, and column
                // 1 gets left 10 and right 20, so the two halves meet as a 20 gap.
                outRect.right = (column + 1) * margin / 2;
                // Only the first row, positions below spanCount, gets a top margin. If spanCount
                // stays 0, no item gets one.
                if (position < spanCount) {
                    outRect.top = margin;
                }
                outRect.bottom = margin;
            }
        });
        opusAdapter = new StaggerGridLayoutAdapter(getContext(), opusList, 205, null);
        opusListView.setAdapter(opusAdapter);
    }

    @Override
    public void initListener() {
        joinNowButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means the app bar is fully expanded, so a downward pull only refreshes
                // once the header is fully open.
                refreshLayout.setEnabled(verticalOffset == 0);
            }
        });
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onPull(float fraction) {

            }

            @Override
            public void onRefresh() {
                // Reloads with the mid read in setParams. Success or failure stops the spinner in
                // the view callbacks.
                presenter.loadFormationDetail(mid);
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == joinNowButton) {
                // Acts only after a detail has loaded and it carries a non-empty template_uri.
                if (formationDetail != null && !TextUtils.isEmpty(formationDetail.detail.template_uri)) {
                    // Without the permission the tap ends silently.
                    if (!PermissionChecker.hasPermission(getContext(), cn.garmevio.communitylib.R.integer.遇见页_用户秀_评论))
                        return;
                    // A new popup on each tap replaces the previous one in publishHelper.
                    publishHelper = new PublishPopup(getContext());
                    publishHelper.setOnResultListener(new ChooseImageCallback() {
                        @Override
                        public void onResult(String[] files, int type, String pageTypeJson, boolean isGif) {
                            // GIF picks go to launchPublishWithImages and others to
                            // launchPublishByType. Both use REQUEST_CODE_PUBLISH so
                            // onActivityResult can spot the return.
                            if (!isGif)
                                PublishLauncher.launchPublishByType(getContext(), files, pageTypeJson, type, null, null, REQUEST_CODE_PUBLISH);
                            else
                                PublishLauncher.launchPublishWithImages(getContext(), files, pageTypeJson, type, null, null, REQUEST_CODE_PUBLISH);
                        }
                    });
                    // The template URI goes out as an OPEN_ACTIVITY_URL community event instead of
                    // a direct startActivity.
                    CommunityManager.getInstance().dispatchEvent(new CommunityEvent(
                            "OPEN_ACTIVITY_URL",
                            getContext(),
                            formationDetail.detail.template_uri));
                }
            } else if (backButton == view) {
                onBackPressed();
            }
        }
    };

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        mid = intent.getStringExtra(KEY_MID);
        // The load only happens for a non-empty mid, but the upload check below runs either way.
        if (!TextUtils.isEmpty(mid)) {
            presenter.loadFormationDetail(mid + "");
        }
        //检查发布状况
        checkUpload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful publish return rescans the upload queue so the progress bar attaches to the
        // new upload. Every other result goes to the popup, if one was opened.
        if (requestCode == REQUEST_CODE_PUBLISH && resultCode == RESULT_OK) {
            checkUpload();
        } else {
            if (publishHelper != null)
                publishHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so it no longer holds this view.
        presenter.detachView();

        if (null != pendingOpus) {
            pendingOpus.removeOnPostListener(postOpusListener);
        }
    }

    @Override
    public void getFormationDetailSuccess(FormationDetailInfo info) {
        // The spinner is stopped before the null check, so it also ends when the presenter passes
        // null.
        refreshLayout.setRefreshing(false);
        if (info == null)
            return;
        formationDetail = info;
        FrameLayout.LayoutParams params;
        params = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        // Sizes the cover box before the image arrives, from unlock_img_scale as width over
        // height. A ratio of 1 or more fixes the width at scaled 620, and smaller ratios fix the
        // height at scaled 756. If the scaled width is 620 and the ratio is 2.0, the height is
        // 310. Either side is clamped to at least 1, so a zero ratio still gives a 1-pixel width.
        if (info.detail.unlock_img_scale >= 1.0f) {
            params.width = CommonUtils.scaleByScreenWidth(620);
            int height = (int) (params.width / info.detail.unlock_img_scale);
            params.height = height > 0 ? height : 1;
        } else {
            params.height = CommonUtils.scaleByScreenWidth(756);
            int width = (int) (params.height * info.detail.unlock_img_scale);
            params.width = width > 0 ? width : 1;
        }
        coverImage.setLayoutParams(params);
        Glide.with(getContext()).asBitmap().load(info.detail.cover_img_url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Repeats the same sizing on the existing layout params with the downloaded
                // bitmap's own width-to-height ratio instead of the server ratio.
                if (resource != null) {
                    float scale = resource.getWidth() * 1f / resource.getHeight();
                    FrameLayout.LayoutParams params;
                    params = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                    if (scale >= 1.0f) {
                        params.width = CommonUtils.scaleByScreenWidth(620);
                        int height = (int) (params.width / scale);
                        params.height = height > 0 ? height : 1;
                    } else {
                        params.height = CommonUtils.scaleByScreenWidth(756);
                        int width = (int) (params.height * scale);
                        params.width = width > 0 ? width : 1;
                    }
                }
                coverImage.setImageBitmap(resource);
                // The backdrop behind the cover is a blurred copy of the same bitmap made by
                // ShareCardRenderer.
                coverBackground.setBackground(new BitmapDrawable(getResources(), ShareCardRenderer.blurBitmap(getContext(), resource, 30, 0x80000000)));
            }
        });
        // The title fills both the top bar and the header.
        topBarTitle.setText(info.detail.title);
        titleText.setText(info.detail.title);
        contentText.setText(info.detail.content);
        describeText.setText(info.detail.desc);
        joinNowText.setText(info.detail.button_text);

        // Works are replaced only when the response has entries, so a null or empty list keeps the
        // works already shown.
        if (info.list != null && info.list.size() > 0) {
            opusList.clear();
            opusList.addAll(info.list);
            opusListView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void loadFail() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void noMore() {

    }

    public void checkUpload() {
        // Each non-null queued upload gets the listener and shows the bar. pendingOpus and the
        // bar's data end up on the last such entry.
        ArrayList<PostOpusManagerV2.PostOpusInfo> list = PostOpusManagerV2.getInstance(getContext()).getOpusList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                pendingOpus = list.get(i);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setSendData(pendingOpus);
                list.get(i).addOnPostListener(postOpusListener);
            }
        }
    }

    /**
     * Upload callbacks are re-posted through handler so every view update runs on the main thread.
     */
    private PostOpusManagerV2.PostOpusListener postOpusListener = new PostOpusManagerV2.PostOpusListener() {
        @Override
        public void onProgress(long sentBytes, long totalBytes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    uploadProgress(sentBytes, totalBytes);
                }
            });
        }

        @Override
        public void onSuccess() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    uploadSuccess();
                }
            });
        }

        @Override
        public void onFail() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    uploadFail();
                }
            });
        }
    };

    /**
     * A failed upload leaves the bar on screen in its shown state.
     */
    public void uploadFail() {
        if (null != progressBar) {
            if (null != progressBar) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.show();
            }
        }
    }

    /**
     * The byte counts are narrowed to int, so they pass through unchanged only up to
     * Integer.MAX_VALUE.
     */
    public void uploadProgress(long sentBytes, long totalBytes) {
        if (null != progressBar) {
            if (null != progressBar) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.showProgress((int) sentBytes, (int) totalBytes);
            }
        }
    }

    /**
     * Hides the bar and starts a pull refresh on the layout so the new work can appear.
     */
    public void uploadSuccess() {
        if (null != progressBar) {
            if (null != progressBar) {
                progressBar.setVisibility(View.GONE);
                progressBar.hide();
                refreshLayout.autoRefresh();
            }
        }
    }

}
