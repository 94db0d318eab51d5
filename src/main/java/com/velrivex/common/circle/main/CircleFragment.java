/*
 * A fragment whose content is an empty RelativeLayout built in code. Its init hooks and click
 * listener do nothing, and its lifecycle overrides only call super. It has an EventBus handler for
 * EventMessage on the main thread whose body is empty.
 */
package com.velrivex.common.circle.main;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseFragment;

import org.greenrobot.eventbus.Subscribe;

import event.EventMessage;

import org.greenrobot.eventbus.ThreadMode;

public class CircleFragment extends BaseFragment {
    /**
     * Attaches an empty Bundle so that getArguments returns non-null.
     */
    public static CircleFragment newInstance() {

        Bundle args = new Bundle();

        CircleFragment fragment = new CircleFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected Object getContentView() {
        // A new empty layout is built each time it is called, with no inflated resource.
        return new RelativeLayout(getContext());
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initListener() {

    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void lazyInitView(@Nullable Bundle savedInstanceState) {
        super.lazyInitView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * EventBus delivers on the main thread, and only while the fragment is registered; this class
     * does not register itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage){
    }


}
