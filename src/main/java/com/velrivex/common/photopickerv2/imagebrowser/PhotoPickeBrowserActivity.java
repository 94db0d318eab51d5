/*
 * Hosts a full-screen PhotoPreviewLayout and reads its inputs from the ValueHolder singleton map,
 * not from the intent. Both exits return the current selection and the view-once flag under
 * KEY_CHECK_IMGS and KEY_DESTORY_AFTER_READ. Back reports RESULT_OK, while send reports 546. The
 * holder is cleared in onDestroy, so the caller must store a fresh map before each launch.
 */
package com.velrivex.common.photopickerv2.imagebrowser;

import android.content.Intent;
import android.widget.FrameLayout;

import app.util2.ValueHolder;

import com.elnenor.mediastore.model.Media;
import com.velrivex.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoPickeBrowserActivity extends BaseActivity
{
    PhotoPreviewLayout previewLayout;

	public static final String KEY_IMGS = "imgs";
	public static final String KEY_CHECK_IMGS = "check_imgs";
	public static final String KEY_INDEX = "index";
	public static final String KEY_DESTORY_AFTER_READ = "destory_after_read";

	@Override
	public Object getContentView()
	{
		previewLayout = new PhotoPreviewLayout(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		previewLayout.setLayoutParams(layoutParams);
		return previewLayout;
	}

	@Override
	public void initView()
	{
		// The map must hold all four keys. The int and boolean casts unbox, so a missing KEY_INDEX
		// or KEY_DESTORY_AFTER_READ throws NullPointerException, as does a missing map.
		HashMap hashMap = (HashMap) ValueHolder.getInstance().get();
		ArrayList<Media> imgs = (ArrayList<Media>) hashMap.get(KEY_IMGS);
		ArrayList<Media> selectList = (ArrayList<Media>) hashMap.get(KEY_CHECK_IMGS);
		int index = (int) hashMap.get(KEY_INDEX);
		boolean destoryAfterRead = (boolean) hashMap.get(KEY_DESTORY_AFTER_READ);
		previewLayout.setImages(imgs, selectList, index, destoryAfterRead);
	}

	@Override
	public void initListener()
	{

	}

    @Override
    public void onBackPressed() {
        // Back still returns RESULT_OK with the selection edited here, so changes made in the
        // preview reach the caller even without sending.
        Intent intent = new Intent();
        intent.putExtra(KEY_CHECK_IMGS, previewLayout.selectedList);
        intent.putExtra(KEY_DESTORY_AFTER_READ, previewLayout.destroyAfterRead);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
	protected void onDestroy() {
		// Drops the shared map so a later launch cannot read this session's lists.
		ValueHolder.getInstance().clear();
		super.onDestroy();
	}

	public void send(ArrayList<Media> pathList, boolean destroyAfterRead)
	{
		Intent intent = new Intent();
		intent.putExtra(KEY_CHECK_IMGS, pathList);
		intent.putExtra(KEY_DESTORY_AFTER_READ, destroyAfterRead);
		// result code telling the caller to send the selection
		setResult(546, intent);
		finish();
	}
}
