package com.belvinor.chat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.belvinor.chat.R;
import com.belvinor.chat.domain.Achievement;
import com.belvinor.chat.domain.client.ClientType;
import com.belvinor.chat.imageloader.components.view.LoadState;
import com.belvinor.chat.imageloader.options.LoadOptions;
import com.belvinor.chat.uicommon.utils.ColorUtils;

import kotlin.random.Random;

/**
 * Round avatar showing either a loaded image or a tinted circle with initials behind it.
 */
public class AvatarView extends FrameLayout {

    private static final int DEFAULT_TEXT_SIZE = 16;
    private final TextView initialsText;
    private final CircleBlobImageView avatarImage;
    private int textSize = DEFAULT_TEXT_SIZE;
    private boolean female = false;
    private boolean isWatcher = false;
    private String displayName = "";

    private ClientType type;
    private Achievement state;


    public AvatarView(final Context context) {
        this(context, null, 0);
    }

    public AvatarView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Edit mode leaves type and state null; the preview path never reads them.
        if (!isInEditMode()) {
            type = ClientType.USER;
            state = Achievement.empty();
        }

        final int defaultSrcResId;

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AvatarView, 0, 0);

        try {
            // textSize is read as a plain integer and later applied in sp.
            textSize = a.getInteger(R.styleable.AvatarView_textSize, DEFAULT_TEXT_SIZE);
            defaultSrcResId = a.getResourceId(R.styleable.AvatarView_android_src, 0);
        } finally {
            a.recycle();
        }

        // Both children get the same attrs and style as this view, so attributes meant for the
        // container also reach them.
        initialsText = new TextView(context, attrs, defStyle);
        initialsText.setGravity(Gravity.CENTER);
        initialsText.setMaxLines(1);
        initialsText.setTextSize(textSize);

        if (isInEditMode()) {
            initialsText.setVisibility(GONE);
        }

        avatarImage = new CircleBlobImageView(context, attrs, defStyle);
        if (defaultSrcResId != 0) {
            avatarImage.setImageResource(defaultSrcResId);
        }

        // Order matters: initials are added last so they draw above the image.
        addView(avatarImage);
        addView(initialsText);


        // Initials are hidden once a real image arrives, but are not shown again on failure;
        // refreshAvatar sets them before each load.
        avatarImage.setLoadStateListener(this::onLoadStateChanged);

        if (isInEditMode()) {
            showPlaceholder();
        }
    }

    private void onLoadStateChanged(final LoadState state) {
        if (state == LoadState.LOADED) {
            initialsText.setVisibility(GONE);
        }
    }

    private void showPlaceholder() {
        // Preview only: roughly one in five shows the watcher placeholder, the rest a random
        // gendered circle.
        if (Random.Default.nextInt(5) == 0) {
            avatarImage.setImageResource(ColorUtils.getResourceId(getContext(), R.attr.coreViewsAvatarPlaceholderWatcherSrc));
        } else {
            female = Random.Default.nextBoolean();

            final Drawable drawable = getUserCirclePlaceholder();

            initialsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            final int femaleTextColor = ColorUtils.getColor(getContext(), R.attr.coreViewsAvatarPlaceholderFemaleTextColor);
            final int maleTextColor = ColorUtils.getColor(getContext(), R.attr.coreViewsAvatarPlaceholderMaleTextColor);

            initialsText.setTextColor(female ? femaleTextColor : maleTextColor);
            initialsText.setVisibility(VISIBLE);
            avatarImage.setImageDrawable(drawable);

            // nextInt's upper bound is exclusive, so these letters run A to Y and a to y.
            final char letter1 = (char) Random.Default.nextInt('A', 'Z');
            final char letter2 = (char) Random.Default.nextInt('a', 'z');
            initialsText.setText("" + letter1 + letter2);
        }
    }

    public void setAvatar(final Achievement state,
                          final boolean female,
                          final boolean isWatcher,
                          final ClientType type,
                          final String displayName) {
        this.state = state;
        this.female = female;
        this.isWatcher = isWatcher;
        this.type = type;
        this.displayName = displayName;

        refreshAvatar();
    }

    private void refreshAvatar() {
        // Watchers get a fixed drawable and no load; the initials are hidden.
        if (isWatcher) {
            avatarImage.setDrawable(ColorUtils.getDrawable(getContext(), R.attr.coreViewsAvatarPlaceholderWatcherSrc));
            initialsText.setVisibility(GONE);
        } else {
            final Drawable drawable;
            // Any type besides ROOM and USER, such as a bot, falls to default. A null type throws
            // here.
            switch (type) {

                default:
                    drawable = ColorUtils.getDrawable(getContext(), R.attr.coreViewsAvatarPlaceholderBotSrc);
                    initialsText.setVisibility(GONE);
                    break;
                case ROOM:
                    drawable = ColorUtils.getDrawable(getContext(), R.attr.coreViewsAvatarPlaceholderRoomSrc);
                    initialsText.setVisibility(GONE);
                    break;
                case USER:
                    drawable = getUserCirclePlaceholder();

                    initialsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

                    final int femaleTextColor = ColorUtils.getColor(getContext(), R.attr.coreViewsAvatarPlaceholderFemaleTextColor);
                    final int maleTextColor = ColorUtils.getColor(getContext(), R.attr.coreViewsAvatarPlaceholderMaleTextColor);

                    initialsText.setTextColor(female ? femaleTextColor : maleTextColor);
                    initialsText.setVisibility(VISIBLE);
                    initialsText.setText(initials(displayName));
                    break;
            }

            // The same placeholder is used while loading and on error, so a failed load keeps the
            // initials circle.
            final LoadOptions options = new LoadOptions()
                    .set("CHECK_EXISTING_CACHING", true)
                    .placeholder(drawable)
                    .error(drawable);

            avatarImage.load(state, options);
        }
    }

    private Drawable getUserCirclePlaceholder() {
        final int color = female ? ColorUtils.getColor(getContext(), R.attr.coreViewsAvatarPlaceholderFemaleBackgroundColor)
                : ColorUtils.getColor(getContext(), R.attr.coreViewsAvatarPlaceholderMaleBackgroundColor);


        final Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.circle_white);
        // A missing drawable is returned as null and left untinted.
        if (drawable != null) {
            // Tinting the wrapped drawable changes the original too on newer platforms;
            // mutate keeps the tint out of the state shared with other instances.
            DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), color);
        }
        return drawable;
    }

    private static String initials(String name) {
        // "Jo Doe!" becomes "JoDoe", giving "Jo"; a name with no ASCII letters keeps its original
        // characters.
        final String lettersOnly = name.replaceAll("[^a-zA-Z]", "");
        if (!TextUtils.isEmpty(lettersOnly)) {
            name = lettersOnly;
        }

        final int maxTextLen = name.length();
        // Up to two characters, first upper and second lower; "" gives "" and "x" gives "X".
        return (name.substring(0, Math.min(1, maxTextLen)).toUpperCase() +
                name.substring(Math.min(1, maxTextLen), Math.min(2, maxTextLen)).toLowerCase());
    }
}
