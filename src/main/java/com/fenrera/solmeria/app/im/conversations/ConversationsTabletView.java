/*
 * Declares the callbacks ConversationsPresenter uses to drive the tablet conversations screen.
 */
package com.fenrera.solmeria.app.im.conversations;

import com.fenrera.solmeria.app.base.ContextProvider;

public interface ConversationsTabletView extends ContextProvider {
    void showProgress();
    void hideProgress();
    void showEmptyState();
}
