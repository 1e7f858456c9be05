package com.fenrera.solmeria.build;

import com.fenrera.solmeria.android.R;

/**
 * The attribute sets the project's custom views read from their layout attributes.
 */
public final class Styleables {
  public static final class PagerStyleable {
    /**
     * Index 0: favorited (boolean).
     */
    public static final int[] FavoritesIndicator = R.styleable.FavoritesIndicator;
    /**
     * Index 0: giftLevel, index 1: giftValue (integers).
     */
    public static final int[] GiftStatusIndicator = R.styleable.GiftStatusIndicator;
  }

  public static final class Styleable {
    /**
     * Index 0: circular (boolean), a round preview.
     */
    public static final int[] PreviewLayout = R.styleable.PreviewLayout;
  }
}
