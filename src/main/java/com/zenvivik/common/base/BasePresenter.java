/*
 * Presenter base that holds a model and a view, an RxJava CompositeDisposable and optional
 * EventBus registration. onCreate must run before addDispose because it creates the container.
 * onDestroy unregisters, clears the subscriptions and drops the model, view and container
 * references.
 */
package com.zenvivik.common.base;

import com.zenvivik.common.http.response.RetryInfo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<M, V> {
    protected M mModel;
    protected V mView;
    protected CompositeDisposable mCompositeDisposable;

    public BasePresenter(M model, V view) {
        mModel = model;
        mView = view;
    }

    public void onCreate() {
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }

        mCompositeDisposable = new CompositeDisposable();
    }

    public void onDestroy() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }

        unDispose();

        mModel = null;
        mView = null;
        mCompositeDisposable = null;
    }

    /**
     * Disposables passed before onCreate or after onDestroy are not tracked, because the container
     * is null then.
     */
    public void addDispose(Disposable disposable) {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    public void unDispose() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    protected RetryInfo retryInfo(boolean repeat) {
        return repeat ? RetryInfo.LONG : RetryInfo.SHORT;
    }

    /**
     * Subclasses return true to be registered on the default EventBus in onCreate and unregistered
     * in onDestroy.
     */
    public boolean useEventBus() {
        return false;
    }

}
