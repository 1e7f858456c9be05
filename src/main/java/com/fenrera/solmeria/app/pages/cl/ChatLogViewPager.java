/*
 * A ViewPager subclass that the layout inflates through its attribute constructor and that
 * ChatLogPage casts the flipper view to.
 */
package com.fenrera.solmeria.app.pages.cl;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ChatLogViewPager extends ViewPager {
    public ChatLogViewPager(Context context) {
        super(context);
    }

    public ChatLogViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
