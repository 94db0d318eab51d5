/*
 * Makes sure a page's root view is always a ModalPage. A view from createView that is not a
 * ModalPage, or null, is wrapped in an anonymous ModalPage whose page-data and back callbacks do
 * nothing. pageView keeps that root for getPageView, and onViewCreated rejects any root that is
 * not a ModalPage.
 */
package cn.garmevio.xframework.compat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.framework.ModalPage;
import cn.garmevio.xframework.XPage;
import cn.garmevio.xframework.XViewModel;

import java.util.HashMap;

/**
 * 将创建的view包装为ModalPage的XPage
 */
public abstract class ICompatXPage<T extends XViewModel> extends XPage<T> {

    /**
     * Null until onCreateView runs, then the root view it returned.
     */
    @Nullable
    protected ModalPage pageView;


    @Nullable
    public ModalPage getPageView() {
        return pageView;
    }

    @CallSuper
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = createView(inflater, container, savedInstanceState);
        //确保返回的最外层view是ModalPage
        if (!(v instanceof ModalPage)) {
            // The wrapper ignores page data and back presses, so wrapped views get neither. A null
            // view gives an empty wrapper.
            ModalPage target = new ModalPage(getContext(), null) {
                @Override
                public void onPageData(HashMap<String, Object> data) {
                }

                @Override
                public void onBackPressed() {
                }
            };
            if (v != null) {
                target.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            pageView = target;
        } else {
            pageView = (ModalPage) v;
        }
        return pageView;
    }

    /**
     * 创建view
     */
    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Throws when an override of onCreateView hands back a root that is not a ModalPage.
        if (view != null && (view instanceof ModalPage) == false) {
            throw new IllegalArgumentException("view必须是IPage");
        }
    }

}
