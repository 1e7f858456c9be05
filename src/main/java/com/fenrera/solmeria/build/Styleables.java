package com.fenrera.solmeria.build;

import com.fenrera.solmeria.android.R;

/**
 * The attribute arrays the custom views and fragments read their XML attributes with (by index),
 * taken from the styleables declared in res/values/attrs.xml.
 */
public final class Styleables {

    private Styleables() {
    }

    public static final class PagerStyleable {
        public static final int[] FavoritesIndicator = R.styleable.FavoritesIndicator;
        public static final int[] GiftStatusIndicator = R.styleable.GiftStatusIndicator;
        public static final int[] OnlineStatusIndicator = R.styleable.OnlineStatusIndicator;
        public static final int[] AvatarView = R.styleable.AvatarView;
        public static final int[] FULLSCREEN_STYLEABLE = R.styleable.VideosFragment;
        public static final int[] STICKER_KEYBOARD_VIEW = R.styleable.StickerKeyboardView;
        public static final int[] BOUNDED_FRAME_LAYOUT = R.styleable.BoundedFrameLayout;

        private PagerStyleable() {
        }
    }

    public static final class Styleable {
        public static final int[] PreviewLayout = R.styleable.PreviewLayout;

        private Styleable() {
        }
    }
}
