/*
 * Holds a presenter's context, API service and attached view, and cancels its subscriptions when
 * the view leaves. attachView registers the view's hashCode as a key with DisposableManager and
 * starts an empty disposables list. detachView disposes each live entry in that list, then
 * everything the manager holds under the view's hashCode, and finally drops the view. The alias
 * accessors return the same fields as the originals.
 */
package com.velrivex.common.base;

import android.content.Context;
import android.os.Handler;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import app.api2.ApiClient;
import app.api2.CircleApi;
import app.api2.DisposableManager;

/**
 * 业务逻辑层的基类
 */
public abstract class BasePresenter<T extends LoadView> {
    private CircleApi dataManager;
    public Context context;
    private T view;
    /**
     * 当前Handler
     */
    public Handler handler = new Handler();

    /**
     * The API service is taken once, at construction. The handler field is created at the same
     * time with no arguments, so it binds to the constructing thread's Looper, and that thread
     * must have one.
     */
    public BasePresenter(Context context) {
        this.context = context;
        dataManager = ApiClient.getInstance().getApi();
    }

    public void attachView(T v) {
        this.view = v;
        DisposableManager.getInstance().addKey(view.hashCode());
        // Each attach starts a fresh list; only subscriptions added to it after this call are
        // disposed by detachView.
        disposables = new ArrayList<Disposable>();
    }

    protected List<Disposable> disposables;

    public void detachView() {
        if (disposables != null && disposables.size() > 0) {
            for (Disposable d : disposables) {
                if (d != null && !d.isDisposed()) {
                    d.dispose();
                }
            }
        }
        // Done only while a view is attached, since the key is the view's hashCode; with no view
        // attached, only the local list is cleared.
        if (view != null)
            DisposableManager.getInstance().dispose(view.hashCode());
        view = null;
    }

    public CircleApi getDataManager() {
        return dataManager;
    }

    public Context getContext() {
        return context;
    }

    public T getView() {
        return view;
    }

    // The names the presenters call for the accessors above.
    public CircleApi getApiService() {
        return dataManager;
    }

    public Context getContext3() {
        return context;
    }

    public T getView2() {
        return view;
    }
}
