/*
 * Renders one event row from an inflated layout and reports taps on its icon area to a swappable
 * listener. initView, called by every constructor, caches the child views and registers
 * PositiveEventViewClickListener on the icon layout. Clicks there land in onIconClick and go to
 * the listener. The setters return this, so the list adapter and the notification view can chain
 * setAvatar, setEventText, setEventKind and setListener on one instance.
 */
package com.fenrera.solmeria.app.room.positive.event;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.userdetail.AvatarView;
import com.fenrera.solmeria.service.room.activity.ActivityItem;

/**
 * A view for displaying a {@link PositiveEvent}.
 * Notifies its listener when the event icon is tapped.
 */
public class PositiveEventView extends LinearLayoutCompat {

    private AvatarView avatarView;
    private BlobImageView giftImage;
    private View iconBackground;
    private View cameraIcon;
    private TextView eventText;
    /**
     * Starts as a no-op, and setListener replaces null with a new no-op, so onIconClick can always
     * call it.
     */
    @NonNull
    private PositiveEventViewListener listener = new PositiveEventViewListener.NoOpPositiveEventViewListener();

    public PositiveEventView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PositiveEventView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PositiveEventView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The casts and later setters rely on room_positive_event_view containing these ids with these
     * view types.
     */
    private void initView(@NonNull Context context) {
        inflate(context, R.layout.room_positive_event_view, this);
        avatarView = (AvatarView) findViewById(R.id.avatar);
        eventText = (TextView) findViewById(R.id.event_text);
        iconBackground = findViewById(R.id.event_icon_background);
        cameraIcon = findViewById(R.id.camera_event_icon);
        giftImage = (BlobImageView) findViewById(R.id.gift_event_image);

        // Only the icon layout gets this listener, so taps elsewhere on the row go to any click
        // listener set on the view itself.
        findViewById(R.id.event_icon_layout).setOnClickListener(PositiveEventViewClickListener.create(this));
    }

    void onIconClick(View view) {
        listener.onIconClick();
    }

    @NonNull
    public PositiveEventView setAvatar(long userId, boolean female, boolean isMember,
                                       @NonNull Contact.Kind kind, @NonNull String userName) {
        avatarView.setUser(userId, female, isMember, kind, userName);
        return this;
    }

    @NonNull
    public PositiveEventView setEventText(@Nullable String text) {
        eventText.setText(text);
        return this;
    }

    @NonNull
    public PositiveEventView setEventKind(@NonNull ActivityItem.Type eventKind, long timestamp) {
        // Every call sets the alpha and both visibilities, so a recycled view never keeps the
        // previous kind's state. For WEB_CAM_VIEWED the background alpha is 0.3, the camera shows
        // and the gift hides. Any other kind gets alpha 1.0, with the camera gone and the gift
        // shown.
        iconBackground.setAlpha(eventKind == ActivityItem.Type.WEB_CAM_VIEWED ? 0.3f : 1.0f);
        cameraIcon.setVisibility(eventKind == ActivityItem.Type.WEB_CAM_VIEWED ? VISIBLE : GONE);
        giftImage.setVisibility(eventKind == ActivityItem.Type.WEB_CAM_VIEWED ? GONE : VISIBLE);
        // Only non-webcam kinds load a gift image, using the timestamp argument as the image id.
        if (eventKind != ActivityItem.Type.WEB_CAM_VIEWED) {
            giftImage.loadImageById(timestamp, null);
        }
        return this;
    }

    @NonNull
    public PositiveEventView setListener(@Nullable PositiveEventViewListener listener) {
        this.listener = listener != null ? listener : new PositiveEventViewListener.NoOpPositiveEventViewListener();
        return this;
    }

    public interface PositiveEventViewListener {
        void onIconClick();

        class NoOpPositiveEventViewListener implements PositiveEventViewListener {
            @Override
            public void onIconClick() {
            }
        }
    }
}
