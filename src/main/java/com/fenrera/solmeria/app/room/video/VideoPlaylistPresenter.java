/*
 * Builds the video panel's state from three streams subscribed in onUpdate: membership level
 * becomes a mode integer for setCount, connection state combined with the busy state becomes the
 * Boolean for setPanelLoading, and the room order becomes the stored playlist shown through
 * showVideos. The VideoListView callbacks then act on the watch controller: muting, joining a
 * room, and reordering the playlist. The playlist field is shared by updatePlaylist, containsUrl
 * and showError.
 */
package com.fenrera.solmeria.app.room.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.session.BusyState;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.facade.RoomSessionFacade;
import com.fenrera.solmeria.app.d.facade.ServiceFacade;
import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.common.struct.ConnectionState2;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.service.room.stream.OpenResult;

import rx.Observable;
import rx.Scheduler;

import java.util.ArrayList;
import java.util.List;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

public class VideoPlaylistPresenter extends BasePresenter implements VideoListView {

    private static final int STATE_STOPPED = 0;
    private static final int STATE_ACTIVE = 1;

    /**
     * resolveMode emits one of these two values, 1 or 7, and they reach view.setCount.
     */
    private static final int MODE_PLAYING = STATE_ACTIVE;
    private static final int MODE_LOCKED = 7;

    @NonNull
    private final RoomSessionFacade roomData;
    @NonNull
    private final ServiceFacade watchController;
    @NonNull
    private final ProfileFacade permissions;
    @NonNull
    private final BusyState connectionStatus;
    @NonNull
    private final VideoPanelView view;
    /**
     * Affects canShowVideo, the mode passed to joinRoom, whether showError names the view, and
     * isLoading.
     */
    private final boolean canPlayWithoutPrompt;

    /**
     * Replaced on each room-order update and reordered in place by showError.
     */
    @NonNull
    private List<String> playlist = new ArrayList<>();

    public VideoPlaylistPresenter(@NonNull ConnectionHub connectionHub,
                                  @NonNull Scheduler scheduler, @NonNull RoomSessionFacade facade,
                                  @NonNull ServiceFacade controller,
                                  @NonNull ProfileFacade profile,
                                  @NonNull BusyState state,
                                  @NonNull VideoPanelView view, boolean canPlay) {
        super(connectionHub, scheduler);
        this.roomData = facade;
        this.watchController = controller;
        this.permissions = profile;
        this.connectionStatus = state;
        this.view = view;
        this.canPlayWithoutPrompt = canPlay;

        // The panel stays hidden until the streams subscribed in onUpdate report.
        view.hidePanel();
    }

    @Override
    protected void onUpdate() {
        // distinctUntilChanged means two membership updates that map to the same mode, e.g. both
        // 1, reach setCount only once.
        final Observable videoMode = permissions.observeStatus()
                .map(PlayerStateMapper.getInstance())
                .distinctUntilChanged();
        subscribe(videoMode, IntSetterConsumer.create(view));

        // combineLatest emits only after both sources have emitted at least once, then
        // re-evaluates canShowVideo on every later change from either source.
        final Observable isConnected = Observable.combineLatest(roomData.observeConnectionStatus(),
                connectionStatus.observe(), ConnectionVisibilityFunction.create(this))
                .distinctUntilChanged();
        subscribe(isConnected, BooleanSetterConsumer.create(view));

        subscribe(watchController.observeRoomOrder(), PlaylistConsumer.create(this));
    }

    static Integer resolveMode(MembershipLevel membership) {
        // Example: a free-or-lower level gives 1, anything higher gives 7.
        return membership.isFreeOrLower() ? MODE_PLAYING : MODE_LOCKED;
    }

    Boolean canShowVideo(ConnectionState2 status, Boolean dataMode) {
        // Connection must be CONNECTED, and then any one of these suffices; e.g. connected on a
        // tablet with canPlay false and dataMode true gives false.
        return status == ConnectionState2.CONNECTED && (canPlayWithoutPrompt || AppUtils.isPhone(view.getContext()) || !dataMode);
    }

    void updatePlaylist(List<String> newList) {
        // The filter runs before the field is replaced, so it asks whether any new entry was
        // already in the old list; e.g. old [a, b] and new [c, B] give true, and an empty new list
        // gives false.
        final Optional<String> last = StreamSupport.stream(newList)
                .filter(PlaylistContainsPredicate.create(this))
                .findFirst();
        this.playlist = newList;
        view.showVideos(playlist, last.isPresent());
    }

    static boolean isSameIgnoreCase(String url, String input) {
        // The call is made on input, so input must not be null, while a null url only yields
        // false.
        return input.equalsIgnoreCase(url);
    }

    final boolean containsUrl(String url) {
        return StreamSupport.stream(playlist).anyMatch(UrlEqualsIgnoreCasePredicate.create(url));

    }

    @Override
    public void showProgress() {
        watchController.setAudioMuted(false);
    }

    @Override
    public void showEmpty() {
        watchController.setAudioMuted(true);
    }

    @Override
    public void showTitle(@NonNull String title) {
        // Mode 1 is requested only when prompt-free play is on and the member is above free level;
        // otherwise 0. Outcomes other than the two handled leave the title unchanged.
        final OpenResult opened = watchController.joinRoom(canPlayWithoutPrompt && !permissions.getStatus().isFreeOrLower() ? 1 : 0, title);
        switch (opened) {
            case ALREADY_OPENED:
                view.setTitle(view.getContext().getString(R.string.video_is_already_watched));
                break;

            case FAIL:
                view.setTitle(view.getContext().getString(R.string.video_can_not_be_watched));
                break;
            default:
                break;
        }
    }

    @Override
    public void showList(@NonNull List<String> titles) {
        watchController.setRoomOrder(titles);
    }

    @Override
    public void showError(@NonNull String title) {
        // remove matches exactly, so a title that is absent leaves the order untouched; e.g. [a,
        // b, c] with c gives [c, a, b], which is sent as the new room order.
        if (playlist.remove(title)) {
            playlist.add(0, title);
            watchController.setRoomOrder(playlist);
        }
        if (!canPlayWithoutPrompt) {
            view.setName(title);
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        // In the rejected state the message is treated as a participant key, and nothing is shown
        // when no participant matches.
        if (roomData.isRejected()) {
            final Buddy user = roomData.findParticipant(message);
            if (user != null) {
                view.showInfo(user);
            }
        } else {
            view.showMessage(message);
        }
    }

    @Override
    public void hideProgress() {
        view.showEmpty();
    }

    @Override
    public void hideList() {
        view.hideEmpty();
    }

    @Override
    public boolean isLoading() {
        return canPlayWithoutPrompt;
    }

    @Override
    public boolean isValid(@Nullable String title) {
        // A null title skips the view, yet the result is true in both cases.
        if (title != null) {
            view.showError(title);
        }
        return true;
    }
}
