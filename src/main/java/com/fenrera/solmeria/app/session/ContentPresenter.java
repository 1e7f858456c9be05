package com.fenrera.solmeria.app.session;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.app.d.hub.ConnectionHub;

import d.d_2;
import d.g_2;
import d.a.b.a_2;
import d.d.c_2;
import d.l.b_2;

/**
 * Connects view start, stop and retry events to the listener and delivers data on the main thread.
 */
public class ContentPresenter {

    private static final String TAG = ContentPresenter.class.getSimpleName();

    @NonNull
    private final ConnectionHub view;

    @NonNull
    private final g_2 repository;

    @NonNull
    private final b_2 viewSubscriptions = new b_2();

    @NonNull
    private final b_2 dataSubscriptions = new b_2();

    @NonNull
    private Listener listener = new Listener.NoOpListener();

    public ContentPresenter(@NonNull ConnectionHub view, @NonNull g_2 repository) {
        this.view = view;
        this.repository = repository;
    }

    public void setListener(@Nullable Listener listener) {
        // A null listener becomes a no-op, so the listener field is never null.
        this.listener = listener == null ? new Listener.NoOpListener() : listener;
    }

    /**
     * Clears both subscription groups first so that subscribing again does not duplicate handlers.
     */
    public void subscribe() {
        viewSubscriptions.c();
        dataSubscriptions.c();
        subscribeWithErrorHandler(view.observeAReadyState(), StartAction.create(this));
        subscribeWithErrorHandler(view.observeBReadyState(), StopAction.create(this));
        subscribeWithErrorHandler(view.observeCReadyState(), RetryAction.create(this));
    }

    void dispatchStart(Boolean state) {
        // Only true events reach the listener; false events are ignored.
        if (state) {
            listener.onStart(this);
        }
    }

    void dispatchRetry(Boolean state) {
        if (state) {
            listener.onRetry(this);
        }
    }

    void dispatchStop(Boolean state) {
        if (state) {
            listener.onStop(this);
        }
    }

    /**
     * Data subscriptions are cleared together with view subscriptions; their errors are only
     * logged.
     */
    public <T> void subscribeTo(@NonNull d_2<T> observable, @NonNull c_2<? super T> result) {
        dataSubscriptions.a(observeOnMain(observable).b(result, ErrorAction.create(this)));
    }

    void reportError(Throwable error) {
        errorHandler().a(error);
    }

    public void unsubscribe() {
        viewSubscriptions.c();
        dataSubscriptions.c();
    }

    static void logError(Throwable error) {
        Log.e(TAG, "", error);
    }

    private <T> void subscribeWithErrorHandler(@NonNull d_2<T> observable, @NonNull c_2<? super T> result) {
        viewSubscriptions.a(observeOnMain(observable).b(result, errorHandler()));
    }

    @NonNull
    private c_2<Throwable> errorHandler() {
        return LogErrorAction.instance();
    }

    @NonNull
    private <T> d_2<T> observeOnMain(@NonNull d_2<T> observable) {
        // Work runs on the repository scheduler and results are delivered through a_2.a().
        return observable.d(repository).a(a_2.a());
    }

    public interface Listener {

        void onStart(@NonNull ContentPresenter presenter);

        void onStop(@NonNull ContentPresenter presenter);

        void onRetry(@NonNull ContentPresenter presenter);

        class NoOpListener implements Listener {

            @Override
            public void onStart(@NonNull ContentPresenter presenter) {
            }

            @Override
            public void onStop(@NonNull ContentPresenter presenter) {
            }

            @Override
            public void onRetry(@NonNull ContentPresenter presenter) {
            }
        }
    }
}
