/*
 * Connects three ready-state streams of a ConnectionHub to a Listener and runs data subscriptions
 * for callers, all subscribed on the given scheduler and observed on the Android main thread.
 * subscribe wires each state stream to a small action class that calls back a dispatch method,
 * which forwards only true states to the listener. View and data subscriptions live in separate
 * composites, and subscribe and unsubscribe clear both together. Errors from either kind end in
 * logError.
 */
package com.fenrera.solmeria.app.session;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.app.d.hub.ConnectionHub;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class ContentPresenter {

    private static final String TAG = ContentPresenter.class.getSimpleName();

    @NonNull
    private final ConnectionHub view;

    /**
     * Despite its name this is the Scheduler that subscribeOn uses for every stream.
     */
    @NonNull
    private final Scheduler repository;

    @NonNull
    private final CompositeSubscription viewSubscriptions = new CompositeSubscription();

    @NonNull
    private final CompositeSubscription dataSubscriptions = new CompositeSubscription();

    /**
     * Never null, since setListener swaps null for a NoOpListener, so the dispatch methods need no
     * null checks.
     */
    @NonNull
    private Listener listener = new Listener.NoOpListener();

    public ContentPresenter(@NonNull ConnectionHub view, @NonNull Scheduler repository) {
        this.view = view;
        this.repository = repository;
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener == null ? new Listener.NoOpListener() : listener;
    }

    /**
     * Clearing first drops any earlier wiring, so calling subscribe twice does not double the
     * callbacks. CompositeSubscription.clear leaves the composites usable, unlike unsubscribe, so
     * subscribe works again after unsubscribe.
     */
    public void subscribe() {
        viewSubscriptions.clear();
        dataSubscriptions.clear();
        // Solmeria ready state drives onStart, listener ready state drives onStop and room ready
        // state drives onRetry.
        subscribeWithErrorHandler(view.observeSolmeriaReadyState(), StartAction.create(this));
        subscribeWithErrorHandler(view.observeListenerReadyState(), StopAction.create(this));
        subscribeWithErrorHandler(view.observeRoomReadyState(), RetryAction.create(this));
    }

    void dispatchStart(Boolean state) {
        // Only true triggers the callback; false is ignored, and a null Boolean throws
        // NullPointerException on unboxing.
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
     * Errors pass through ErrorAction to reportError and end in the same log handler that the view
     * streams use.
     */
    public <T> void subscribeTo(@NonNull Observable<T> observable, @NonNull Action1<? super T> result) {
        dataSubscriptions.add(observeOnMain(observable).subscribe(result, ErrorAction.create(this)));
    }

    void reportError(Throwable error) {
        errorHandler().call(error);
    }

    public void unsubscribe() {
        viewSubscriptions.clear();
        dataSubscriptions.clear();
    }

    static void logError(Throwable error) {
        Log.e(TAG, "", error);
    }

    private <T> void subscribeWithErrorHandler(@NonNull Observable<T> observable, @NonNull Action1<? super T> result) {
        viewSubscriptions.add(observeOnMain(observable).subscribe(result, errorHandler()));
    }

    @NonNull
    private Action1<Throwable> errorHandler() {
        return LogErrorAction.instance();
    }

    @NonNull
    private <T> Observable<T> observeOnMain(@NonNull Observable<T> observable) {
        // Work runs on the repository scheduler and results are delivered through AndroidSchedulers.mainThread().
        return observable.subscribeOn(repository).observeOn(AndroidSchedulers.mainThread());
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
