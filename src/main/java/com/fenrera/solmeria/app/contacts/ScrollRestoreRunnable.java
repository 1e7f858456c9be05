package com.fenrera.solmeria.app.contacts;

/**
 * Restores the scroll position on the contact list.
 */
final class ScrollRestoreRunnable implements Runnable {

    /**
     * Holds the fragment strongly until the posted runnable runs.
     */
    private final ContactListFragment fragment;
    private final int index;
    private final int topPadding;

    private ScrollRestoreRunnable(
            final ContactListFragment fragment,
            final int index,
            final int topPadding) {
        this.fragment = fragment;
        this.index = index;
        this.topPadding = topPadding;
    }

    /**
     * Creates the runnable.
     *
     * @param fragment Routine recipient.
     * @param index Scroll index position.
     * @param topPadding Scroll top padding.
     * @return Instance.
     */
    public static Runnable create(
            final ContactListFragment fragment,
            final int index,
            final int topPadding) {
        return new ScrollRestoreRunnable(fragment, index, topPadding);
    }

    @Override
    public void run() {
        // Applies the saved row index and pixel offset to the list.
        this.fragment.restoreScrollPosition(this.index, this.topPadding);
    }
}
