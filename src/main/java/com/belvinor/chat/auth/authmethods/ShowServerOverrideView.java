/*
 * Inflates a layout with a cancel and an enter button and forwards each click to a replaceable
 * Listener, which starts as, and falls back to, the no-op Listener.Null. The click handlers read
 * listener when clicked, so setListener can be called at any time after construction. Child
 * lookups go through a lazily created id-to-view cache.
 */
package com.belvinor.chat.auth.authmethods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinor.chat.auth.R;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShowServerOverrideView extends FrameLayout {

    @NotNull
    private Listener listener;

    public final void setListener(@Nullable Listener value) {
        Listener newListener = value;
        // Null is replaced by Listener.Null so the click handlers never need a null check.
        if (value == null) {
            newListener = new Listener.Null();
        }

        this.listener = newListener;
    }

    public ShowServerOverrideView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before the click handlers are installed, so the field is non-null from the start.
        this.listener = new Listener.Null();
        LayoutInflater.from(context).inflate(R.layout.show_server_override_view, (ViewGroup)this, true);
        TextView button = (TextView)this.findCachedView(R.id.show_server_override_cancel);
        OnClickListener clickListener = new OnClickListener() {
            public final void onClick(View it) {
                ShowServerOverrideView.this.listener.onCancelClicked();
            }
        };
        button.setOnClickListener(clickListener);
        button = (TextView)this.findCachedView(R.id.show_server_override_enter);
        clickListener = new OnClickListener() {
            public final void onClick(View it) {
                ShowServerOverrideView.this.listener.onEnterClicked();
            }
        };
        button.setOnClickListener(clickListener);
    }

    public ShowServerOverrideView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowServerOverrideView(@NotNull Context context) {
        this(context, null, 0);
    }

    // Views looked up by id, cached after the first lookup.
    private HashMap viewCache;

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        // The int id is boxed to an Integer key. A view that is not found is stored as null, and
        // because get then returns null again, later calls repeat findViewById for that id.
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Entries stay cached until this is called, and the map itself stays allocated.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public interface Listener {
        void onCancelClicked();

        void onEnterClicked();

        public static final class Null implements ShowServerOverrideView.Listener {
            public void onEnterClicked() {
            }

            public void onCancelClicked() {
            }
        }
    }
}
