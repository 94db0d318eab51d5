/*
 * Lets the user edit their own profile: the avatar, a grid of photo-wall images, nickname, sex,
 * location, birthday and signature, all kept in one MineInfo model. setParams reads that model
 * from the launching intent and setData fills the views from it. Text fields are edited on
 * separate pages opened for a result. Images travel from the picker through an image page, then
 * Glide measures them, then PostMediaPresenter uploads them, and its PostView callbacks move each
 * grid cell between states. On back, the edited model goes back to the caller only when something
 * changed.
 */
package com.velrivex.common.minepage;

import app.circle.mvp.PostView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.bean.mine.CityInfo;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.bean.mine.UploadMediaInfo;
import com.velrivex.common.minepage.location.EditCountryActivity;
import com.velrivex.common.topicpage.adapter.MineEditAvatarAdapter;
import com.velrivex.ctrls.CustomGenericDialog;
import com.velrivex.ctrls.PopupWindowHelper;
import com.velrivex.ctrls.RoundedImageView;
import com.velrivex.ctrls.pickerview.PickerDateView;

import account.UserStore;

import callback.OnViewActionCallBack;

import app.profile.PostMediaPresenter;

import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.ShareCardRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import publish.ChooseImageCallback;
import publish.PublishPopup;

import stat.AnalyticsTracker;

/**
 * 个人资料页-编辑
 */

public class MineEditActivity extends BaseActivity implements View.OnClickListener, PostView {

    /**
     * Set to this activity in initView and cleared in onDestroy, so anything using it after
     * destruction sees null.
     */
    private Context context;

    private ImageView backButton;
    private TextView titleBarTitle;
    private ImageView homeIcon;
    private ImageView titleBarBg;
    private RelativeLayout avatarLayout;
    private RelativeLayout headLayout;
    private RoundedImageView avatarImage;
    private RoundedImageView preAvatarImage;
    private RecyclerView mediaRecyclerView;
    private MineEditAvatarAdapter avatarAdapter;
    /**
     * The same list instance is handed to the adapter in initMediaGrid, so each change here must
     * be followed by a notify call on the adapter for the grid to redraw. Entries carry a state: 5
     * for images loaded by setData, 6 while an upload is pending, 7 after a failure, 9 after
     * addMediaSuccess.
     */
    private ArrayList<UploadMediaInfo> mediaList;

    private TextView nicknameText;
    private LinearLayout nicknameLayout;
    private TextView sexText;
    private LinearLayout sexLayout;
    private TextView constellationText;
    private TextView birthText;
    private LinearLayout birthLayout;
    private TextView locationText;
    private LinearLayout locationLayout;
    private TextView signatureText;
    private LinearLayout signatureLayout;

    /**
     * Holds every edit made on this page; onBackPressed returns it under the same "MINE_INFO" key
     * that setParams reads.
     */
    private MineInfo mineInfo;

    private PostMediaPresenter presenter;
    /**
     * Set by any RESULT_OK in onActivityResult and by each finished upload; onBackPressed returns
     * a result only when it is true.
     */
    private boolean dataChanged;
    /**
     * Created anew for each avatar submit or birthday post; dismissed by addAvatarSuccess,
     * postInfoSuccess or loadFail.
     */
    private ProgressDialog progressDialog;

    /**
     * Kept so that onActivityResult can forward unhandled request codes to it and onDestroy can
     * dismiss it.
     */
    private PublishPopup photoPicker;
    /**
     * Starts with an empty model and user info so that edits have somewhere to go before any data
     * arrives. The grid has 4 columns, with a 12-unit gap scaled to the screen width.
     */
    private void initMediaGrid(){
        mineInfo = new MineInfo();
        mineInfo.userinfo = new UserInfo();
        mediaList = new ArrayList<>();
        mediaRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        mediaRecyclerView.addItemDecoration(new GridItemDecoration(CommonUtils.scaleByScreenWidth(12)));
        avatarAdapter = new MineEditAvatarAdapter(context,mediaList);
        mediaRecyclerView.setAdapter(avatarAdapter);
    }

    private void initPresenter(){
        presenter = new PostMediaPresenter(context);
        presenter.attachView(this);
    }

    /**
     * Builds a new single-image picker with video turned off on each call. The request code is 100
     * for the avatar and 101 for a photo-wall image, and it is passed on with the chosen path so
     * that the matching case in onActivityResult handles the returned image.
     */
    private void showPhotoPicker(final int requestCode){
        photoPicker = new PublishPopup(context);
        photoPicker.setMaxChoose(1);
        photoPicker.setModelType(0);
        photoPicker.setPublishType(3);
        photoPicker.setChooseVideo(false);
        photoPicker.setOnResultListener(new ChooseImageCallback() {
            @Override
            public void onResult(String[] paths, int modelType, String albumName, boolean isVisibilityModel_watermark) {
                photoPicker.dismiss();
                HashMap<String,Object> values = new HashMap<>();
                // Only the first path is used, which matches the limit of one choice set above.
                values.put("IMAGE_KEY", paths[0]);
                AnalyticsTracker.openPage(context, "1280186",values,requestCode);
            }
        });
        photoPicker.show(getView());
    }

    /**
     * Copies the album URLs into an array and opens the preview page at the tapped index. Request
     * code 102 makes the preview's result a deletion request in onActivityResult. When there is no
     * album, nothing happens.
     */
    private void showPhotoPreview(int index){
        if(mineInfo != null && mineInfo.photo != null && mineInfo.photo.album != null){
            String[] images = new String[mineInfo.photo.album.size()];
            for(int i = 0; i < mineInfo.photo.album.size(); i++){
                images[i] = mineInfo.photo.album.get(i);
            }
            HashMap<String,Object> values = new HashMap<>();
            values.put("IMAGE_LIST", images);
            values.put("POSITION",index);
            values.put("HAS_TITLE",true);
            AnalyticsTracker.openPage(context,"1000001",values,102);
        }

    }

    /**
     * Loads the image as a bitmap and shows it in the avatar view. A blurred copy becomes the
     * background of both the header and the title bar, so all three views change together once
     * Glide delivers the bitmap.
     */
    private void loadBlurredBackground(String imageUrl){
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        avatarImage.setImageBitmap(resource);
                        Bitmap bkg = ShareCardRenderer.blurBitmap(context, resource, 25, 0x66000000);
                        headLayout.setBackground(new BitmapDrawable(getResources(), bkg));
                        titleBarBg.setImageDrawable(new BitmapDrawable(getResources(),bkg));
                    }
                });
    }

    /**
     * Shows the new avatar from the local file, which avoids downloading it again. It stores the
     * server URL as the avatar and in slot 0 of album_mixed, and saves it to UserStore.
     */
    @Override
    public void addAvatarSuccess(String url,String localUrl) {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        loadBlurredBackground(localUrl);
        if(mineInfo.photo == null){
            mineInfo.photo = new MineInfo.PhotoInfo();
        }
        mineInfo.photo.avatar = url;
        // Slot 0 of album_mixed is the avatar. It is replaced, or added when the list is empty.
        if(mineInfo.photo.album_mixed == null){
            mineInfo.photo.album_mixed = new ArrayList<>();
        }
        if(mineInfo.photo.album_mixed.isEmpty()){
            mineInfo.photo.album_mixed.add(url);
        }else {
            mineInfo.photo.album_mixed.set(0,url);
        }
        UserStore.setUserIcon(this,url);
    }

    /**
     * Finds the grid entry whose server URL matches, marks it failed with state 7 and redraws only
     * that cell. When nothing matches, the list is left unchanged.
     */
    @Override
    public void addMediaFailed(String url) {
        for(int i = 0; i < mediaList.size(); i++){
            UploadMediaInfo mediaInfo = mediaList.get(i);
            if(url.equals(mediaInfo.img_url)){
                mediaInfo.state = 7;
                mediaList.set(i,mediaInfo);
                mediaRecyclerView.getAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Records the server URL in the album, then finds the cell by its local path, because the
     * entry was created from a local file, and marks it done with state 9. A toast appears only
     * when the entry asked for publishing.
     */
    @Override
    public void addMediaSuccess(String url,String localUrl) {
        if(mineInfo.photo.album == null){
            mineInfo.photo.album = new ArrayList<>();
        }
        // The URL is appended even when no grid entry matches the local path.
        mineInfo.photo.album.add(url);
        for(int i = 0; i < mediaList.size(); i++){
            UploadMediaInfo mediaInfo = mediaList.get(i);
            if(localUrl.equals(mediaInfo.local_img_url)){
                mediaInfo.state = 9;
                mediaList.set(i,mediaInfo);
                mediaRecyclerView.getAdapter().notifyItemChanged(i);
                if(mediaInfo.publish_show ==1 ){
                    showToast("发布成功");
                }
                break;
            }
        }
    }

    /**
     * Shows a network error tip and matches the entry by local path. The object passed in gets
     * state 7 and takes the place of the matching list element.
     */
    @Override
    public void aliyunUpLoadFailed(UploadMediaInfo mediaInfo) {
        DialogUtils.showTips(context,"网络君已阵亡");
        for(int i = 0; i < mediaList.size(); i++){
            UploadMediaInfo medeaInfo = mediaList.get(i);
            if(mediaInfo.local_img_url.equals(medeaInfo.local_img_url)){
                mediaInfo.state = 7;
                mediaList.set(i,mediaInfo);
                mediaRecyclerView.getAdapter().notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Avatar uploads finish here, with at most a toast. A photo-wall upload needs a second step:
     * presenter.addMedia registers the uploaded image, and its outcome comes back through
     * addMediaSuccess or addMediaFailed.
     */
    @Override
    public void aliyunUpLoadSuccess(UploadMediaInfo mediaInfo) {
        dataChanged = true;
        if(mediaInfo.isAvatar){
            if(mediaInfo.publish_show == 1){
                showToast("发布成功");
            }
        }else {
            presenter.addMedia(mediaInfo.img_url, mediaInfo.local_img_url, mediaInfo.width, mediaInfo.height,mediaInfo.publish_show);
        }
    }

    /**
     * Removes the deleted image from the grid and the album, then rebuilds album_mixed as the
     * avatar followed by the remaining album. For example, with album_mixed [A, p1, p2], deleting
     * p1 gives album [p2] and album_mixed [A, p2].
     */
    @Override
    public void delMediaSuccess(String url) {
        for(int i = 0; i < mediaList.size(); i++){
            UploadMediaInfo mediaInfo = mediaList.get(i);
            if(url.equals(mediaInfo.img_url)){
                mediaList.remove(i);
                mineInfo.photo.album.remove(url);
                // Needs album_mixed to hold at least the avatar slot; get(0) throws on an empty
                // list.
                String avatar = mineInfo.photo.album_mixed.get(0);
                mineInfo.photo.album_mixed.clear();
                mineInfo.photo.album_mixed.add(avatar);
                mineInfo.photo.album_mixed.addAll(mineInfo.photo.album);
                mediaRecyclerView.getAdapter().notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public Object getContentView() {
        return R.layout.activity_mine_edit;
    }

    /**
     * Wires every editable row to onClick. Grid taps are sent three ways: a failed cell opens a
     * retry-or-delete dialog, the add cell opens the picker with code 101, and any other cell
     * opens the preview.
     */
    @Override
    public void initListener() {
        backButton.setOnClickListener(this);

        avatarLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        signatureLayout.setOnClickListener(this);
        avatarAdapter.setListener(new MineEditAvatarAdapter.AvatarClickListener() {
            @Override
            public void onAvatarClick(final int position, boolean isAdd, int state) {
                // 7: upload failed
                if(state == 7){
                    final CustomGenericDialog dialog = new CustomGenericDialog(context);
                    dialog.setDefaultContent("是否重新上传图片","");
                    dialog.setConfirmButton("重新上传", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UploadMediaInfo mediaInfo = mediaList.get(position);
                            // Set to the pending state and redrawn before aliyunUpload, so the cell
                            // leaves the failed state at once.
                            mediaInfo.state = 6;
                            mediaRecyclerView.getAdapter().notifyItemChanged(position);
                            presenter.aliyunUpload(mediaInfo);
                            dialog.dismiss();
                        }
                    });
                    // Deleting here only drops the local entry; the presenter is not called,
                    // because the image was never registered.
                    dialog.setCancelButton("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Guards against a position that no longer exists, for example if the
                            // list shrank while the dialog was open.
                            if(mediaList.size() > position){
                                mediaList.remove(position);
                                mediaRecyclerView.getAdapter().notifyDataSetChanged();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else {
                    if(isAdd){
                        showPhotoPicker(101);
                    }else {
                        showPhotoPreview(position);
                    }
                }
            }
        });
    }

    /**
     * Looks up each view and sizes several of them by scaleByScreenWidth, so the layout keeps its
     * proportions across screen widths.
     */
    @Override
    public void initView() {
        context = this;
        backButton = findViewById(R.id.ivBack);
        titleBarTitle = findViewById(R.id.titleBarTitle);
        homeIcon = findViewById(R.id.ivHomeIcon);
        titleBarBg = findViewById(R.id.ivTitleBarBg);

        avatarLayout = findViewById(R.id.avatarLayout);
        RelativeLayout.LayoutParams avatarLayoutParams = (RelativeLayout.LayoutParams) avatarLayout.getLayoutParams();
        avatarLayoutParams.width = CommonUtils.scaleByScreenWidth(180);
        avatarLayoutParams.height = CommonUtils.scaleByScreenWidth(180);
        avatarLayoutParams.topMargin = CommonUtils.scaleByScreenWidth(100);
        avatarLayout.setLayoutParams(avatarLayoutParams);

        headLayout = findViewById(R.id.headLayout);
        LinearLayout.LayoutParams headLayoutParams = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
        headLayoutParams.height = CommonUtils.scaleByScreenWidth(680);
        headLayout.setLayoutParams(headLayoutParams);

        avatarImage = findViewById(R.id.ivAvatar);
        avatarImage.setCornerRadius(CommonUtils.scaleByScreenWidth(86));
        preAvatarImage = findViewById(R.id.ivPreAvatar);
        preAvatarImage.setCornerRadius(CommonUtils.scaleByScreenWidth(86));

        mediaRecyclerView = findViewById(R.id.recyclerView);
        RelativeLayout.LayoutParams recyclerViewParams = (RelativeLayout.LayoutParams)mediaRecyclerView.getLayoutParams();
        recyclerViewParams.height = CommonUtils.scaleByScreenWidth(350);
        recyclerViewParams.bottomMargin = CommonUtils.scaleByScreenWidth(20);
        mediaRecyclerView.setLayoutParams(recyclerViewParams);

        nicknameText = findViewById(R.id.tvNickName);
        nicknameLayout = findViewById(R.id.nicknameLayout);

        sexText = findViewById(R.id.tvSex);
        sexLayout = findViewById(R.id.sexLayout);

        constellationText = findViewById(R.id.tvConstellation);

        birthText = findViewById(R.id.tvBirth);
        birthLayout = findViewById(R.id.birthLayout);

        locationText = findViewById(R.id.tvLocation);
        locationLayout = findViewById(R.id.locationLayout);

        signatureText = findViewById(R.id.tvSignature);
        signatureLayout = findViewById(R.id.signatureLayout);

        // These calls must come after the view lookups, because initMediaGrid uses the
        // RecyclerView and initListener needs the adapter it creates.
        initMediaGrid();
        initPresenter();
    }

    /**
     * Ends any progress dialog when a presenter request fails, so the page is not left blocked.
     */
    @Override
    public void loadFail() {
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    @Override
    public void noMore() {

    }

    /**
     * Handles results only when they are RESULT_OK, and any such result marks the data as changed,
     * including results forwarded to the picker. Request codes 100 to 106 each stand for one edit,
     * as the case labels say.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            dataChanged = true;
            switch (requestCode) {
                case 100:{//修改头像
                    String avatar = data.getStringExtra("IMAGE_CLIP_RESULT_KEY");
                    File avatarFile = new File(avatar);
                    // A missing file is ignored without a message, but dataChanged is already set.
                    if (avatarFile.exists()) {
                        progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage("正在提交修改信息...");
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                        // The local path fills both URL fields, and isAvatar sends the upload
                        // result down the avatar branch of aliyunUpLoadSuccess.
                        final UploadMediaInfo info = new UploadMediaInfo();
                        info.img_url = avatar;
                        info.local_img_url = avatar;
                        info.isAvatar = true;
                        info.publish_show = data.getIntExtra("IS_NEED_PUBLISH", 0);
                        // The upload needs the image dimensions, so aliyunUpload is called only
                        // after Glide decodes the file and width and height are filled in.
                        Glide.with(context).asBitmap()
                                .load(avatar)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        info.width = resource.getWidth();
                                        info.height = resource.getHeight();
                                        presenter.aliyunUpload(info);
                                    }
                                });
                    }
                }
                break;
                case 101:{//增加头像墙照片
                    String path = data.getStringExtra("IMAGE_CLIP_RESULT_KEY");
                    File file = new File(path);
                    if(file.exists()){
                        UploadMediaInfo mediaInfo = new UploadMediaInfo();
                        mediaInfo.local_img_url = path;
                        mediaInfo.publish_show = data.getIntExtra("IS_NEED_PUBLISH", 0);
                        // The cell shows as pending (state 6) right away, before Glide measures
                        // the image and the upload starts.
                        mediaInfo.state = 6;
                        if(mineInfo.photo == null){
                            mineInfo.photo = new MineInfo.PhotoInfo();
                        }
                        mediaList.add(mediaInfo);
                        mediaRecyclerView.getAdapter().notifyDataSetChanged();
                        Glide.with(context).asBitmap()
                                .load(path)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        mediaInfo.width = resource.getWidth();
                                        mediaInfo.height = resource.getHeight();
                                        presenter.aliyunUpload(mediaInfo);
                                    }
                                });
                    }
                }
                break;
                case 102:{//删除头像墙照片
                    // The preview page returns an index into the album, and it is read from
                    // the album here.
                    int index = data.getIntExtra("index",-1);
                    // Ignores an index outside the album. For example, index 2 with a 2-item album
                    // returns without deleting. The return also skips the remaining cases, which
                    // break would do anyway.
                    if(index == -1 || mineInfo.photo == null || mineInfo.photo.album == null || mineInfo.photo.album.size() <= index){
                        return;
                    }
                    // Only the server is asked to delete here; the grid changes later in
                    // delMediaSuccess.
                    String url = mineInfo.photo.album.get(index);
                    presenter.deleteMedia(url);
                }
                break;
                case 103:{//昵称修改
                    String nickName = data.getStringExtra("STRING_VALUE");
                    nicknameText.setText(nickName);
                    mineInfo.userinfo.nickname = nickName;
                }
                break;
                case 104:{//性别修改
                    String sex = data.getStringExtra("STRING_VALUE");
                    sexText.setText(sex);
                    mineInfo.userinfo.sex = sex;
                }
                break;
                case 105:{//所在地修改
                    CityInfo info = (CityInfo) data.getSerializableExtra("CITYINFO");
                    // The hint is shown when no city came back or its name is empty, but the model
                    // is updated whenever a city object exists, even one with an empty name.
                    String location = info == null || TextUtils.isEmpty(info.location_name) ? getString(R.string.mine_edit_location_hint) : info.location_name;
                    locationText.setText(location);
                    if(info != null){
                        mineInfo.userinfo.location_name = info.location_name;
                        mineInfo.userinfo.location_id = info.location_id;
                    }
                }
                break;
                case 106:{//个性签名修改
                    String signature = data.getStringExtra("STRING_VALUE");
                    // An empty signature shows the placeholder text while the model stores the
                    // empty value.
                    signatureText.setText(TextUtils.isEmpty(signature) ? mineInfo.userinfo.signature_placeholder : signature);
                    mineInfo.userinfo.signature = signature;
                }
                break;
                default:{
                    // Any other request code belongs to the picker's own pages, so its result goes
                    // back to it.
                    if(photoPicker != null){
                        photoPicker.onActivityResult(requestCode,resultCode,data);
                    }
                }
                break;
            }
        }
    }

    /**
     * Reuses the launching intent as the result, so the caller gets back its original extras with
     * MINE_INFO replaced. Without changes, the activity finishes with no result set.
     */
    @Override
    public void onBackPressed() {
        if(dataChanged){
            Intent data = getIntent();
            data.putExtra("MINE_INFO",mineInfo);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        // Sends each row tap to its editor. Text fields open separate pages seeded with the
        // current value, and the birthday opens an inline picker popup.
        if(view == backButton){
            onBackPressed();
        }else if (view == avatarLayout){
            showPhotoPicker(100);
        }else if (view == nicknameLayout){
            Intent intent = new Intent(this, EditNickNameActivity.class);
            intent.putExtra("STRING_VALUE", mineInfo.userinfo.nickname);
            startActivityForResult(intent, 103);
        }else if (view == sexLayout){
            Intent intent = new Intent(this, EditSexActivity.class);
            intent.putExtra("STRING_VALUE", mineInfo.userinfo.sex);
            startActivityForResult(intent, 104);
        }else if (view == locationLayout){
            Intent intent = new Intent(this, EditCountryActivity.class);
            intent.putExtra("STRING_VALUE", mineInfo.userinfo.location_name);
            startActivityForResult(intent, 105);
        }else if (view == birthLayout){
            PickerDateView timePickerM = new PickerDateView(context);
            // Seeds the picker with the stored date only when a non-empty, non-"0" year exists,
            // and falls back to 1996-1-1 otherwise. Month and day must then hold numeric text, or
            // parseInt throws.
            if (mineInfo != null && mineInfo.userinfo != null && !TextUtils.isEmpty(mineInfo.userinfo.birthday_year) && !"0".equals(mineInfo.userinfo.birthday_year)) {
                timePickerM.setCyclic(false).setDate(Integer.parseInt(mineInfo.userinfo.birthday_year), Integer.parseInt(mineInfo.userinfo.birthday_month), Integer.parseInt(mineInfo.userinfo.birthday_day));
            } else {
                timePickerM.setCyclic(false).setDate(1996, 1, 1);
            }
            PopupWindowHelper mPopupWindowHelper = new PopupWindowHelper(this);
            timePickerM.setOnDateSelectedListener(new PickerDateView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(int year, int month, int day) {
                    if (mineInfo.userinfo == null) {
                        mineInfo.userinfo = new UserInfo();
                    }
                    // Dates are stored as unpadded strings, so 1996, 3, 5 becomes "1996", "3", "5"
                    // and displays as 1996-3-5.
                    mineInfo.userinfo.birthday_year = String.valueOf(year);
                    mineInfo.userinfo.birthday_month = String.valueOf(month);
                    mineInfo.userinfo.birthday_day = String.valueOf(day);
                    String constellation = CommonUtils.getConstellation(month, day);
                    mineInfo.userinfo.constellation = constellation;
                    constellationText.setText(constellation);
                    birthText.setText(year + "-" + month + "-" + day);
                    // The three birthday fields are queued with putPostInfo and then sent together
                    // by postInfo. The progress dialog that follows is closed by postInfoSuccess
                    // or loadFail.
                    presenter.putPostInfo("birthday_year", mineInfo.userinfo.birthday_year);
                    presenter.putPostInfo("birthday_month", mineInfo.userinfo.birthday_month);
                    presenter.putPostInfo("birthday_day", mineInfo.userinfo.birthday_day);
                    presenter.postInfo();
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("正在提交修改信息...");
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }
            });
            timePickerM.setOnViewActionCallBack(new OnViewActionCallBack() {
                @Override
                public void onDismiss() {
                }
            });
            mPopupWindowHelper.show(view, timePickerM);
        }else if (view == signatureLayout){
            Intent intent = new Intent(this, EditSignatureActivity.class);
            intent.putExtra("STRING_VALUE", mineInfo.userinfo.signature);
            startActivityForResult(intent, 106);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Detaches the view from the presenter so that callbacks stop reaching this activity, closes
     * the picker and clears Glide's memory cache. context is nulled last because the calls above
     * still use it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        if(photoPicker != null){
            photoPicker.dismiss();
        }
        Glide.get(context).clearMemory();
        context = null;
    }

    /**
     * Only closes the progress dialog; the views were updated before the post.
     */
    @Override
    public void postInfoSuccess() {
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Fills the views from the model and rebuilds the grid from the album, with every entry in
     * state 5. It uses views and mediaList created in initView, so it must run after that. A null
     * model is ignored.
     */
    public void setData(MineInfo info) {
        if (info == null) {
            return;
        }
        if (info.userinfo != null) {
            nicknameText.setText(info.userinfo.nickname);
            sexText.setText(TextUtils.isEmpty(info.userinfo.sex) ? getString(R.string.edit_user_info_page_birthday_default_text) : info.userinfo.sex);
            // The birth date and constellation are shown only when both month and day exist; the
            // year may still be empty and is printed as it stands.
            if (!TextUtils.isEmpty(info.userinfo.birthday_month) && !TextUtils.isEmpty(info.userinfo.birthday_day)){
                birthText.setText(info.userinfo.birthday_year+"-"+info.userinfo.birthday_month+"-"+info.userinfo.birthday_day);
                constellationText.setText(CommonUtils.getConstellation(Integer.parseInt(info.userinfo.birthday_month), Integer.parseInt(info.userinfo.birthday_day)));
            }
            signatureText.setText(TextUtils.isEmpty(info.userinfo.signature) ? info.userinfo.signature_placeholder : info.userinfo.signature);
            locationText.setText(info.userinfo.location_name);
        }
        if(info.photo != null){
            loadBlurredBackground(info.photo.avatar);
            mediaList.clear();
            // When photo is present, its album must be non-null, because its size is read without
            // a check.
            for(int i = 0; i < info.photo.album.size(); i++){
                UploadMediaInfo uploadMediaInfo = new UploadMediaInfo();
                uploadMediaInfo.img_url = info.photo.album.get(i);
                uploadMediaInfo.state = 5;
                mediaList.add(uploadMediaInfo);
            }
            mediaRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Replaces the model with the one passed in by the caller and shows it; the intent must carry
     * a MineInfo under "MINE_INFO".
     */
    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        mineInfo = (MineInfo) intent.getSerializableExtra("MINE_INFO");
        setData(mineInfo);
    }

    /**
     * Toasts go through DialogUtils tips so that every message on this page uses the same display.
     */
    @Override
    public void showToast(String toast) {
        DialogUtils.showTips(context,toast);
    }


}
