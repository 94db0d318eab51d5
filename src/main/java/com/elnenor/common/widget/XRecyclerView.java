/*
 * Extends RecyclerView with only the (Context, AttributeSet) constructor, the one that layout
 * inflation calls, so the view can be declared in XML layouts.
 */
package com.elnenor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 一定要写构造函数  一定要写构造函数
 */
public class XRecyclerView extends RecyclerView {

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
