/*
 * A clickable subscription banner. It inflates its layout, then tints the text view's background
 * and sets its text color from the BrowserSubscriptionView styled attributes. A click anywhere on
 * the view calls the listener's onSubscribe. The listener is never null, because both the field
 * default and setListener fall back to a no-op. setShown switches between VISIBLE and GONE, so a
 * hidden banner takes no space.
 */
package com.belvinor.chat.assemble.presentation.browser;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.belvinor.chat.assemble.AppResources;

public class BrowserSubscriptionView extends FrameLayout implements BrowserSubscriptionContract {

  private SubscriptionListener listener = new SubscriptionListener.NoOpSubscriptionListener();

  public BrowserSubscriptionView(Context context) {
    this(context, null);
  }

  public BrowserSubscriptionView(Context context, AttributeSet attrs) {
    // The two-argument constructor passes an AppResources.ColorRes value as the default style
    // attribute used when resolving the styled attributes.
    this(context, attrs, AppResources.ColorRes.corePresentationRoomBrowserSubscriptionStyle);
  }

  public BrowserSubscriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    LayoutInflater.from(context).inflate(AppResources.LayoutRes.browser_subscription_view, this, true);
    TextView textView = findViewById(AppResources.IdRes.browser_subscription_view_text);

    TypedArray attributes = context.getTheme().obtainStyledAttributes(
        attrs, AppResources.StyleableRes.BrowserSubscriptionView, defStyleAttr, 0
    );
    try {
      // A missing attribute yields color 0, which is fully transparent, for both the tint and the
      // text.
      int backgroundColor = attributes.getColor(AppResources.StyleableRes.BrowserSubscriptionView_bsv_background_color, 0);
      int textColor = attributes.getColor(AppResources.StyleableRes.BrowserSubscriptionView_bsv_text_color, 0);

      // The background is wrapped and mutated before tinting, so the tint changes this view's own
      // drawable. Other users of the same background resource are not affected.
      Drawable drawable = DrawableCompat.wrap(textView.getBackground()).mutate();
      DrawableCompat.setTint(drawable, backgroundColor);
      textView.setBackground(drawable);
      textView.setTextColor(textColor);
    } finally {
      // Recycling in finally releases the TypedArray even if reading a color throws.
      attributes.recycle();
    }

    setOnClickListener(this::onViewClicked);
  }

  private void onViewClicked(View view) {
    listener.onSubscribe();
  }

  public void setListener(SubscriptionListener listener) {
    this.listener = listener == null
        ? new SubscriptionListener.NoOpSubscriptionListener()
        : listener;
  }

  @Override
  public void setShown(boolean shown) {
    setVisibility(shown ? VISIBLE : GONE);
  }

  public interface SubscriptionListener {

    void onSubscribe();

    class NoOpSubscriptionListener implements SubscriptionListener {
      @Override public void onSubscribe() {

      }
    }
  }
}
