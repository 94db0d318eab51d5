/*
 * Shows a generated share card bitmap and lets the user swap it or save it to the gallery.
 * Clicking either change button bumps cardIndex and posts SHARE_CARD_CHANGE_BITMAP_START on the
 * greenrobot EventBus. A SHARE_CARD_CHANGE_BITMAP_END event carrying an index and a bitmap is
 * stored and shown by onMessageEvent, and the save button writes the last bitmap received. The
 * subscription opens in initView and closes in onDestroy.
 */
package com.velrivex.common.browser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.framework.EventId;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Map;

import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.DrawableFactory;
import app.util2.StatusBarUtil;

import stat.AnalyticsTracker;

import org.greenrobot.eventbus.ThreadMode;

public class ImageBrowserForShareActivity extends BaseActivity implements View.OnClickListener{

    private int cardType;
    private ImageBrowserView imageBrowserView;
    private ImageView changeCardImageView;
    private TextView changeCardTextView;
    private TextView saveCardTextView;

    private int cardIndex;
    private Bitmap currentBitmap;

    private void changeCard(){
        StatAgent.onEventResId(this, R.string.个人空间_个人空间页面_点击换一换);
        startRotateAnimation(changeCardImageView);
        // Pre-increment: with cardIndex at 2, the posted event carries 3, and cardIndex is already
        // 3 before any bitmap arrives.
        EventMessage eventMessage = new EventMessage(EventId.SHARE_CARD_CHANGE_BITMAP_START,++cardIndex);//切换卡片开始
        EventBus.getDefault().post(eventMessage);
    }
    private void startRotateAnimation(View view){
        // Turns half a circle about the view's centre over 500 ms; fillAfter holds it at 180
        // degrees, and each new click starts again from 0.
        Animation rotateAni = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAni.setFillAfter(true);
        rotateAni.setDuration(500);
        view.startAnimation(rotateAni);
    }

    /**
     * Puts the card type under "card_type", the key setParams reads, and records it through
     * AnalyticsTracker with flag 1.
     */
    public static void start(Context context, int cardType) {
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("card_type",cardType);
        AnalyticsTracker.onEventMapWithFlag(context, "1280021114", paramsMap, 1);
    }

    @Override
    public Object getContentView() {
        return R.layout.activity_image_browser_for_share;
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucentStatusBar(this);
        imageBrowserView = findViewById(R.id.image_browser_view);//图片容器
        changeCardImageView = findViewById(R.id.change_card_image_view);//换一换ImageView按钮
        changeCardTextView = findViewById(R.id.change_card_text_view);//换一换TextView按钮
        saveCardTextView = findViewById(R.id.save_card_text_view);//保存到相册另存为按钮
        changeCardImageView.setOnClickListener(this);
        changeCardTextView.setOnClickListener(this);
        saveCardTextView.setOnClickListener(this);
        Drawable drawable = DrawableFactory.createSolidDrawable(CommonUtils.getThemeColor(), CommonUtils.dpToPx(30));
        saveCardTextView.setBackground(drawable);

        // The handler is sticky, so an END event posted before this point is delivered as soon as
        // registration runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        // The type defaults to 1, and type 2 hides both change buttons so only saving remains;
        // this needs initView to have assigned the views first.
        cardType = intent.getIntExtra("card_type",1);
        if(cardType == 2){
            changeCardImageView.setVisibility(View.GONE);//隐藏换一换ImageView按钮
            changeCardTextView.setVisibility(View.GONE);//隐藏换一换TextView按钮
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches the view. It ignores other events and arrays
     * shorter than two; element 0 must be an Integer and element 1 a Bitmap, or the casts throw.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msgEvent) {
        if(msgEvent == null){
            return;
        }
        EventId eventId = msgEvent.getEventId();
        Object[] objArr = msgEvent.getArgs();
        if (eventId == EventId.SHARE_CARD_CHANGE_BITMAP_END && objArr != null && objArr.length >= 2) {
            cardIndex = (int)objArr[0];
            currentBitmap = (Bitmap) objArr[1];
            if(imageBrowserView != null){
                imageBrowserView.setBitmap(currentBitmap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == changeCardImageView){
            changeCard();
        }
        else if(v == changeCardTextView){
            changeCard();
        }
        else if(v == saveCardTextView){
            StatAgent.onEventResId(this, R.string.个人空间_个人空间页面_点击保存到相册);
            // currentBitmap is null until the first END event. An empty returned path shows the
            // failure tip; otherwise the path is formatted into the success text.
            String path = CommonUtils.saveImageToPictures(this, currentBitmap);
            if(!TextUtils.isEmpty(path)) {
                String str = String.format(getResources().getString(R.string.save_success_path),path);
                DialogUtils.showTips(this,str);
            }
            else{
                String str = getResources().getString(R.string.save_fail);
                DialogUtils.showTips(this,str);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
