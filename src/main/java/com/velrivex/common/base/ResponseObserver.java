/*
 * Turns a stream of BaseModel responses into calls to handleSuccess or handleResult. onSubscribe
 * registers the subscription with DisposableManager under requestTag. onNext routes by the outer
 * code and then by the nested status code. onError maps every throwable to handleResult with code
 * -1 and a network message. showLoading and hideLoading are empty, so the loading calls have no
 * effect.
 */
package com.velrivex.common.base;

import android.accounts.NetworkErrorException;
import android.util.Log;

import com.velrivex.common.CommunityImpl.CommunityEvent;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.BaseModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

import app.api2.DisposableManager;

public abstract class ResponseObserver<T> implements Observer<BaseModel<T>> {
    /**
     * Key passed to DisposableManager.add; BasePresenter.detachView disposes the same manager's
     * entries by the view's hashCode.
     */
    private int requestTag;

    public ResponseObserver(int requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * Receives every non-success outcome; result is null except when a 200 response carries a
     * nonzero status code.
     */
    protected abstract void handleResult(T result, int errCode, String errMsg);

    /**
     * Gets the whole model; any exception it throws is printed and swallowed in onNext.
     */
    protected abstract void handleSuccess(BaseModel<T> result) throws Exception;

    private void notifyResult(T result, int errCode, String errMsg) {
        handleResult(result, errCode, errMsg);
    }

    private void showLoading() {
    }

    private void hideLoading() {

    }

    private void notifyError(int errCode, String errMsg) {
        handleResult(null, errCode, errMsg);
    }

    @Override
    public void onNext(BaseModel<T> model) {
        hideLoading();
        if (model != null) {
            // Outer code 200 checks the nested status: a missing status reports error 200, a
            // nonzero status code reports that code and message with the data's result (status
            // 1001 gives handleResult(result, 1001, msg)), and 0 counts as success.
            if (model.getCode() == 200) {
                if (model.getData().getStatus() == null) {
                    notifyError(model.getCode(), "服务器端错误");
                } else if (model.getData().getStatus().getCode() != 0) {
                    notifyResult(model.getData().getResult(), model.getData().getStatus().getCode(), model.getData().getStatus().getMsg());
                } else {
                    try {
                        handleSuccess(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (model.getCode() == 2000) {
                try {
                    handleSuccess(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }  else if (model.getCode() == 205|| model.getCode() == 217) {
                notifyError(model.getCode(), "token过期，请重新登录");
                CommunityManager.getInstance().dispatchEvent(new CommunityEvent("LOGOUT_BY_COMMUNITY"));
            } else {
                // Any other outer code passes the server's own message through.
                notifyError(model.getCode(), model.getMessage());
            }
        } else {
            // A null model is reported as a poor network with code -1.
            handleResult(null, -1, "当前网络不佳，请稍后再试");
        }
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
        try {
            // Both branches report code -1; the messages differ only by a trailing full stop, and
            // only the else branch logs the throwable's message.
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException
                    || e instanceof SocketTimeoutException
                    || e instanceof HttpException
                    || (e.getMessage() != null && e.getMessage().contains("404"))
                    || e instanceof NullPointerException) {
                handleResult(null, -1, "当前网络不佳，请稍后再试");
            } else {
                Log.i("aaa", "onError: " + e.getMessage());
                handleResult(null, -1, "当前网络不佳，请稍后再试。");
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registration happens before anything else, so the request can be disposed from the
        // moment it subscribes.
        DisposableManager.getInstance().add(requestTag, d);//将当前Disposable添加至统一管理器
        showLoading();
    }
}
