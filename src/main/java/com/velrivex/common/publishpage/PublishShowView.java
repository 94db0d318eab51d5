/*
 * Builds and runs the show-publishing page: a title bar with back and publish buttons above a
 * scrolling form. The form holds the text editor, a grid of picked images or one video, topic
 * tags, an activity row and a location row. Callers fill it with setData or addVideo, setTopic,
 * setActivityInfo and setExtraInfo, and route activity results and back presses to
 * handleActivityResult and handleBack. PublishClickListener reads page state through the
 * package-level accessors at the end and calls submitPublish, which hands the post to
 * PostOpusManagerV2 and sets publishDone. Location comes from automatic locating at start-up or
 * from a picker result, and release must run on teardown.
 */
package com.velrivex.common.publishpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.garmevio.communitylib.R;

import com.elnenor.map.LocationClient;
import com.elnenor.map.bean.LocationBean;
import com.elnenor.map.listener.OnLocationListener;
import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.bean.topic.RecommendTopicData;
import com.velrivex.common.share.ShareData;
import com.velrivex.ctrls.ContinueView;
import com.zhy.view.flowlayout.TagFlowLayout;

import account.UserStore;

import app.permissionui.PermissionHelper;
import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.ShareCardRenderer;
import app.util3.FileUtils2;
import circle.topic.RecommendTopicPresenter;
import circle.topic.TopicPresenter;
import circle.topic.TopicView;
import stat.AnalyticsTracker;
import cn.garmevio.statisticlibs.StatAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 秀 发布页面
 */
public class PublishShowView extends RelativeLayout implements TopicView {

    /**
     * Kept from init for the inner callbacks and helpers that use the construction context.
     */
    private Context context;
    private RelativeLayout rootLayout;
    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageView backButton;
    private ContinueView publishButton;
    private ScrollView scrollView;
    private EditText contentEdit;
    private LinearLayout imageContainer;

    private ImageView topicIcon;
    private TextView locationText;
    private LinearLayout addTopicLayout;
    private TextView recommendTitle;
    private TagFlowLayout recommendTagLayout;
    private LinearLayout locationLayout;

    private ProgressDialog progressDialog;
    private TagFlowLayout checkedTagLayout;
    private ImageView locationIcon;
    /**
     * 草稿ID
     */
    private long draftId;

    private int imageWidth = 0;
    private int imageHeight = 0;
    private String content = null;    //输入的内容
    /**
     * Read and set by PublishClickListener so that a second tap does not start another publish.
     */
    private boolean publishing = false;     //是否正在处理发布
    /**
     * A single instance that locating and the picker copy into rather than replace, so getLocation
     * returns the latest values.
     */
    private LocationBean location = new LocationBean();

    /**
     * 压缩标记
     */
    private int compressState = 0;  //当前视频的压缩状态
    private String compressedVideoPath; //视频压缩完之后的文件路径
    // 是否已提交发布
    private Boolean publishDone = false;

    private ImageView activeIcon;
    private LinearLayout activeLayout;
    private TextView activeText;
    private ActivityInfo activityInfo;  // 标示秀活动的信息
    private String activityId;
    private String activityLabel;

    // -------- state ---------
    private LocationClient locationClient; // 定位
    /**
     * Decides whether PublishClickListener uses this location or falls back to stored coordinates
     * or EXIF data.
     */
    private boolean hasLocation = false; // true: 添加过地点; false: 没有添加地点
    /**
     * Set only by addVideo; it switches PublishClickListener to the two-item video upload.
     */
    private boolean hasVideo = false; //true: 有视频; false: 无视频
    private boolean needShowLoc = true; //是否显示地理位置
    private boolean isNoClip = false; // 为true时返回需确认是否放弃发布

    /**
     * 编辑图片
     */
    private List<EditImageInfo> images = new ArrayList<>();

    private TopicTagAdapter checkedTopicAdapter;
    private TopicTagAdapter recommendTopicAdapter;
    private List<String> recommendTopics;

    /**
     * initAdapters replaces this list. From then on the same instance is held by
     * checkedTopicAdapter, so it is cleared and refilled in place, never reassigned.
     */
    private List<String> checkedTopics = new ArrayList<>();     // 已经选中的话题


    private OnCloseListener pageCloseListener;
    private PublishListener publishListener;
    /**
     * Created with the constructing thread's looper. ImagePrepareTask posts UploadStartTask to it,
     * and release clears its queue.
     */
    private Handler handler = new Handler();
    /**
     * Static, so the value is shared by every instance; submitOpus sets it to 2.
     */
    public static int publishMode = 2;

    /**
     * Time of the last accepted tap, used by isClickTooFrequent; 0 until the first one.
     */
    private long lastClickTime;
    /**
     * The checked state tints the icon when a theme color is set and shows getLocationInfo's
     * label. The unchecked state restores the plain icon and the placeholder text.
     */
    protected void setLocationCheck(boolean b) {
        if (b) {
            this.locationIcon.setImageResource(R.drawable.pulish_location_checked);
            if (CommonUtils.getThemeColor() != 0)
                CommonUtils.applyThemeTint(getContext(), locationIcon);
            locationText.setText(getLocationInfo());
        } else {
            this.locationIcon.setImageResource(R.drawable.pulish_location_uncheck);
            if (CommonUtils.getThemeColor() != 0)
                locationIcon.clearColorFilter();
            locationText.setText(R.string.pulish_location_uncheck);
        }
    }

    private ShareData.ShareExtraInfo extraInfo;
    private String defaultTopic;


    /**
     * Runs at the end of initViews because it needs activeIcon, titleBar, titleText and backButton
     * to exist.
     */
    private void refreshTheme() {
        if (CommonUtils.getThemeColor() != 0) {
            CommonUtils.applyThemeTint(context, activeIcon);
        }
        if (CommonUtils.hasAccentColor()) {
            titleBar.setBackgroundColor(CommonUtils.getAccentColor());
            titleText.setTextColor(CommonUtils.getIconColor());
            CommonUtils.applyThemeTint(getContext(), backButton);
        }
    }

    /**
     * After the location permission is granted, this opens the picker with request code 257, which
     * handleActivityResult matches. A denial does nothing.
     */
    private void requestLocationPicker() {
        PermissionHelper.requestLocation(getContext(), rootLayout, new PermissionHelper.ResultCallback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                StatAgent.onEventResId(getContext(), R.string.秀发布_发布页面_点击添加地理位置);
                HashMap<String, Object> kvs = new HashMap<>();
                // Only a place that is already set is sent to the picker, as a separate
                // LocationBean filled by copyFrom; otherwise the extras map is empty.
                if (hasLocation) {
                    LocationBean locationBean = new LocationBean();
                    locationBean.copyFrom(location);
                    kvs.put("LOCATION_DATA", locationBean);
                }
                AnalyticsTracker.trackEventForResult(getContext(), "1280010001", kvs, 257);
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {

            }
        }, true);
    }

    public PublishShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublishShowView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Video posts (type 2) are submitted at once and all others are queued. publishDone is set so
     * release reports true to the close listener.
     */
    private void submitOpus(PostOpusManagerV2.PostOpusInfo postOpusInfo, AliyunUploadManager.MultiUploadData muData) {
        // The upload items are attached to the post before the handover, so the manager receives
        // both in one object.
        postOpusInfo.uploadData = muData;
        if (postOpusInfo.type == 2) {
            PostOpusManagerV2.getInstance(getContext().getApplicationContext()).submitOpus(getContext(), postOpusInfo);
        } else {
            PostOpusManagerV2.getInstance(getContext().getApplicationContext()).enqueueOpus(postOpusInfo);
        }
        publishDone = true;
        StatAgent.onEventResId(getContext(), R.string.秀发布_发布页面_点击发布);
        publishMode = 2;
        if (publishListener != null) {
            publishListener.onPublish(postOpusInfo);
        }
    }

    /**
     * New lists replace the field initialisers before the adapters are built on them. The
     * recommend adapter gets checkedTopics as its selected tags. Recommendations that arrive later
     * land in recommendTopics through showRecommendTopics.
     */
    private void initAdapters(Context context) {
        checkedTopics = new ArrayList<>();
        recommendTopics = new ArrayList<>();
        presenter.loadData();
        checkedTopicAdapter = new TopicTagAdapter(context, checkedTopics, true);
        checkedTagLayout.setAdapter(checkedTopicAdapter);
        recommendTopicAdapter = new TopicTagAdapter(context, recommendTopics, false);
        recommendTagLayout.setAdapter(recommendTopicAdapter);
        recommendTopicAdapter.setSelectedTags(checkedTopics);

    }

    /**
     * The touch listeners hide the keyboard for taps outside the editor and return false so the
     * touch still reaches the view. The editor's listener stops the parent from intercepting, so a
     * long text can scroll inside the editor.
     */
    private void bindListeners(final Context context) {
        contentEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        imageContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboardFromContext(getContext());
                return false;
            }
        });
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboardFromContext(getContext());
                return false;
            }
        });
        rootLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboardFromContext(context);
                return false;
            }
        });
        // One PublishClickListener serves the page and holds this view for the whole publish flow.
        publishButton.setOnClickListener(new PublishClickListener(this));
        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLocationPicker();
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        addTopicLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.hideKeyboardFromContext(view.getContext());
                StatAgent.onEventResId(getContext(), R.string.秀发布_发布页面_点击添加话题标签);
                HashMap<String, Object> params = new HashMap<>();
                params.put("checkedTopics", checkedTopics);
                params.put("defaultTopic", defaultTopic);
                AnalyticsTracker.trackEventWithCodes(getContext(), "128248", params, 1, 2);
            }
        });

        // A recommended tag is added only if it is new and fewer than 6 are checked; a duplicate
        // or a seventh tag shows a tip instead. With 6 checked, for example, any new tag is
        // refused.
        recommendTopicAdapter.setTagSelectListener(new TopicTagAdapter.OnTagSelectListener() {
            @Override
            public void onSelected(String tag) {
                if (checkedTopics.contains(tag)) {
                    DialogUtils.showTipsForDuration(context, getContext().getString(R.string.publish_topic_save_tips), Toast.LENGTH_SHORT);
                } else if (checkedTopics.size() >=6) {
                    DialogUtils.showTipsForDuration(context, getContext().getString(R.string.publish_page_add_topic_count_tips), Toast.LENGTH_SHORT);
                } else {
                    StatAgent.onEventResId(getContext(), R.string.秀发布_秀所在页面_添加推荐话题);
                    setTopicCheck(true);
                    checkedTopics.add(tag);
                    checkedTopicAdapter.notifyDataChanged();
                    recommendTopicAdapter.setSelectedTags(checkedTopics);
                    recommendTopicAdapter.notifyDataChanged();
                }
            }
        });

        // Removes the tag at the given position. The recommend adapter is refreshed only when the
        // removed tag is one of the recommendations, and the row is unchecked once the list is
        // empty.
        checkedTopicAdapter.setDeleteListener(new TopicTagAdapter.OnTagDeleteListener() {
            @Override
            public void onDelete(int position) {
                if (checkedTopics.size() > 0) {
                    StatAgent.onEventResId(getContext(), R.string.秀发布_发布页面_点击删除话题标签);
                    if (recommendTopics.contains(checkedTopics.get(position))) {
                        checkedTopics.remove(position);
                        checkedTopicAdapter.notifyDataChanged();
                        recommendTopicAdapter.setSelectedTags(checkedTopics);
                        recommendTopicAdapter.notifyDataChanged();
                    } else {
                        checkedTopics.remove(position);
                        checkedTopicAdapter.notifyDataChanged();
                    }
                    if (checkedTopics.size() == 0) {
                        setTopicCheck(false);
                    }
                }
            }
        });
    }

    /**
     * Builds the view tree in code. rootLayout holds the title bar and, below it by id, a
     * ScrollView that wraps the inflated page_pulish form, whose child views are then looked up by
     * id.
     */
    private void initViews(Context context) {
        setBackgroundColor(context.getResources().getColor(R.color.white));
        LayoutInflater inflater = LayoutInflater.from(context);

        // One dialog serves every image publish; PublishClickListener shows it and UploadStartTask
        // dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIcon(R.drawable.progressbar_anim_dark);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("请稍后.....");

        /**-----------------root layout---------------*/
        LayoutParams rootLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(rootLayoutParams);

        /**---------------title bar-------------------*/
        LayoutParams mTitleBarParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.custom_titlebar_height));
        titleBar = new RelativeLayout(context);
        // A generated id is needed so the scroll view can be placed BELOW the title bar.
        titleBar.setId(View.generateViewId());
        titleBar.setBackgroundResource(R.drawable.framework_top_bar_bg);
        titleBar.setLayoutParams(mTitleBarParams);

        titleText = new TextView(context);
        titleText.setText(R.string.publish_show_title_text);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(0xff666666);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        LayoutParams mTitleTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleTextParams.addRule(CENTER_IN_PARENT);
        titleBar.addView(titleText, mTitleTextParams);

        backButton = new ImageView(context);
        LayoutParams mBackBtnParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBackBtnParams.addRule(CENTER_VERTICAL);
        mBackBtnParams.addRule(ALIGN_PARENT_LEFT);
        backButton.setImageResource(R.drawable.framework_back_btn);
        CommonUtils.applyThemeTint(context, backButton);
        titleBar.addView(backButton, mBackBtnParams);

        publishButton = new ContinueView(context);
        LayoutParams mPublishBtnParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPublishBtnParams.addRule(ALIGN_PARENT_RIGHT);
        mPublishBtnParams.addRule(CENTER_VERTICAL);
        mPublishBtnParams.rightMargin = CommonUtils.dpToPx(24);
        publishButton.setTextStyle(0xffffffff, 14);
        publishButton.setText(getContext().getString(R.string.publish_btn_text));
        publishButton.setImage(R.drawable.publish_continue_btn);
        publishButton.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
        titleBar.addView(publishButton, mPublishBtnParams);

        rootLayout.addView(titleBar);

        /**-----------------scroll view----------------*/
        LayoutParams scrollViewParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollViewParams.addRule(RelativeLayout.BELOW, titleBar.getId());
        // The override only logs: a taller size is logged as the keyboard closing and a shorter
        // one as it opening, and the layout is left unchanged.
        scrollView = new ScrollView(context) {
            @Override

            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                if (h > oldh) {
                    Log.i("onSizeChanged", "收起键盘");
                } else if (h < oldh) {
                    Log.i("onSizeChanged", "展开键盘");
                }
            }
        };
        scrollView.setLayoutParams(scrollViewParams);

        // Inflated without a parent, so the FrameLayout params below set its size inside the
        // ScrollView.
        LinearLayout scrollLayout = (LinearLayout) inflater.inflate(R.layout.page_pulish, null);
        FrameLayout.LayoutParams scrollLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.addView(scrollLayout, scrollLayoutParams);
        rootLayout.addView(scrollView);

        contentEdit = (EditText) scrollLayout.findViewById(R.id.et_cmt);
        CommonUtils.setThemeCursorColor(contentEdit);
        imageContainer = (LinearLayout) scrollLayout.findViewById(R.id.ll_img_container);
        activeText = (TextView) scrollLayout.findViewById(R.id.tv_active);
        activeLayout = (LinearLayout) scrollLayout.findViewById(R.id.ll_active);
        activeIcon = (ImageView) scrollLayout.findViewById(R.id.iv_active_icon);

        checkedTagLayout = (TagFlowLayout) scrollLayout.findViewById(R.id.tag_checked);
        locationText = (TextView) scrollLayout.findViewById(R.id.tv_location);
        recommendTitle = (TextView) scrollLayout.findViewById(R.id.tv_recommend);
        recommendTagLayout = (TagFlowLayout) scrollLayout.findViewById(R.id.tag_recommend);

        locationLayout = (LinearLayout) scrollLayout.findViewById(R.id.rl_location);
        addTopicLayout = (LinearLayout) scrollLayout.findViewById(R.id.rl_add_topic);
        topicIcon = (ImageView) scrollLayout.findViewById(R.id.iv_topic_icon);
        locationIcon=scrollLayout.findViewById(R.id.iv_location_icon);

        this.addView(rootLayout);

        refreshTheme();

    }

    private TopicPresenter presenter;

    /**
     * The order matters. The presenter must exist before initAdapters calls loadData, views must
     * exist before adapters attach to them, and adapters before bindListeners sets their
     * listeners. Auto-locating starts last because it uses rootLayout.
     */
    private void init(Context context) {
        presenter = new RecommendTopicPresenter(context);
        presenter.attachView(this);
        this.context = context;
        initViews(context);
        initAdapters(context);
        bindListeners(context);
        getLocationPermissionAuto();
    }


    /**
     * Starts a one-shot fix and keeps the client in locationClient so a picker result can release
     * it. The callback also releases it, and returns early on a null bean.
     */
    private void locate() {
        LocationClient client = new LocationClient();
        client.location(getContext(), new OnLocationListener() {

            @Override
            public boolean isPrivacyAgree() {
                return FileUtils2.isPrivacyAgreed();
            }

            @Override
            public void onComplete(LocationBean bean, int conde) {
                // Releasing clears the field, so a later picker result finds no client to release.
                if (locationClient != null) {
                    locationClient.release();
                    locationClient = null;
                }
                if (bean == null) {
                    return;
                }
                hasLocation = true;
                needShowLoc = true; // 自动定位的地理位置, 默认情况下显示
                // The fix is copied in first. It is rolled back with reset when it has neither a
                // city nor a POI name, which leaves the row unchecked.
                location.copyFrom(bean);
                {
                    // 优先用城市, 没有城市时用PoiName
                    String label = bean.getCity();
                    if (TextUtils.isEmpty(label)) {
                        label = bean.getPoiName();
                    }
                    if (TextUtils.isEmpty(label)) {
                        hasLocation = false;
                        needShowLoc = false;
                        location.reset();
                    } else {
                        setLocationCheck(true);
                    }
                }
            }
        });
        locationClient = client;
    }


    /**-------------------------------------------------自动定位------------------------------------------------ **/
    private void getLocationPermissionAuto() {
        // Auto-locating runs only when the stored setting allows it. A permission denial only sets
        // needShowLoc to false.
        if (!UserStore.isAutoLocationEnabled(getContext())) {
            return;
        }
        PermissionHelper.requestLocation(getContext(), rootLayout, new PermissionHelper.ResultCallback() {
            @Override
            public void onGranted(int requestCode, @NonNull List<String> grantedPermissions) {
                locate();
            }

            @Override
            public void onDenied(int requestCode, @NonNull List<String> deniedPermissions) {
                needShowLoc = false;
            }
        }, true);
    }


    /**
     * Lays images out in rows of three, each a 216 dp square, with the rows made on first use.
     * Indexes 0–2 fill the first row, 3–5 the second, and 6 and above all go into the third. Rows
     * after the first get an 8 dp top gap. pathStr keeps type 1 paths at their own index and
     * leaves the other slots null, and the whole array goes to the viewer with the tapped index.
     */
    private void addImageViews() {
        int length = images.size();
        String[] pathStr = new String[length];
        for (int i = 0; i < length; i++) {
            if (images.get(i).type == 1) {
                pathStr[i] = images.get(i).clipImagePath;
            }
        }

        LinearLayout firstRow = null;
        LinearLayout secondRow = null;
        LinearLayout thirdRow = null;
        for (int i = 0; i < length; i++) {
            final ImageView imgItem = new ImageView(getContext());
            imgItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dpToPx(216), CommonUtils.dpToPx(216));
            params.rightMargin = CommonUtils.dpToPx(8);
            if (i < 3) {
                if (firstRow == null) {
                    firstRow = new LinearLayout(getContext());
                    firstRow.setOrientation(LinearLayout.HORIZONTAL);
                    imageContainer.addView(firstRow);
                }
                firstRow.addView(imgItem, params);
            } else if (i >= 3 && i < 6) {
                if (secondRow == null) {
                    secondRow = new LinearLayout(getContext());
                    secondRow.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams paramsRow = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    paramsRow.topMargin = CommonUtils.dpToPx(8);
                    imageContainer.addView(secondRow, paramsRow);
                }
                secondRow.addView(imgItem, params);
            } else {
                if (thirdRow == null) {
                    thirdRow = new LinearLayout(getContext());
                    thirdRow.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams paramsRow = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    paramsRow.topMargin = CommonUtils.dpToPx(8);
                    imageContainer.addView(thirdRow, paramsRow);
                }
                thirdRow.addView(imgItem, params);
            }
            // Only type 1 entries get a bitmap, and their tap handler opens the viewer; taps on
            // other entries return at once.
            if (images.get(i).type == 1) {
                imgItem.setImageBitmap(ShareCardRenderer.loadScaledBitmap(pathStr[i], CommonUtils.dpToPx(200)));
            }
            final int index = i;
            imgItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (images.get(index).type != 1) {
                        return;
                    }
                    // Taps within 1.5 s of the last accepted one are ignored.
                    if (isClickTooFrequent()) {
                        return;
                    }
                    StatAgent.onEventResId(getContext(), R.string.秀发布_发布页面_点击查看图片);
                    CommonUtils.hideKeyboardFromContext(getContext());
                    // The viewer opens 300 ms later, after the keyboard has been asked to hide.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, Object> kv = new HashMap<>();
                            kv.put("IMAGE_LIST", pathStr);
                            kv.put("POSITION", index);
                            AnalyticsTracker.trackEvent(getContext(), "1000001", kv);
                        }
                    }, 300);
                }
            });
        }
    }

    /**
     * Shows one 216 dp thumbnail of entry 0 with a centred play icon. A tap plays entry 0's video
     * at its rect size, so that entry needs a non-null rect.
     */
    private void addVideoView() {
        final RelativeLayout mainLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(216), CommonUtils.dpToPx(216));
        mainParams.rightMargin = CommonUtils.dpToPx(12);
        imageContainer.addView(mainLayout, mainParams);

        ImageView mThumbnail = new ImageView(getContext());
        mThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(216), CommonUtils.dpToPx(216));
        mainLayout.addView(mThumbnail, coverParams);
        mThumbnail.setImageBitmap(ShareCardRenderer.decodeSampledBitmap(images.get(0).clipImagePath, CommonUtils.dpToPx(216)));
        mThumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickTooFrequent()) {
                    return;
                }
                StatAgent.onEventResId(getContext(), R.string.秀发布_发布页面_点击查看视频);
                CommonUtils.playVideo(getContext(), images.get(0).videoPath, CommonUtils.saveVideoFirstFrame(images.get(0).videoPath), images.get(0).rect.width, images.get(0).rect.height, false);
            }
        });
        ImageView mVideoPlay = new ImageView(getContext());
        RelativeLayout.LayoutParams playBtnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playBtnParams.addRule(CENTER_IN_PARENT);
        mVideoPlay.setImageResource(R.drawable.video_play_icon_selector);
        mainLayout.addView(mVideoPlay, playBtnParams);
    }

    /*-------------------------------------------方法-------------------------------------------*/
    // 关闭页面
    public void closeActivity() {
        ((Activity) getContext()).finish();
    }

    /**
     * Returns false for a cancelled or empty result, and true when a result was applied or the
     * request code is neither 257 nor 1. Code 257 is the location picker; code 1 carries the
     * chosen topics under "result".
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 257) {
            if (resultCode != Activity.RESULT_OK) {
                return false;
            }
            // A missing stateCode or location clears the location row and turns the stored
            // auto-location setting off.
            int ret = data.getIntExtra("stateCode", -100);
            LocationBean locationBean = (LocationBean) data.getSerializableExtra("location");
            if (ret == -100 || locationBean == null) {
                hasLocation = false;
                locationText.setText(R.string.pulish_location_uncheck);
                locationIcon.setImageResource(R.drawable.pulish_location_uncheck);
                UserStore.setAutoLocation(getContext(), false);
                return false;
            }
            // The auto-locate client is released here so its late result cannot overwrite the
            // picked place.
            LocationClient client = locationClient;
            if (client != null) {
                client.release();
                locationClient = null;
            }
            hasLocation = true;
            // reset clears the previous place before the picked one is copied in.
            location.reset();
            location.copyFrom(locationBean);
            // A picked place with neither a city nor a POI name is kept but hidden, and
            // auto-locating is switched back on. A named place is shown, and auto-locating is
            // switched off.
            if (TextUtils.isEmpty(locationBean.getCity()) && TextUtils.isEmpty(locationBean.getPoiName())) {
                needShowLoc = false;
                setLocationCheck(false);
                UserStore.setAutoLocation(getContext(), true);
            } else {
                needShowLoc = true;
                setLocationCheck(true);
                UserStore.setAutoLocation(getContext(), false);
            }
        } else if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                return false;
            }
            final ArrayList<String> result = data.getStringArrayListExtra("result");
            // Cleared in place because both adapters hold this same instance. An empty result also
            // clears the recommend adapter's selection by passing null.
            checkedTopics.clear();
            if (result == null || result.size() == 0) {
                setTopicCheck(false);
                checkedTopicAdapter.notifyDataChanged();
                recommendTopicAdapter.setSelectedTags(null);
                recommendTopicAdapter.notifyDataChanged();
                return false;
            } else {
                setTopicCheck(true);
                checkedTopics.clear();
                checkedTopics.addAll(result);
                checkedTopicAdapter.notifyDataChanged();
                recommendTopicAdapter.setSelectedTags(checkedTopics);
                recommendTopicAdapter.notifyDataChanged();
            }
        }
        return true;
    }

    /**
     * The unchecked state uses INVISIBLE, so the tag row keeps its space in the layout.
     */
    private void setTopicCheck(boolean check) {
        if (check) {
            topicIcon.setImageResource(R.drawable.pulish_topic_checked);
            checkedTagLayout.setVisibility(VISIBLE);
            if (CommonUtils.getThemeColor() != 0)
                CommonUtils.applyThemeTint(context, topicIcon);
        } else {
            checkedTagLayout.setVisibility(INVISIBLE);
            topicIcon.setImageResource(R.drawable.pulish_topic_uncheck);
        }
    }

    /**
     * Always returns true so the back press counts as handled. publishDone is cleared so release
     * reports no publish.
     */
    public boolean handleBack() {
        publishDone = false;
        // Only when isNoClip is set does back ask for confirmation. Confirming cancels video
        // compression for a saved draft, clears isNoClip and closes the page; the other button has
        // no listener here.
        if (!isNoClip) {
            CommonUtils.hideKeyboardFromContext(getContext());
            closeActivity();
        } else {
            String content = "真的要放弃发布秀吗?";
            String leftBtnText = "放弃发布";
            String rightBtnText = "继续发布";
            DialogUtils.showTwoButtonDialog(getContext(), "", content, rightBtnText, null, leftBtnText, new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (draftId != 0) {
                        CommonUtils.cancelVideoCompress(getContext(), draftId);
                    }
                    PublishShowView.this.isNoClip = false;
                    CommonUtils.hideKeyboardFromContext(getContext());
                    closeActivity();
                }
            });

        }
        return true;
    }

    /**
     * Call once on teardown. It detaches the presenter, tells the close listener whether a post
     * was submitted, and drops queued handler work, including any pending UploadStartTask.
     */
    public void release() {
        presenter.detachView();
        if (pageCloseListener != null) {
            pageCloseListener.close(publishDone);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 添加视频
     */
    public void addVideo(String path, String imgPath) {
        // Both paths are required. The cover size is read once and reused as the upload tag and
        // the playback size.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(imgPath)) {
            return;
        }
        ImageRect size = ShareCardRenderer.readImageSize(imgPath);
        EditImageInfo info = new EditImageInfo();
        info.type = 3;
        info.clipImagePath = imgPath;
        info.imgPath = imgPath;
        info.videoPath = path;
        info.rect = size;
        this.hasVideo = true;
        images.add(info);
        addVideoView();
    }

    /**
     * Shows the POI name alone when the city is empty or equals it, else "city·POI": city A and
     * POI B give "A·B".
     */
    protected String getLocationInfo() {
        String location = "";
        String city = this.location.getCity();
        if (TextUtils.isEmpty(city) || city.equals(this.location.getPoiName())) {
            location = this.location.getPoiName();
        } else {
            location = this.location.getCity() + "·" + this.location.getPoiName();
        }
        return location;
    }

    @Override
    public void showRecommendTopics(RecommendTopicData data) {
        // A null response or list leaves the current recommendations unchanged.
        if (data == null || data.recommend_topic == null) {
            return;
        }
        recommendTopics.clear();
        recommendTopics.addAll(data.recommend_topic);
        recommendTopicAdapter.notifyDataChanged();
    }

    @Override
    public void showToast(String message) {
        DialogUtils.showTips(getContext(), message);
    }

    @Override
    public void loadFail() {
    }

    @Override
    public void noMore() {
    }

    /*------------------------------------------外部调用----------------------------------------------*/
    public void setActivityInfo(final ActivityInfo activityInfo) {
        // A null info leaves the page unchanged. Otherwise the activity row is shown, and manual
        // topic adding and recommendations are hidden.
        if (activityInfo == null) {
            return;
        }
        this.activityInfo = activityInfo;
        this.activityId = activityInfo.activityID;
        this.activityLabel = activityInfo.activityLabel;
        activeLayout.setVisibility(VISIBLE);
        activeText.setText(this.activityInfo.activityLabel);
        addTopicLayout.setVisibility(GONE);
        recommendTitle.setVisibility(GONE);
        recommendTagLayout.setVisibility(GONE);
    }

    public void setData(List<EditImageInfo> imageInfoList) {
        // Null and type 2 entries are skipped; a null or empty list adds nothing and draws
        // nothing.
        if (imageInfoList == null || imageInfoList.size() <= 0) {
            return;
        }
        for (EditImageInfo dragImageInfo : imageInfoList) {
            if (dragImageInfo != null) {
                if (dragImageInfo.type == 2) {
                    continue;
                }
                images.add(dragImageInfo);
            }
        }
        addImageViews();
    }

    public void setExtraInfo(ShareData.ShareExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setIsNoClip(boolean isNoClip) {
        this.isNoClip = isNoClip;
    }


    public void setOnPageCloseListener(OnCloseListener listener) {
        this.pageCloseListener = listener;
    }

    public void setPublishListener(PublishListener listener) {
        this.publishListener = listener;
    }

    public void setTopic(String defaultTopic) {
        this.defaultTopic = defaultTopic;
        // A non-empty default topic goes first in the checked list and is marked selected. The
        // value is also sent to the topic picker when the add-topic row is tapped.
        if (!TextUtils.isEmpty(defaultTopic)) {
            setTopicCheck(true);
            checkedTopics.add(0, defaultTopic);
            checkedTopicAdapter.setSelectedTag(defaultTopic);
            checkedTopicAdapter.notifyDataChanged();
        } else {
            setTopicCheck(false);
        }
    }

    /**
     * Returns true, without updating the stored time, for a tap 0 to 1500 ms after the last
     * accepted one; otherwise it records the current time and returns false. A negative
     * difference, from the clock moving back, counts as accepted.
     */
    public boolean isClickTooFrequent() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastClickTime;
        if (diff >= 0 && diff <= 1500) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }

    }

    /*------------------------------------------发布流程访问----------------------------------------------*/
    EditText getContentEdit() {
        return contentEdit;
    }

    String getContent() {
        return content;
    }

    void setContent(String content) {
        this.content = content;
    }

    List<EditImageInfo> getImages() {
        return images;
    }

    boolean isPublishing() {
        return publishing;
    }

    void setPublishing(boolean publishing) {
        this.publishing = publishing;
    }

    ContinueView getPublishButton() {
        return publishButton;
    }

    long getDraftId() {
        return draftId;
    }

    int getImageWidth() {
        return imageWidth;
    }

    int getImageHeight() {
        return imageHeight;
    }

    String getActivityId() {
        return activityId;
    }

    String getActivityLabel() {
        return activityLabel;
    }

    List<String> getCheckedTopics() {
        return checkedTopics;
    }

    ShareData.ShareExtraInfo getExtraInfo() {
        return extraInfo;
    }

    boolean hasLocation() {
        return hasLocation;
    }

    boolean isNeedShowLoc() {
        return needShowLoc;
    }

    LocationBean getLocation() {
        return location;
    }

    boolean hasVideo() {
        return hasVideo;
    }

    int getCompressState() {
        return compressState;
    }

    String getCompressedVideoPath() {
        return compressedVideoPath;
    }

    ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    Handler getUiHandler() {
        return handler;
    }

    /**
     * Package-level entry used by PublishClickListener for video posts and by UploadStartTask for
     * image posts.
     */
    void submitPublish(PostOpusManagerV2.PostOpusInfo postOpusInfo, AliyunUploadManager.MultiUploadData muData) {
        submitOpus(postOpusInfo, muData);
    }

}
