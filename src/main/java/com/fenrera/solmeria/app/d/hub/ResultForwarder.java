/*
 * Adapts ResultListener to an EventObservable: each Frame reported through onResult goes to
 * dispatch, which in the hub is resultObservable, passing it on to StateFilter observers.
 */
package com.fenrera.solmeria.app.d.hub;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.util.event.EventObservable;
import com.fenrera.solmeria.common.events.Frame;
import com.fenrera.solmeria.service.connection.ResultListener;

final class ResultForwarder implements ResultListener {

    private final EventObservable observable;

    private ResultForwarder(EventObservable observable) {
        this.observable = observable;
    }

    public static ResultListener wrap(EventObservable observable) {
        return new ResultForwarder(observable);
    }

    @Override
    public void onResult(@NonNull Frame result) {
        observable.dispatch(result);
    }
}
