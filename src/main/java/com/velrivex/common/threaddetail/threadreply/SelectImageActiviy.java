/*
 * Hosts a SelecteImage editor as the whole screen and seeds it with the paths passed under
 * IMAGE_SELECTED. It forwards activity results to the editor. When the editor reports a selection,
 * it returns that selection as a String array under CHOOSE_IMAGE with RESULT_OK and finishes.
 */
package com.velrivex.common.threaddetail.threadreply;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;

import java.util.ArrayList;

import callback.OnImageChangeListener;

public class SelectImageActiviy extends BaseActivity
{
    public static final String IMAGE_SELECTED = "IMAGE_SELECTED";
    public static final String CHOOSE_IMAGE = "CHOOSE_IMAGE";

    private SelecteImage imageSelector;

    @Override
    public Object getContentView()
    {
        // The other methods use imageSelector without a null check, so this must have run before
        // them.
        imageSelector = new SelecteImage(this);
        return imageSelector;
    }
    @Override
    public void initView()
    {
    }
    @Override
    public void initListener()
    {
        imageSelector.setOnImageChangeListener(new OnImageChangeListener() {
            @Override
            public void onImagesSelected(String[] selectedImageList) {
                Intent intent = new Intent();
                intent.putExtra(CHOOSE_IMAGE, selectedImageList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        imageSelector.handleActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed()
    {
        // submitSelection always returns true, so a back press is handled by the editor's
        // listener, never by the superclass.
        if (!imageSelector.submitSelection()) super.onBackPressed();
    }
    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        ArrayList<String> selectedImageList = intent.getStringArrayListExtra(IMAGE_SELECTED);
        // setSelectedImages calls size() on this list, so the IMAGE_SELECTED extra must be
        // present.
        imageSelector.setSelectedImages(selectedImageList);
    }
}
