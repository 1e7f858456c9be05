/*
 * Circular avatar that stacks an image loader under a centered one-line label, so initials show
 * until a picture arrives. bind stores every input, and refresh redraws from them. Watcher mode
 * shows a fixed icon. Users get a themed tinted circle with initials, while rooms and bots get
 * their own icon and no label. The placeholder doubles as the error image, and the label is hidden
 * only once a picture has actually loaded.
 */
package com.belvinor.chat.assemble.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.presentation.model.AvatarStyles;
import com.belvinor.chat.data.image.CircleBlobImageView;
import com.belvinor.chat.domain.ImageInfo;
import com.belvinor.chat.imageloader.components.view.LoadState;
import com.belvinor.chat.imageloader.options.OptionsBuilder;

public class AvatarView extends FrameLayout {

    private static final String TAG = AvatarView.class.getSimpleName();

    /**
     * Label size in sp, used when the textSize attribute is absent.
     */
    private static final int defaultTextSize = 16;

    @NonNull
    private final TextView nameView;

    @NonNull
    private final CircleBlobImageView avatarImage;

    private int textSize = defaultTextSize;

    @NonNull
    private ImageInfo imageInfo = ImageInfo.empty();

    private boolean pinkTheme = false;

    private boolean showWatcher = false;

    @NonNull
    private AvatarStyles.AvatarKind kind = AvatarStyles.AvatarKind.USER;

    @NonNull
    private String name = "";

    public AvatarView(@NonNull Context context) {
        this(context, null);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The typed array is recycled in finally, so it is released even if reading the attribute
        // throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, Resources2.Styleables.AvatarView, 0, 0);
        try {
            textSize = typedArray.getInteger(Resources2.Styleables.AvatarView_textSize, defaultTextSize);
        } finally {
            typedArray.recycle();
        }

        nameView = new TextView(context, attrs, defStyleAttr);
        nameView.setGravity(Gravity.CENTER);
        nameView.setMaxLines(1);
        nameView.setTextSize(textSize);

        avatarImage = new CircleBlobImageView(context, attrs, defStyleAttr);
        // The image is added first and the label second, so the label draws on top of the
        // placeholder.
        addView(avatarImage);
        addView(nameView);

        // Only hides the label. refresh makes it visible again for the next user bind, and an
        // error or a pending load leaves it showing.
        avatarImage.setLoadStateListener(state -> {
            if (state == LoadState.LOADED) {
                nameView.setVisibility(GONE);
            }
        });
    }

    /**
     * Sets the avatar image, its tint, watcher mode, kind and the name used for the initials, then redraws the view.
     */
    public void bind(@NonNull ImageInfo imageInfo, boolean pinkTheme, boolean showWatcher,
                     @NonNull AvatarStyles.AvatarKind kind, @NonNull String name) {
        this.imageInfo = imageInfo;
        this.pinkTheme = pinkTheme;
        this.showWatcher = showWatcher;
        this.kind = kind;
        this.name = name;

        refresh();
    }

    private void refresh() {
        // Watcher mode ignores kind, name and image and hides the label.
        if (showWatcher) {
            avatarImage.setDrawable(Resources2.Drawables.ic_watcher);
            nameView.setVisibility(GONE);
        } else {
            Drawable placeholder = null;
            // Any kind not matched by a case here leaves the placeholder null.
            switch (kind) {
                case USER:
                    placeholder = getUserCirclePlaceholder();
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    // The pink theme gives pink text on a light pink circle; otherwise the text is
                    // cyan on light cyan.
                    nameView.setTextColor(ContextCompat.getColor(getContext(), pinkTheme ? Resources2.Colors.pink : Resources2.Colors.cyan));
                    nameView.setVisibility(VISIBLE);
                    nameView.setText(initialsOf(name));
                    break;

                case ROOM:
                    placeholder = ContextCompat.getDrawable(getContext(), Resources2.Drawables.ic_room);
                    nameView.setVisibility(GONE);
                    break;

                case BOT:
                    placeholder = ContextCompat.getDrawable(getContext(), Resources2.Drawables.ic_bot);
                    nameView.setVisibility(GONE);
                    break;
            }

            // Because the error image reuses the placeholder, a failed load looks the same as one
            // still pending.
            avatarImage.loadImage(imageInfo, new OptionsBuilder()
                    .option("CHECK_EXISTING_CACHING", true)
                    .placeholder(placeholder)
                    .error(placeholder));
        }
    }

    private Drawable getUserCirclePlaceholder() {
        // A light shade of the theme color tints the blank circle behind the initials.
        int color = pinkTheme ? Resources2.Colors.pink_light : Resources2.Colors.cyan_light;

        Drawable drawable = ContextCompat.getDrawable(getContext(), Resources2.Drawables.circle_blank);
        // If the circle resource resolves to null, null is passed on as the placeholder.
        if (drawable != null) {
            Drawable wrapDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(this.getContext(), color));
        }

        return drawable;
    }

    /**
     * Builds up to two initials from the Latin letters of the name, falling back to the whole name
     * when it has none. For example, "john.doe42" keeps "johndoe" and gives "Jo". "42" has no
     * letters, so it stays as is and gives "42". "x" gives "X", and an empty name gives an empty
     * string, since every index is capped at the length.
     */
    @NonNull
    private static String initialsOf(@NonNull String name) {
        final String namePart = name.replaceAll("[^a-zA-Z]", "");

        if (!TextUtils.isEmpty(namePart)) {
            name = namePart;
        }

        int length = name.length();

        return name.substring(0, Math.min(1, length)).toUpperCase() + name.substring(Math.min(1, length), Math.min(2, length)).toLowerCase();
    }
}
