/*
 * Draws a round avatar for a user, room or bot from three stacked children. They are a circular
 * image holding a colour fill or icon, a centred one-line text with the initials, and a blob image
 * added last so it sits on top. setUser stores the identity and calls updateView, which picks the
 * background and caption from the contact kind and highlight flag. updateView then calls
 * loadImageById on the blob image with userId. The bitmap and resource setters write straight to
 * the blob image.
 */
package com.fenrera.solmeria.app.userdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.image.CircleBlobImageView;
import com.fenrera.solmeria.build.Styleables;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Displays profile avatar
 */
public class AvatarView extends FrameLayout {

  private static final int DEFAULT_TEXT_SIZE = 16;
  private static final int NO_VALUE = -1;

  @NonNull private final ImageView avatarImage;
  @NonNull private final TextView nameText;
  @NonNull private final CircleBlobImageView blobImage;
  /**
   * Caption size in sp, read from the first attribute of the AvatarView styleable; 16 when the
   * attribute is absent.
   */
  private int textSize = DEFAULT_TEXT_SIZE;

  /**
   * NO_VALUE until the first setUser call.
   */
  private long userId = NO_VALUE;
  private boolean highlighted = false;
  private boolean watcher = false;
  @NonNull private Contact.Kind mode = Contact.Kind.USER;
  @NonNull private String nickname = "";

  public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, Styleables.PagerStyleable.AvatarView, 0, 0);
    try {
      this.textSize = attributes.getInteger(0, DEFAULT_TEXT_SIZE);
    } finally {
      // Recycled in finally so the TypedArray is released even if reading the integer throws.
      attributes.recycle();
    }

    // Every child is built with the same attrs and style as this view.
    this.avatarImage = new CircleImageView(context, attrs, defStyleAttr);
    addView(avatarImage);

    this.nameText = new TextView(context, attrs, defStyleAttr);
    this.nameText.setGravity(Gravity.CENTER);
    this.nameText.setMaxLines(1);
    this.nameText.setTextSize(textSize);
    addView(nameText);

    this.blobImage = new CircleBlobImageView(context, attrs, defStyleAttr);
    addView(blobImage);
  }

  public AvatarView(@NonNull Context context) {
    // Both shorter constructors chain to the three-argument one, with null attrs and style 0 as
    // defaults.
    this(context, null);
  }

  public AvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public void setUser(long id, boolean highlight, boolean isWatcher, @NonNull Contact.Kind contactKind, @NonNull String avatarCaption) {
    this.userId = id;
    this.highlighted = highlight;
    this.watcher = isWatcher;
    this.mode = contactKind;
    this.nickname = avatarCaption;
    updateView();
  }

  public void setAvatarBitmap(@NonNull Bitmap bitmap) {
    this.blobImage.setImageBitmap(bitmap);
  }

  public void setAvatarResource(int resource) {
    this.blobImage.setImageResource(resource);
  }

  private void updateView() {
    // A watcher only swaps the blob image for the watcher icon and returns early. The background,
    // the caption and the loadImageById call are skipped, so they keep whatever the previous
    // setUser left.
    if (watcher) {
      blobImage.setImageResource(R.drawable.ic_watcher);
      return;
    }

    Drawable drawable;
    switch (mode) {
      case USER:
        drawable = new ColorDrawable(ContextCompat.getColor(getContext(), highlighted ? R.color.pink_light : R.color.cyan_light));
        // The size is reapplied in sp on each update, the same unit the constructor's
        // setTextSize(float) uses.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        nameText.setTextColor(ContextCompat.getColor(getContext(), highlighted ? R.color.pink : R.color.cyan));
        nameText.setVisibility(VISIBLE);
        nameText.setText(initialsOf(nickname));
        break;
      case ROOM:
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_room);
        nameText.setVisibility(GONE);
        break;
      case BOT:
        drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_bot);
        nameText.setVisibility(GONE);
        break;
      default:
        // Any other kind clears the background and leaves the caption's visibility as it was.
        drawable = null;
    }
    this.avatarImage.setImageDrawable(drawable);
    // Runs for every non-watcher kind, with null as the second argument.
    this.blobImage.loadImageById(userId, null);
  }

  @NonNull
  private static String initialsOf(@NonNull String nickname) {
    String clean = nickname.replaceAll("[^a-zA-Z]", "");
    if (TextUtils.isEmpty(clean)) {
      clean = nickname;
    }

    int len = clean.length();
    return clean.substring(0, Math.min(1, len)).toUpperCase()
        + clean.substring(Math.min(1, len), Math.min(2, len)).toLowerCase();
  }
}
