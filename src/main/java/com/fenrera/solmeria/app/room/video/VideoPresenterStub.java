/*
 * Abstract base that adds nothing to PresenterLifecycle; concrete subclasses supply its methods.
 */
package com.fenrera.solmeria.app.room.video;

import com.fenrera.solmeria.app.base.PresenterLifecycle;

public abstract class VideoPresenterStub implements PresenterLifecycle {
}
