/*
 * Posted by ChatFragment.showMessages to the RecyclerView's handler, so the scroll to the newest
 * message runs after the list replacement.
 */
package com.fenrera.solmeria.app.room.chat;

final class ScrollToTopRunnable implements Runnable {

    private final ChatFragment fragment;


    private ScrollToTopRunnable(ChatFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ChatFragment fragment) {
        return new ScrollToTopRunnable(fragment);
    }


    @Override
    public void run() {
        fragment.scrollToTop();
    }
}
