/*
 * Runs the face-swap edit screen as a modal page. onPageData loads the source bitmap and starts
 * face detection. The detection callbacks either open a picker overlay for several faces, go
 * straight to a swap using the first face, or show a side-face or no-face dialog. sendSwapMessage
 * packs the source, the chosen face and the selected material's assets into a Message for
 * CensorHandler; setResultImage and onSwapError end each attempt. The OK button overlays the
 * material's frame onto the result, saves it to the media store and opens the share page. onPause
 * releases the dialogs, listeners, unlock controller and handler.
 */
package app.velvatro.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.MediaStoreUtils;
import app.common.PressFeedbackListener;
import app.evtaren.util.BitmapTintUtils;
import app.makeup2.FaceState;
import app.image.BitmapLoader;
import app.image.CensorHandler;
import app.util3.NetworkUtil;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;
import app.view.ConfirmDialog;
import app.beauty.UnlockController;
import ui.dialog.NoFaceDialog;
import ui.dialog.SideFaceDialog;
import facedetect.FaceDetector;
import makeup.BeautyFilters;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.velvatro.adapter.VelvaTroFaceRecyclerAdapter;
import cn.garmevio.velvatro.adapter.HorizontalRecyclerViewAdapter;
import cn.garmevio.velvatro.bean.DeepFaceWrapper;
import cn.garmevio.velvatro.site.VelvaTroSite;
import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.DeepFaceRes;
import cn.garmevio.resource.ResBuildCallback;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResUtils;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.utils.WaitAnimDialog;
import cn.garmevio.view.beauty.FaceBeautyView;
import cn.garmevio.view.beauty.MakeupRegionView;
import cn.garmevio.widget.PressedButton;

import com.elnenor.zaldeZo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.evtaren.ui.ToastUtils;

import app.velvatro.listener.VelvaTroItemClickListener;

/**
 * The callbacks share selectedIndex, faceInfos and resultBitmap, so a tap, a finished resource
 * load or a retry all reach the same swap through sendSwapMessage.
 */
public class VelvaTroFaceEditPage extends ModalPage
{

    /**
     * The overlay for picking one of several faces is added to rootLayout. It is null whenever no
     * overlay is on screen, and both showMultiFaceSelection and removeMultiFaceView rely on that.
     */
    private FrameLayout multiFaceLayout;

    /**
     * Does nothing when no overlay exists, so every swap outcome can call it unconditionally.
     */
    private void removeMultiFaceView()
    {
        if(multiFaceLayout != null)
        {
            multiFaceLayout.setVisibility(GONE);
            rootLayout.removeView(multiFaceLayout);
            multiFaceLayout = null;
        }
    }

    private VelvaTroFaceRecyclerAdapter faceAdapter;

    /**
     * 解锁需要
     */
    protected UnlockController unlockView;


    /**
     * Sizes set in initData and reused by both the main layout and the face-picker overlay so the
     * two previews line up.
     */
    private int screenWidth;
    private int previewHeight;
    private int bottomHeight;


    /**
     * Each dialog is created on first use. onPause nulls the retry and no-face dialogs, but the
     * back-confirm and error dialogs are kept.
     */
    private SideFaceDialog retryDialog;
    private NoFaceDialog noFaceDialog;
    private ConfirmDialog backConfirmDialog;
    private ImageIllegalDialog errorDialog;

    /**
     * Materials shown in the list. It can be null or empty, so isValidIndex checks any stored
     * index before use.
     */
    private ArrayList<DeepFaceWrapper> resList;

    /**
     * Holds whichever page-data object is handed to BitmapLoader.loadBitmap. "imgs" is read after
     * "img_file", so it wins when both are present.
     */
    private Object imageSource;

    private Bitmap srcBitmap;//原始图片
    private Bitmap outputBitmap;//合成边框结果图
    private Bitmap resultBitmap;//换脸结果图
    /**
     * Serves as both an index into resList and an adapter position; the code treats the two as the
     * same numbering.
     */
    private int selectedIndex;

    /**
     * When set, always a one-element array holding the single face sent to the swap, taken from
     * the first detected face or the face tapped in the picker.
     */
    private PocoFaceInfo[] faceInfos; // 脸部关键点信息
    private PocoFaceInfo[] allFaceInfos; //全部脸部信息
    /**
     * Runs parallel to allFaceInfos. Each entry stores faces[i].getFaceAction(9) and decides
     * whether picking that face swaps or shows the retry dialog.
     */
    private boolean[] faceActions;
    private boolean noFace;
    private boolean fromCamera;
    /**
     * One-shot flag from page data: the first swap smooths srcBitmap, then clears it.
     */
    private boolean doEffect; //默认不做美肤
    /**
     * Set when the user confirms leaving, so the next onBackClicked skips the confirm dialog.
     * onPause clears it.
     */
    private boolean skipExitConfirm;

    private WaitAnimDialog waitDialog;

    /**
     * Receives the swap Message from sendSwapMessage and also runs the delayed exit in
     * startFaceDetect. It is constructed with this page.
     */
    private CensorHandler swapHandler;

    private VelvaTroSite site;

    //ui
    private FrameLayout rootLayout;

    private ImageView imageView;
    private PressedButton cancelButton;
    private PressedButton okButton;

    private RecyclerView recyclerView;

    /**
     * The call order matters. initListeners must run first because initViews attaches
     * touchListener to the buttons and itemClickListener to the adapter. initData must run before
     * initViews because the layout uses the screen sizes and the adapter uses resList and
     * selectedIndex.
     */
    public VelvaTroFaceEditPage(Context context, BaseSite site)
    {
        super(context, site);
        this.site = (VelvaTroSite) site;
        StatAgent.onPageEndResId(getContext(),R.string.古风换脸_古风编辑页_主页面);
        StatAgent.onEventResId(getContext(), R.string.古风编辑页);
        initListeners();
        initData();
        initViews();
        initUnlockView();
    }

    /**
     * ScreenUtils.init runs first because screenWidth and scale() are read right after it.
     */
    private void initData()
    {
        ScreenUtils.init(getContext());
        noFace = true;
        screenWidth = ScreenUtils.screenWidth;//全屏
        // Example: a 1080-pixel-wide screen gives a preview of 1080 × 4 / 3 = 1440 pixels.
        previewHeight = (int) (screenWidth * 4f / 3f);//预览框宽高比3:4
        bottomHeight = ScreenUtils.scale(320);//底部用于显示素材框

        resList = ResUtils.getDeepFaceList(getContext());
        swapHandler = new CensorHandler(this);
        // Path slots and a default selection are set up only when materials exist. Otherwise
        // selectedIndex stays 0, which isValidIndex rejects for an empty or null list.
        if(resList != null && resList.size() > 0){
            swapHandler.allocatePaths(resList.size());
            selectedIndex = ResUtils.getDefaultIndex(resList);
        }
        if(ResourceCache2.getInstance() != null)
        {
            // This is registered so a finished DEEP_FACE load can select and swap its material; it
            // is removed in onPause.
            ResourceCache2.getInstance().addListener(resLoadListener);
        }
    }

    private PressFeedbackListener touchListener;

    private VelvaTroItemClickListener itemClickListener;

    private ResourceLoader.ResListener resLoadListener;

    private DialogInterface.OnClickListener backConfirmListener;
    private DialogInterface.OnClickListener noFaceListener;
    private DialogInterface.OnClickListener retryListener; // 侧脸时引导重对位

    private FaceDetector.FaceDetectCallback faceDetectListener;

    private MakeupRegionView.MakeupListener beautyListener;

    /**
     * Each listener is built only when its field is still null, so the same instances stay
     * attached to views and dialogs.
     */
    private void initListeners()
    {
        if(touchListener == null)
        {
            touchListener = new PressFeedbackListener()
            {
                @Override
                public void onClick2(View v)
                {
                    if(v == cancelButton)
                    {
                        onBackClicked();
                    }
                    else if(v == okButton)
                    {
                        // Saving needs a finished swap and a valid material, because the frame
                        // drawn over the result comes from resList at selectedIndex.
                        if(resultBitmap == null)
                        {
                            return;
                        }
                        if(!isValidIndex(selectedIndex))
                        {
                            return;
                        }
                        outputBitmap = BitmapLoader.overlayBitmap(getContext(), resultBitmap, resList.get(selectedIndex).getFrameRes(), resList.get(selectedIndex).getFrameRect());
                        if(outputBitmap != null)
                        {
                            // The statistics call is wrapped so an exception there cannot stop the
                            // save that follows.
                            try
                            {
                                MyBeautyStat.onVelvaTroSave(resList.get(selectedIndex).getModelIndexValue());
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            StatAgent.onEventResId(getContext(),R.string.古风换脸_古风编辑页_主页面_保存);
                            // Produces a path like <external cache>/image/ZaldeZo_<current
                            // millis>.jpg, written at JPEG quality 100.
                            String path = getContext().getExternalCacheDir().getAbsolutePath() + File.separator + "image";
                            FileUtils2.makeDirs(path);
                            String fileName = path + File.separator + "ZaldeZo_" + System.currentTimeMillis() + ".jpg";
                            String temp = MediaStoreUtils.saveBitmapToFile(getContext(), outputBitmap, fileName, 100, false);
                            // The share page opens only when the file was written and media
                            // insertion returned non-null. It receives the returned path under
                            // "img".
                            if(temp != null){
                                if(MediaStoreUtils.insertMedia(getContext(),fileName,false) != null){
                                    HashMap<String, Object> params = new HashMap<>();
                                    params.put("img",temp);
                                    site.openVelvaTroShare(getContext(),params);
                                }

                            }


                        }
                    }
                }
            };
        }

        if(itemClickListener == null)
        {
            itemClickListener = new VelvaTroItemClickListener()
            {
                @Override
                public void onItemClick(View v, int position)
                {
                    if(faceAdapter != null)
                    {
                        // The adapter's view type decides the action: type 2 opens the unlock page
                        // for that material, type 0 selects it and starts a swap, and any other
                        // type is ignored.
                        int itemViewType = faceAdapter.getItemViewType(position);
                        if(itemViewType == 2)
                        {
                            DeepFaceWrapper deepFaceWrapper = faceAdapter.getItem(position);
                            if(deepFaceWrapper != null)
                            {
                                BaseRes res = ResUtils.getResById(deepFaceWrapper.getFrameIndex());
                                showUnlockPage(res,  ResType.DEEP_FACE.GetValue());
                            }
                        }
                        else if(itemViewType == 0)
                        {
                            // Tapping the material that is already selected does nothing, so the
                            // same swap is not sent twice.
                            if(selectedIndex != position)
                            {
                                selectedIndex = position;
                                showWaitDialog(true);
                                sendSwapMessage(position);
                            }
                        }
                    }
                }

                @Override
                public void onItemLongClick(View v, int position)
                {
                }
            };
        }

        if(resLoadListener == null)
        {
            resLoadListener = new ResourceLoader.ResListener()
            {
                @Override
                public void onAllComplete(int type, int id, BaseResource[] res)
                {
                    // Only DEEP_FACE loads are handled, and only the first element of the result
                    // array is inspected.
                    if(type == ResType.DEEP_FACE.GetValue())
                    {
                        if(res != null)
                        {
                            ResBuildCallback r = res[0];
                            if(r != null && r instanceof DeepFaceRes)
                            {
                                BaseRes deepFaceRes = (DeepFaceRes) r;
                                if(deepFaceRes.m_type == 2)
                                {
                                    // The loaded material is matched to its list position by id. A
                                    // negative position means it is not in this page's list and is
                                    // ignored.
                                    int pos = ResUtils.findIndexById(resList, deepFaceRes.m_id);
                                    if(pos >= 0)
                                    {
                                        DeepFaceWrapper deepFaceWrapper = resList.get(pos);
                                        deepFaceWrapper.setHeight(100);
                                        deepFaceWrapper.setWidth(2);
                                        deepFaceWrapper.setFrameCount(0);
                                        // The adapter highlight moves first. A swap follows only
                                        // when the loaded material differs from the current
                                        // selection.
                                        if(faceAdapter != null)
                                        {
                                            faceAdapter.setSelectedPosition(pos);
                                        }
                                        if(selectedIndex != pos)
                                        {
                                            selectedIndex = pos;
                                            showWaitDialog(true);
                                            sendSwapMessage(pos);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onComplete(int type, int id, BaseResource res)
                {
                }
            };
        }

        if(backConfirmListener == null){
            backConfirmListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Button 1 only records the cancel. Button 2 sets skipExitConfirm before
                    // calling onBackClicked so the confirm dialog is not shown again and the page
                    // leaves.
                    switch (which) {
                        case 1:
                            StatAgent.onEventResId(getContext(),R.string.古风换脸_古风编辑页_返回弹框_取消);
                            // 取消
                            break;
                        case 2:
                            StatAgent.onEventResId(getContext(),R.string.古风换脸_古风编辑页_返回弹框_继续返回);
                            skipExitConfirm = true;
                            onBackClicked();
                            break;
                    }
                }
            };
        }

        if(noFaceDialog == null)
        {
            noFaceListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch(which)
                    {
                        // Only button 2 acts here; it leaves the page through onBackClicked.
                        case 2:
                            onBackClicked();
                            break;
                    }
                }
            };
        }
        //侧脸重对位
        if(retryListener == null)
        {
            retryListener = new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Button 1 retries the swap with the current faceInfos and selection, button 2
                    // leaves, and any other value just closes the dialog.
                    switch(which)
                    {
                        case 1:
                            if(isValidIndex(selectedIndex))
                            {
                                showWaitDialog(true);
                                sendSwapMessage(selectedIndex);
                            }
                            break;
                        case 2:
                            onBackClicked();
                            break;
                        default:
                            dialog.dismiss();
                            break;
                    }
                }
            };
        }
        if(faceDetectListener == null)
        {
            faceDetectListener = new FaceDetector.FaceDetectCallback()
            {
                @Override
                public void onFacesFound(Bitmap src, int inSampleSize, PocoFace[] faces)
                {
                    noFace = false;
                    if(faces != null && faces.length > 0)
                    {
                        allFaceInfos = new PocoFaceInfo[faces.length];
                        faceActions = new boolean[faces.length];
                        for(int i = 0; i < allFaceInfos.length; i++)
                        {
                            faceActions[i] = faces[i].getFaceAction(9);
                            allFaceInfos[i] = faces[i].faceInfo;
                        }
                    }
                    showMultiFaceSelection(allFaceInfos, src);
                }

                @Override
                public void onFacesExceedLimit(Bitmap dst, int inSampleSize, PocoFace[] faces)
                {
                    noFace = true;
                    if(faces != null && faces.length > 0)
                    {
                        faceInfos = new PocoFaceInfo[1];
                        faceInfos[0] = faces[0].faceInfo;
                        if(!faces[0].getFaceAction(9))
                        {
                            showWaitDialog(false);
                            showRetryDialog();
                        }
                        else
                        {
                            if(isValidIndex(selectedIndex))
                            {
                                sendSwapMessage(selectedIndex);
                            }
                            else
                            {
                                //没有送换脸
                                showWaitDialog(false);
                            }
                        }
                    }
                    else
                    {
                        showNoFaceDialog();
                    }
                }

                @Override
                public void onNoFaces()
                {
                    showOriginalImage();
                    showWaitDialog(false);
                    showNoFaceDialog();
                }
            };
        }

        // 多人像引导重对位
        if(beautyListener == null)
        {
            // Of these callbacks, only onFaceSelected does anything; it turns a tap in the picker
            // overlay into the chosen face.
            beautyListener = new MakeupRegionView.MakeupListener()
            {

                @Override
                public void onRefresh()
                {
                }

                @Override
                public void onBitmapChanged(Bitmap dst, float bright, float alpha)
                {

                }

                @Override
                public void onEyebrowSelected(boolean t)
                {

                }

                @Override
                public void onEyeSelected(boolean t)
                {

                }

                @Override
                public void onLipSelected()
                {
                }

                @Override
                public void onFoundationSelected()
                {

                }

                @Override
                public void onCheekSelected(boolean t)
                {

                }

                @Override
                public void onReset()
                {

                }

                @Override
                public void onDone()
                {
                }

                @Override
                public void onFaceSelected(int position)
                {
                    // 多人像引导重对位
                    faceInfos = new PocoFaceInfo[1];
                    // position indexes the arrays filled by onFacesFound. The overlay stays up
                    // while the retry dialog is shown, and it is removed by setResultImage or
                    // onSwapError after a swap, or directly when the selection is invalid.
                    faceInfos[0] = allFaceInfos[position];
                    if(!faceActions[position])
                    {
                        showRetryDialog();
                    }
                    else
                    {
                        if(isValidIndex(selectedIndex))
                        {
                            showWaitDialog(true);
                            sendSwapMessage(selectedIndex);
                        }
                        else
                        {
                            removeMultiFaceView();
                        }
                    }
                }

                @Override
                public void onTouchUpdated()
                {

                }

                @Override
                public void onImageUpdated()
                {

                }
            };
        }

    }

    /**
     * 是解锁相关
     */

    private void initUnlockView()
    {
        // The controller is created once and passed this page through show4 straight away. Later,
        // showUnlockPage configures it and onPause releases it.
        if(unlockView == null)
        {
            unlockView = new UnlockController(getContext(), new UnlockController.UnlockCallback()
            {
                @Override
                public void onUnlocked()
                {

                }

                @Override
                public void onCancelled()
                {
                    StatAgent.onPageStartResId(getContext(), R.string.古风换脸_古风解锁页_主页面);
                }

                @Override
                public void onNeedScore()
                {
                    // When a score is needed, the site opens the main page, if a site is set.
                    if(site != null)
                    {
                        site.openMainPage(getContext());
                    }
                }

                @Override
                public void onShareDone(BaseRes res)
                {
                    StatAgent.onPageStartResId(getContext(), R.string.古风换脸_古风解锁页_解锁弹框);
                }

                @Override
                public void onProgress(int time)
                {

                }
            });
            unlockView.show4(this);

        }
    }

    /**
     * Builds the layout: a root frame pushed below the status bar when it is translucent, a
     * screenWidth × previewHeight preview at the top, and a white bottom panel of bottomHeight.
     * The panel holds an 85-unit button row, a 1-unit divider, and the horizontal material list
     * filling the remaining height.
     */
    private void initViews()
    {
        rootLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootParams.topMargin = (ScreenUtils.translucentStatusBar)? ScreenUtils.statusBarHeight:0;
        this.addView(rootLayout, rootParams);

        ViewGroup imageContainer = new FrameLayout(getContext());
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(screenWidth, previewHeight);
        rootLayout.addView(imageContainer, imageParams);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewGroup.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageContainer.addView(imageView, imageLayoutParams);

        LinearLayout bottomRoot = new LinearLayout(getContext());
        bottomRoot.setBackgroundColor(0xffffffff);
        bottomRoot.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomHeight);
        bottomParams.gravity = Gravity.BOTTOM;
        rootLayout.addView(bottomRoot, bottomParams);

        FrameLayout buttonLayout = new FrameLayout(getContext());
        buttonLayout.setPadding(ScreenUtils.scale(22), 0, ScreenUtils.scale(22), 0);
        bottomRoot.addView(buttonLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(85)));

        cancelButton = new PressedButton(getContext(), R.drawable.beautify_cancel, R.drawable.beautify_cancel);
        cancelButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        cancelButton.setOnTouchListener(touchListener);
        FrameLayout.LayoutParams cancelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        buttonLayout.addView(cancelButton, cancelParams);


        okButton = new PressedButton(getContext(), R.drawable.beautify_ok, R.drawable.beautify_ok);
        BitmapTintUtils.tintImageView(getContext(), okButton);
        okButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        okButton.setOnTouchListener(touchListener);
        FrameLayout.LayoutParams okParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        okParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        buttonLayout.addView(okButton, okParams);

        View line = new View(getContext());
        line.setBackgroundColor(0xffe5e5e5);
        bottomRoot.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(1)));

        FrameLayout recyclerLayout = new FrameLayout(getContext());
        recyclerLayout.setPadding(ScreenUtils.scale(10), 0, ScreenUtils.scale(10), 0);
        bottomRoot.addView(recyclerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        recyclerView = new RecyclerView(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A change duration of 0 makes selection updates redraw without a cross-fade.
        if(recyclerView.getItemAnimator() != null)
        {
            recyclerView.getItemAnimator().setChangeDuration(0);
        }


        faceAdapter = new VelvaTroFaceRecyclerAdapter(getContext());
        faceAdapter.setItems(resList);
        // Uses the selectedIndex chosen in initData, so the highlighted item matches the material
        // the first swap will use.
        faceAdapter.restoreSelection(selectedIndex);
        faceAdapter.setListener(itemClickListener);
        recyclerView.setAdapter(faceAdapter);
        FrameLayout.LayoutParams horizontalParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        recyclerLayout.addView(recyclerView, horizontalParams);
    }

    private boolean isValidIndex(int index)
    {
        return resList != null && index >= 0 && index < resList.size();
    }

    /**
     * Without a network it shows a toast and returns, leaving state unchanged. Otherwise it may
     * smooth srcBitmap once, marks the material used, decodes its model and mask, and posts
     * message 0. The position must be valid, because resList.get throws otherwise. The "face"
     * entry is null when no face has been chosen yet. "res_index" carries the position.
     */
    private synchronized void sendSwapMessage(int position)
    {
        if(!NetworkUtil.isNetworkAvailable(getContext()))
        {
            ToastUtils.showText(getContext().getApplicationContext(), getContext().getString(R.string.poor_network));
            return;
        }
        // doEffect is cleared after the first smoothing, so later swaps reuse the same srcBitmap
        // without applying strength 50 again.
        if(doEffect && srcBitmap != null && !srcBitmap.isRecycled())
        {
            BeautyFilters.realtimeSmooth(srcBitmap, faceInfos, 50, false);
            doEffect = false;
        }
        ResUtils.markUsed(getContext(), resList.get(position));
        Bitmap model = BitmapLoader.decodeBitmap(getContext(), resList.get(position).getModelRes());
        Bitmap mask = BitmapLoader.decodeBitmap(getContext(), resList.get(position).getMaskRes());
        HashMap<String, Object> params = new HashMap<>();
        params.put("src", srcBitmap);
        params.put("face", (faceInfos != null && faceInfos.length > 0) ? faceInfos[0] : null);
        params.put("model", model);
        params.put("modelPoints", resList.get(position).getModelFaces());
        params.put("mask", mask);
        params.put("maskPoints", resList.get(position).getMaskFaces());
        params.put("featureAlpha", resList.get(position).getFeatureAlpha());
        params.put("res_index", position);
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = params;
        if(swapHandler != null)
            swapHandler.sendMessage(msg);
    }

    /**
     * Sends the faces and the source dimensions to FaceState, then builds the overlay only if none
     * exists. The wait dialog is hidden so the user can tap a face. src must be non-null because
     * its width and height are read first.
     */
    private void showMultiFaceSelection(PocoFaceInfo[] faceInfos, Bitmap src)
    {
        FaceState.setFaces(faceInfos, src.getWidth(), src.getHeight());
        if(multiFaceLayout == null)
        {
            multiFaceLayout = new FrameLayout(getContext());
            multiFaceLayout.setBackgroundColor(0xffffffff);
            FrameLayout.LayoutParams faceParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(multiFaceLayout, faceParams);

            FaceBeautyView view = new FaceBeautyView(getContext(), beautyListener);
            // The picker view starts in mode 8 with selectedIndex -1, and its taps arrive in
            // beautyListener.onFaceSelected.
            view.setMode(8);
            view.setImage(src);
            view.selectedIndex = -1;
            view.invalidate();
            FrameLayout.LayoutParams faceViewParams = new FrameLayout.LayoutParams(screenWidth, previewHeight);
            multiFaceLayout.addView(view, faceViewParams);
            ViewGroup bottomFrameLayout = new FrameLayout(getContext());
            FrameLayout.LayoutParams bottomFrameLParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    bottomHeight);
            bottomFrameLParams.gravity = Gravity.BOTTOM;
            multiFaceLayout.addView(bottomFrameLayout, bottomFrameLParams);

            TextView textView = new TextView(getContext());
            textView.setBackgroundResource(R.drawable.beautify_makeup_multiface_tips_bk);
            textView.setText(R.string.makeup_multiface_tips);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xff000000);
            FrameLayout.LayoutParams multiFaceLayoutParams = new FrameLayout.LayoutParams(ScreenUtils.scale(560), ScreenUtils.scale(80));
            multiFaceLayoutParams.gravity = Gravity.CENTER;
            bottomFrameLayout.addView(textView, multiFaceLayoutParams);
        }
        showWaitDialog(false);
    }

    /**
     * Works only while unlockView exists, which stops after onPause, and only with a non-null
     * resource. The background is a screen capture at one eighth size; for example, 1080×1920
     * gives 135×240.
     */
    private void showUnlockPage(BaseRes res, int type)
    {
        StatAgent.onPageEndResId(getContext(), R.string.古风换脸_古风解锁页_主页面);
        if(unlockView != null)
        {
            if(res != null)
            {
                Bitmap bitmap = FileUtils2.captureScreen((Activity) getContext(), ScreenUtils.screenWidth / 8, ScreenUtils.screenHeight / 8);
                unlockView.setBackground(bitmap, true);
                unlockView.setResource(res, type);
                unlockView.hide();
            }
        }
    }


    @Override
    public void onPageData(HashMap<String, Object> args)
    {
        // Flags are accepted only when the value is a Boolean; other types leave the defaults. The
        // bitmap is loaded and detection started even when args is null.
        if(args != null)
        {
            Object fileObj = args.get("img_file");
            if(fileObj != null)
            {
                imageSource = fileObj;
            }
            Object imgsObj = args.get("imgs");
            if(imgsObj != null)
            {
                imageSource = imgsObj;
            }

            imgsObj = args.get("from_camera");
            if(imgsObj != null && imgsObj instanceof Boolean)
            {
                fromCamera = (boolean) imgsObj;
            }
            imgsObj = args.get("doEffect");
            if(imgsObj != null && imgsObj instanceof Boolean)
            {
                doEffect = (boolean) imgsObj;
            }
        }
        srcBitmap = BitmapLoader.loadBitmap(getContext(), imageSource);

        startFaceDetect();
    }

    @Override
    public void onBackPressed()
    {
        onBackClicked();
    }

    @Override
    public void onPageHidden(int resultCode, HashMap<String, Object> params)
    {
        // 返回时刷新解锁界面
        if(resultCode == 14 || resultCode == 44)
        {
            if(unlockView != null)
            {
                unlockView.refreshShareView();
            }
        }
        super.onPageHidden(resultCode, params);
    }

    public void loadFaceDetect()
    {
        // Detection runs on srcBitmap, and its outcome arrives in faceDetectListener.
        FaceDetector.create().detectFaces(getContext(), srcBitmap, 1, faceDetectListener);
    }

    /**
     * The wait dialog opens first. When offline, a toast shows and the page leaves after 1500 ms
     * through the handler, or immediately if there is no handler.
     */
    public void startFaceDetect()
    {
        showWaitDialog(true);
        if(!NetworkUtil.isNetworkAvailable(getContext()))
        {
            Toast.makeText(getContext().getApplicationContext(), getContext().getString(R.string.poor_network), Toast.LENGTH_LONG).show();
            if(swapHandler != null)
            {
                swapHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showWaitDialog(false);
                        onBackPressed(); // 网络出错直接回退
                    }
                }, 1500);
            }
            else
            {
                showWaitDialog(false);
                onBackPressed(); // 网络出错直接回退
            }
            return;
        }
        else
        {
            loadFaceDetect();
        }
    }

    /**
     * Code 1 shows the no-face dialog, 4 the error dialog, 5 a network toast, and anything else a
     * generic failure toast. Every code then removes the picker overlay and hides the wait dialog.
     */
    public void onSwapError(int error)
    {
        if(error == 1)
        {
            showNoFaceDialog();
        }
        else if(error == 4)
        {
            showErrorDialog();
        }
        else if(error == 5)
        {
            ToastUtils.showText(getContext().getApplicationContext(), getContext().getString(R.string.poor_network));
        }
        else
        {
            ToastUtils.showText(getContext().getApplicationContext(), getContext().getString(R.string.velvatro_swaperror));
        }
        removeMultiFaceView();
        showWaitDialog(false);
    }

    /**
     * Tears down what this page set up: it dismisses the dialogs, releases the unlock controller,
     * detaches the adapter and cache listeners, and releases the handler. Clearing skipExitConfirm
     * means the exit confirmation applies again later.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        StatAgent.onPageStartResId(getContext(), R.string.古风换脸_古风编辑页_主页面);
        ToastUtils.cancel();
        skipExitConfirm = false;
        if(waitDialog != null)
        {
            waitDialog.dismiss();
            waitDialog = null;
        }

        if(noFaceDialog != null)
        {
            noFaceDialog.dismiss();
            noFaceDialog = null;
        }

        if(retryDialog != null)
        {
            retryDialog.dismiss();
            retryDialog = null;
        }

        if(unlockView != null)
        {
            unlockView.release();
            unlockView = null;
        }

        HorizontalRecyclerViewAdapter adapter = faceAdapter;
        if(adapter != null)
        {
            adapter.setListener(null);
        }

        if(ResourceCache2.getInstance() != null)
        {
            ResourceCache2.getInstance().removeListener(resLoadListener);
        }
        if(swapHandler != null)
        {
            swapHandler.release();
        }
    }

    /**
     * A non-null result enables saving with OK and makes onBackClicked ask for confirmation. It
     * also clears the picker overlay and the wait dialog.
     */
    public void setResultImage(Bitmap bitmap)
    {
        resultBitmap = bitmap;
        imageView.setImageBitmap(resultBitmap);
        removeMultiFaceView();
        showWaitDialog(false);
    }

    /**
     * While the share view is showing, back only sets it to loading and stays. With a result and
     * no prior confirmation, it asks first. Otherwise it resets FaceState and opens the home page.
     */
    public void onBackClicked()
    {
        if(unlockView != null && unlockView.isShareShown())
        {
            unlockView.setLoading(true);
            return;
        }
        // 返回弹框
        if(resultBitmap != null && !skipExitConfirm)
        {
            showBackConfirmDialog();

        }else{
            StatAgent.onEventResId(getContext(),R.string.古风换脸_古风编辑页_主页面_返回);
            FaceState.reset();
            site.openHomePage(getContext());
        }
    }


    /**
     * Any button press goes through onBackClicked, so an existing result still triggers the
     * confirm dialog.
     */
    public void showErrorDialog()
    {
        if(errorDialog == null)
        {
            errorDialog = new ImageIllegalDialog(getContext());
            errorDialog.setButtonListener(new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    onBackClicked();
                }


            });
        }
        if(!errorDialog.isShowing())
        {
            errorDialog.show();
        }
    }

    public void showNoFaceDialog()
    {
        if(noFaceDialog == null)
        {
            noFaceDialog = new NoFaceDialog(getContext());
            noFaceDialog.setButtonListener(noFaceListener);
        }
        if(!noFaceDialog.isShowing())
        {
            noFaceDialog.show();
        }
    }

    public void showOriginalImage()
    {
        if(imageView != null && srcBitmap != null)
        {
            imageView.setImageBitmap(srcBitmap);
        }
    }


    public void showRetryDialog()
    {
        if(retryDialog == null)
        {
            retryDialog = new SideFaceDialog(getContext());
            retryDialog.setButtonListener(retryListener);
        }
        if(!retryDialog.isShowing())
        {
            retryDialog.show();
        }
    }


    /**
     * The dismiss listener and the statistics calls are registered once, when the dialog is first
     * created; a showing dialog is not shown again.
     */
    public void showBackConfirmDialog(){
        if(backConfirmDialog == null){
            backConfirmDialog = new ConfirmDialog(getContext());
            backConfirmDialog.setButtonListener(backConfirmListener);
            backConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    StatAgent.onPageStartResId(getContext(),R.string.古风换脸_古风编辑页_返回弹框);
                }
            });
        }
        if(!backConfirmDialog.isShowing()){
            StatAgent.onPageEndResId(getContext(),R.string.古风换脸_古风编辑页_返回弹框);
            backConfirmDialog.show();
        }
    }

    /**
     * Created on first use, using the page's context as an Activity. It is centred horizontally
     * and offset from the top by half the preview height, for example 1440 / 2 = 720.
     */
    public void showWaitDialog(boolean isShow)
    {
        if(waitDialog == null)
        {
            waitDialog = new WaitAnimDialog(((Activity) getContext()));
            waitDialog.setPosition(Gravity.CENTER_HORIZONTAL | Gravity.TOP, previewHeight / 2);
        }
        if(isShow)
            waitDialog.show();
        else
            waitDialog.dismiss();
    }
}
