/*
 * A CompoundButton that requests a new layout whenever its drawable state changes, such as being
 * checked or unchecked, so any size change in the state drawable gets measured. In every other
 * respect it behaves as the platform button does.
 */
package com.fenrera.solmeria.app.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class ExpandView extends CompoundButton {

  public ExpandView(Context context) {
    super(context);
  }

  public ExpandView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();

    requestLayout();
  }
}
